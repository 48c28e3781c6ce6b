// Stand-in for Fast Android Networking's com.androidnetworking.AndroidNetworking (amitshekhariitbhu 1.0.x):
// request builders on one shared OkHttpClient, and cancelling the running calls of a tag.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class AndroidNetworking {
    private static OkHttpClient client;
    private static final Map<Call, Object> RUNNING = new HashMap<>();

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** Called by requests: a call starts (running true) or ends. */
    public static void track(Object tag, Call call, boolean running) {
        synchronized (RUNNING) {
            if (running) {
                RUNNING.put(call, tag);
            } else {
                RUNNING.remove(call);
            }
        }
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.HeadRequestBuilder head(String url) {
        return new ANRequest.HeadRequestBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Cancels every running request that carries the tag. */
    public static void cancel(Object tag) {
        List<Call> calls = new ArrayList<>();
        synchronized (RUNNING) {
            for (Map.Entry<Call, Object> entry : RUNNING.entrySet()) {
                if (entry.getValue() != null && Objects.equals(entry.getValue(), tag)) {
                    calls.add(entry.getKey());
                }
            }
        }
        for (Call call : calls) {
            call.cancel();
        }
    }
}
