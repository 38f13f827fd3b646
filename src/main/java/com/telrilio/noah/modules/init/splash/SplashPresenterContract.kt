/*
 * Splash presenter contract: exposes delay and target, accepts activity and context, starts the
 * timer and reports whether the ad is closed.
 */
package com.telrilio.noah.modules.init.splash

import android.content.Context
import com.telrilio.common.mvp.base.BasePresenter
import com.telrilio.noah.modules.base.AppBaseActivity

interface SplashPresenterContract : BasePresenter {
    val delay: Long

    val target: SplashPresenter.Target

    fun attachSplashActivity(activity: SplashActivity)

    fun attachActivity(activity: AppBaseActivity)

    fun startTimer()

    fun isAdClosed():Boolean

    fun setContext(context: Context)
}
