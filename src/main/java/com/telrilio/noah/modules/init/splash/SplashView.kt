/*
 * Splash screen view contract: loading toggle, countdown display, ad URL display and a
 * permission-granted signal.
 */
package com.telrilio.noah.modules.init.splash

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface SplashView : BaseView, BaseLifecycleView{
    fun setLoading(isLoading:Boolean)

    fun showCountdown(displayTime: Int)

    fun showAdUrl(adUrl: String?)

    fun permissionGranted()


}
