// Stand-in for Umeng push's Xiaomi channel, org.android.agoo.xiaomi.MiPushRegistar (no registry serves it here):
// records the app id and key it is registered with; no vendor push service is reached.
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {

    private static String appId;
    private static String appKey;
    private static boolean registered;

    private MiPushRegistar() {
    }

    public static synchronized void register(Context context, String id, String key) {
        appId = id;
        appKey = key;
        registered = true;
    }

    /** True once register has been called. */
    public static synchronized boolean isRegistered() {
        return registered;
    }
}
