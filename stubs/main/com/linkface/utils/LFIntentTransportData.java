// Stand-in for LinkFace's com.linkface.utils.LFIntentTransportData (no registry serves it here):
// the process-wide key/value store through which the scan screens hand results back.
package com.linkface.utils;

import java.util.HashMap;
import java.util.Map;

public final class LFIntentTransportData {

    private static final LFIntentTransportData instance = new LFIntentTransportData();

    private final Map<String, Object> data = new HashMap<>();

    private LFIntentTransportData() {
    }

    public static LFIntentTransportData getInstance() {
        return instance;
    }

    public synchronized Object getData(String key) {
        return data.get(key);
    }

    public synchronized void putData(String key, Object value) {
        data.put(key, value);
    }

    public synchronized void removeData(String key) {
        data.remove(key);
    }
}
