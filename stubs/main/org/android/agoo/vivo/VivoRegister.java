// Stand-in for Umeng push's vivo channel, org.android.agoo.vivo.VivoRegister (no registry serves
// it here): records that it was registered; no vendor push service is reached.
package org.android.agoo.vivo;

import android.content.Context;

public final class VivoRegister {

    private static boolean registered;

    private VivoRegister() {
    }

    public static synchronized void register(Context context) {
        registered = true;
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }
}
