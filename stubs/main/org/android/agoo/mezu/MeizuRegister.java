// Stand-in for Umeng push's Meizu channel, org.android.agoo.mezu.MeizuRegister (no registry serves it here):
// records the app id and key it is registered with; no vendor push service is reached.
package org.android.agoo.mezu;

import android.content.Context;

public final class MeizuRegister {

    private static String appId;
    private static String appKey;
    private static boolean registered;

    private MeizuRegister() {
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
