/*
 * Pairs the splash screen's view callbacks with the presenter steps SplashActivity drives: host
 * switch, app config, splash ad and query variable.
 */
package com.telrilio.noah.modules.splash

import com.telrilio.noah.base.BaseContract

interface SplashContract {
    interface View : BaseContract.IView {
        fun onHostUrlReceived(hostUrl: String)
        fun showAd(imgUrl: String?, countdown: String?)
        fun navigateNext(needLogin: Boolean)
    }

    interface Presenter : BaseContract.IPresenter<View> {
        fun switchHost()
        fun loadAppConfig()
        fun loadSplashAd()
        fun loadQueryVariable()
    }
}
