/*
 * Signs the user out on a 300 error by clearing the profile and cache and posting a logout event.
 * When a context is given, it then shows a toast and opens the phone login page.
 */
package com.telrilio.noah.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.R
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.umeng.UmengManager
import org.greenrobot.eventbus.EventBus

/**
 * 接口错误的统一处理
 */
class HttpManager {
    companion object {
        /**
         * 300 需要重新登录：清除登录信息并打开登录页，返回 true；其他错误交给调用方。
         * 没有 context（解析器未传入）时只清除登录信息，不提示也不打开登录页
         */
        fun handleError(context: Context?, error: HttpError): Boolean {
            if (error.code != 300) {
                return false
            }
            UmengManager.onProfileSignOff()
            AppCacheManager.clearAll()
            EventBus.getDefault().post(AppEvent("type_login_out"))
            // The sign-out steps above run even without a context, so state is cleared in every
            // 300 case.
            context ?: return true
            CToast.show(context, R.string.login_first)
            // Posted on the main looper so the login page opens on the UI thread; the 800 ms delay
            // lets the toast appear first.
            Handler(Looper.getMainLooper()).postDelayed({ ActivityRouter.openPhoneLogin(context) }, 800)
            return true
        }
    }
}
