// Stand-in for Umeng push's Xiaomi channel, org.android.agoo.xiaomi.MiPushRegistar (no registry serves it here): a device's
// vendor push service can't be reached, so registering does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {

    private MiPushRegistar() {
    }

    /**
     * Umeng's version registers the app with the Xiaomi push channel.
     */
    public static void register(Context context, String id, String key) {
    }
}
