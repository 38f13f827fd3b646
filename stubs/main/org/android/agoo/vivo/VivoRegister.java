// Stand-in for Umeng push's vivo channel, org.android.agoo.vivo.VivoRegister (no registry serves it here): a device's
// vendor push service can't be reached, so registering does nothing.
package org.android.agoo.vivo;

import android.content.Context;

public final class VivoRegister {

    private VivoRegister() {
    }

    /**
     * Umeng's version registers the app with the vivo push channel.
     */
    public static void register(Context context) {
    }
}
