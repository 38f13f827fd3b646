// Stand-in for Umeng push's Meizu channel, org.android.agoo.mezu.MeizuRegister (no registry serves it here): a device's
// vendor push service can't be reached, so registering does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public final class MeizuRegister {

    private MeizuRegister() {
    }

    /**
     * Umeng's version registers the app with the Meizu push channel.
     */
    public static void register(Context context, String id, String key) {
    }
}
