/*
 * Runnable that turns off the splash activity's loading state when run.
 */
package com.telrilio.noah.modules.init.splash

internal class SplashActivityRunnable internal constructor(private val activity: SplashActivity) : Runnable {

    override fun run() {
        activity.setLoading(false)
    }
}
