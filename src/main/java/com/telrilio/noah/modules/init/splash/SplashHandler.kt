/*
 * Handler bound to the creating thread's looper; every message, regardless of content, calls
 * navigateNext.
 */
package com.telrilio.noah.modules.init.splash

import android.os.Handler
import android.os.Message

internal class SplashHandler(private val presenter: SplashPresenter) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        presenter.navigateNext()
    }
}
