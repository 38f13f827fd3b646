/*
 * Reacts to the splash ad fetch: failure zeroes the ad keep time and stops loading, while success
 * stores the keep time and the URL.
 */
package com.telrilio.noah.modules.init.splash

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.SplashAD
import com.telrilio.noah.http.AppResponseParser

/**
 * 闪屏广告的回调
 */
class SplashAdCallback(private val presenter: SplashPresenter) : AppResponseParser<SplashAD>() {
    override fun onError(error: HttpError) {
        presenter.adKeepTime = 0
        presenter.view.setLoading(false)
    }

    override fun onSuccess(result: SplashAD?) {

        // Both this value and the URL become null when the result is null.
        presenter.adKeepTime = result?.advertisementKeepTime
        presenter.view.showAdUrl(result?.url)
        presenter.navigateNext()
    }
}
