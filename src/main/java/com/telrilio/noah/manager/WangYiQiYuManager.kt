/*
 * Sets up the Unicorn customer-service SDK and supplies its image loading through Glide. init
 * passes options with a centered title and a status-bar notification config, then turns SDK
 * notifications off. The companion pushes the user's id, name and phone to the SDK, logs out, and
 * opens the service screen.
 */
package com.telrilio.noah.manager

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.telrilio.noah.R
import com.telrilio.noah.entries.User
import com.telrilio.noah.entries.params.WangYiQiYuParams
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnicornImageLoader
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.YSFUserInfo
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions

class WangYiQiYuManager {

    private fun createOptions(): YSFOptions {
        val options = YSFOptions()
        options.statusBarNotificationConfig = StatusBarNotificationConfig()
        val customization = UICustomization()
        customization.titleCenter = true
        options.uiCustomization = customization
        return options
    }

    fun init(context: Context) {
        Unicorn.init(context, "YOUR_QIYU_APP_KEY", createOptions(), CustomGlideImageLoader(context))
        Unicorn.toggleNotification(false)
    }

    /**
     * Keeps the application context, so the loader does not hold an activity, and loads
     * asynchronously into a GlideImageTarget.
     */
    internal inner class CustomGlideImageLoader(context: Context) :
        UnicornImageLoader {
        private val context: Context = context.applicationContext
        override fun loadImage(
            uri: String,
            width: Int,
            height: Int,
            listener: ImageLoaderListener?
        ) {
            var width = width
            var height = height
            // A non-positive size on either axis sends both to SIZE_ORIGINAL; for example, 0x200
            // loads at full size instead of at zero width.
            if (width <= 0 || height <= 0) {
                width = Target.SIZE_ORIGINAL
                height = Target.SIZE_ORIGINAL
            }
            Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(GlideImageTarget(listener, width, height))
        }

        override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? {
            return null
        }
    }

    companion object {

        @Volatile
        private var instance: WangYiQiYuManager? = null

        val wangYiQiYuManager: WangYiQiYuManager
            get() {
                if (instance == null) {
                    synchronized(WangYiQiYuManager::class.java) {
                        if (instance == null) {
                            instance = WangYiQiYuManager()
                        }
                    }
                }
                return instance!!
            }

        fun uploadUserInfo(user: User) {
            // The SDK receives extra fields as a JSON array of key/value params, here real_name
            // and mobile_phone.
            val list = ArrayList<WangYiQiYuParams>()

            val nickParam = WangYiQiYuParams()
            nickParam.key = "real_name"
            nickParam.value = user.userName
            list.add(nickParam)

            val phoneParam = WangYiQiYuParams()
            phoneParam.key = "mobile_phone"
            phoneParam.value = user.phone
            list.add(phoneParam)

            val userInfo = YSFUserInfo()
            userInfo.userId = user.userId
            userInfo.data = JSON.toJSONString(list)
            // The returned result is only logged and never reaches the caller.
            val result = Unicorn.setUserInfo(userInfo)
            Log.i("WangYiQiYuManager", "result = $result ")
        }

        fun logout() {
            Unicorn.logout()
        }

        fun openCustomerService(context: Context) {
            val name = context.getString(R.string.mine_customer)
            // 会话生命周期选项
            val lifeCycleOptions = SessionLifeCycleOptions()
            lifeCycleOptions.setCanCloseSession(true)
            // The source is labelled with the same string that is used as the screen title.
            val consultSource = ConsultSource("", name, null)
            consultSource.sessionLifeCycleOptions = lifeCycleOptions
            Unicorn.openServiceActivity(context, name, consultSource) // 开启客服
        }
    }
}
