// Stand-in for Umeng push's Huawei channel, org.android.agoo.huawei.HuaWeiRegister (no registry serves it here): a device's
// vendor push service can't be reached, so registering does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public final class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    /**
     * Umeng's version registers the app with the Huawei push channel.
     */
    public static void register(Application application) {
    }
}
