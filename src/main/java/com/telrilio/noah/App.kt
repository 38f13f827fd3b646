/*
 * Runs the app's one-time setup when the process starts. Each library and manager init is called
 * in a fixed order, and a process-wide reference to the app is kept.
 */
package com.telrilio.noah

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.ui.image.loader.ImageLoader
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.config.NetworkConfig
import com.telrilio.noah.event.AppEventHandler
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.manager.WangYiQiYuManager
import com.telrilio.noah.modules.location.LocationManager
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.network.log.LogRealmManager
import com.telrilio.noah.umeng.UmengManager
import com.telrilio.noah.utils.SpUtils

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before the init calls, so code they run can already reach the app through getApp.
        app = this
        SpUtils.init(this)
        RestClient.init(this)
        ImageLoader.init(this)
        CommonConfig.init(this)
        // Called to create the instance with the application context; the returned object is not
        // kept.
        LocationManager.getInstance(this)
        ActivityNavigator.setEventHandler(AppEventHandler())
        UmengManager.preInit(this)
        WangYiQiYuManager.wangYiQiYuManager.init(this)
        WXManager.init(this)
        LogRealmManager.init(this, false, NetworkConfig.apiConfigs)
        Fresco.initialize(this)
    }

    companion object {
        /**
         * Null until onCreate runs.
         */
        private var app: App? = null

        /**
         * Lets Java call App.getApp() without the Companion qualifier.
         */
        @JvmStatic
        fun getApp(): App? = app
    }
}
