// Stand-in for the Xunlei download engine (com.cyvolio.downloadlib), whose native libraries are not served.
package com.cyvolio.downloadlib;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads bencoded data (the .torrent format): integers as Long, strings as byte[], lists, dictionaries. */
final class Bencode {
    private final byte[] data;
    private int pos;
    /** Where the value of the top-level "info" key starts and ends. */
    int infoStart = -1;
    int infoEnd = -1;

    Bencode(byte[] data) {
        this.data = data;
    }

    Object read() throws IOException {
        return read(0);
    }

    private Object read(int depth) throws IOException {
        if (pos >= data.length) throw new IOException("truncated");
        byte c = data[pos];
        if (c == 'i') {
            int end = indexOf('e', ++pos);
            long value = Long.parseLong(new String(data, pos, end - pos, StandardCharsets.US_ASCII));
            pos = end + 1;
            return value;
        }
        if (c == 'l') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (data[pos] != 'e') list.add(read(depth + 1));
            pos++;
            return list;
        }
        if (c == 'd') {
            pos++;
            Map<String, Object> map = new LinkedHashMap<>();
            while (data[pos] != 'e') {
                String key = new String((byte[]) read(depth + 1), StandardCharsets.UTF_8);
                int start = pos;
                map.put(key, read(depth + 1));
                if (depth == 0 && key.equals("info")) {
                    infoStart = start;
                    infoEnd = pos;
                }
            }
            pos++;
            return map;
        }
        if (c >= '0' && c <= '9') {
            int colon = indexOf(':', pos);
            int length = Integer.parseInt(new String(data, pos, colon - pos, StandardCharsets.US_ASCII));
            if (length < 0 || colon + 1 + length > data.length) throw new IOException("bad string length");
            byte[] value = new byte[length];
            System.arraycopy(data, colon + 1, value, 0, length);
            pos = colon + 1 + length;
            return value;
        }
        throw new IOException("bad bencode at " + pos);
    }

    private int indexOf(char c, int from) throws IOException {
        for (int i = from; i < data.length; i++) if (data[i] == c) return i;
        throw new IOException("truncated");
    }

    static String string(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : null;
    }
}
