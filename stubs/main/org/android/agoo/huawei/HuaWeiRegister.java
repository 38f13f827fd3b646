// Stand-in for Umeng push's Huawei channel, org.android.agoo.huawei.HuaWeiRegister (no registry
// serves it here): records that it was registered; no vendor push service is reached.
package org.android.agoo.huawei;

import android.app.Application;

public final class HuaWeiRegister {

    private static boolean registered;

    private HuaWeiRegister() {
    }

    public static synchronized void register(Application application) {
        registered = true;
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }
}
