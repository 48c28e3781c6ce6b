// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.receiver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Values shared by the receivers of a group; listeners hear the keys they filter. */
public final class GroupValue {
    private final Map<String, Object> mValueMap = new HashMap<>();
    private final List<IReceiverGroup.OnGroupValueUpdateListener> mListeners = new CopyOnWriteArrayList<>();

    /** Registers a listener and at once hands it the current values of its keys. */
    public void registerOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        if (mListeners.contains(listener)) return;
        mListeners.add(listener);
        for (String key : listener.filterKeys()) {
            if (mValueMap.containsKey(key)) listener.onValueUpdate(key, mValueMap.get(key));
        }
    }

    public void unregisterOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        mListeners.remove(listener);
    }

    public void putBoolean(String key, boolean value) { put(key, value); }
    public void putInt(String key, int value) { put(key, value); }
    public void putLong(String key, long value) { put(key, value); }
    public void putFloat(String key, float value) { put(key, value); }
    public void putString(String key, String value) { put(key, value); }
    public void putObject(String key, Object value) { put(key, value); }

    private void put(String key, Object value) {
        mValueMap.put(key, value);
        for (IReceiverGroup.OnGroupValueUpdateListener listener : mListeners) {
            if (Arrays.asList(listener.filterKeys()).contains(key)) listener.onValueUpdate(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) mValueMap.get(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mValueMap.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = mValueMap.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key) {
        Object value = mValueMap.get(key);
        return value instanceof String ? (String) value : null;
    }
}
