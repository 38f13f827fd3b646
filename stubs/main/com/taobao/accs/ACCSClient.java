// Stand-in for Alibaba ACCS's com.taobao.accs.ACCSClient (bundled with Umeng push; no registry
// serves it here): keeps the configuration it is initialised with; opens no connection.
package com.taobao.accs;

import android.content.Context;

public final class ACCSClient {

    private static AccsClientConfig config;

    private ACCSClient() {
    }

    public static synchronized void init(Context context, AccsClientConfig clientConfig) {
        if (clientConfig == null) {
            throw new IllegalArgumentException("config must not be null");
        }
        config = clientConfig;
    }

    /** The configuration given to init, or null before it. */
    public static synchronized AccsClientConfig getConfig() {
        return config;
    }
}
