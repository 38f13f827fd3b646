/*
 * Runnable that forwards its run to the presenter's onTimeout.
 */
package com.telrilio.noah.modules.init.splash

internal class SplashTimeoutRunnable internal constructor(private val presenter: SplashPresenter) : Runnable {

    override fun run() {
        presenter.onTimeout()
    }
}
