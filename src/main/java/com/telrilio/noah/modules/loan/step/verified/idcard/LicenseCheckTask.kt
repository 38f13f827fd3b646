/*
 * Takes the ID card quality license from the network and then reads the cached license count, on
 * the thread that start2 starts. It reaches the Android context only through presenter.view.
 */
package com.telrilio.noah.modules.loan.step.verified.idcard

import com.megvii.demo.utils.Configuration
import com.megvii.idcardquality.IDCardQualityLicenseManager
import com.megvii.licensemanager.Manager

internal class LicenseCheckTask constructor(private val presenter: IdCardPresenterImpl) : Runnable {

    override fun run() {
        val idCardQualityLicenseManager = IDCardQualityLicenseManager(presenter.view.context)

        // The license request context is built from the UUID that Configuration.getUUID gives for
        // this context.
        val context = idCardQualityLicenseManager.getContext(Configuration.getUUID(presenter.view.context))
        val m = Manager(presenter.view.context)
        m.registerLicenseManager(idCardQualityLicenseManager)
        m.takeLicenseFromNetwork(context)
        val left = idCardQualityLicenseManager.checkCachedLicense()

        val isLicense = if (left < 0) -1 else if (left == 0L) 0 else 1
    }
}
