package com.telrilio.noah

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.ui.image.loader.ImageLoader
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.event.AppEventHandler
import com.telrilio.noah.manager.HttpManager
import com.telrilio.noah.manager.LocationManager
import com.telrilio.noah.manager.PushManager
import com.telrilio.noah.manager.SessionManager
import com.telrilio.noah.manager.StatisticsManager
import com.telrilio.noah.manager.WangYiQiYuManager
import com.telrilio.noah.manager.WechatManager

class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        RestClient.init(this)
        ImageLoader.init(this)
        HttpManager.getInstance().init(this)
        LocationManager.getInstance().init(this)
        ActivityNavigator.setEventHandler(AppEventHandler())
        PushManager.getInstance().initPush(this)
        WangYiQiYuManager.getInstance().init(this)
        WechatManager.getInstance().init(this)
        SessionManager.getInstance().init(this)
        StatisticsManager.init(this)
        Fresco.initialize(this)
    }
}
