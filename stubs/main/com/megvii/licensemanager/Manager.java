// Stand-in for Megvii's licence fetcher com.megvii.licensemanager.Manager (no registry serves it):
// it reaches no licence server, so takeLicenseFromNetwork leaves the registered manager without a
// licence.
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {
    private Object licenseManager;

    public Manager(Context context) {
    }

    public void registerLicenseManager(Object licenseManager) {
        this.licenseManager = licenseManager;
    }

    public void takeLicenseFromNetwork(String context) {
    }
}
