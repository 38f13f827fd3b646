// Stand-in for Megvii's ID-card quality licence manager com.megvii.idcardquality.IDCardQualityLicenseManager
// (no registry serves it). No licence is ever issued here: checkCachedLicense reports 0 seconds
// left, as the SDK does when it holds no licence.
package com.megvii.idcardquality;

import android.content.Context;

public class IDCardQualityLicenseManager {
    public IDCardQualityLicenseManager(Context context) {
    }

    /** The request context the licence server would be sent: here the uuid it is given. */
    public String getContext(String uuid) {
        return uuid;
    }

    public long checkCachedLicense() {
        return 0L;
    }
}
