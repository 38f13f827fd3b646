// Stand-in for Umeng push's OPPO channel, org.android.agoo.oppo.OppoRegister (no registry serves it here): a device's
// vendor push service can't be reached, so registering does nothing.
package org.android.agoo.oppo;

import android.content.Context;

public final class OppoRegister {

    private OppoRegister() {
    }

    /**
     * Umeng's version registers the app with the OPPO push channel.
     */
    public static void register(Context context, String id, String key) {
    }
}
