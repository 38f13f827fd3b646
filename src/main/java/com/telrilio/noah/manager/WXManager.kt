/*
 * Wraps the WeChat open SDK for login and mini-program launch, and keeps the WeChat refresh token
 * and open id in shared preferences. init must run first. Until it does, wxApi is null and
 * isWXAppInstalled reports false, so login and launchMiniProgram only show the not-installed
 * toast. Both methods send a request through wxApi and return nothing to the caller.
 */
package com.telrilio.noah.manager

import android.content.Context
import com.telrilio.noah.R
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.SpUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXManager {
    const val APP_ID = "YOUR_WECHAT_APP_ID"
    const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    private const val REFRESH_TOKEN = "key_wechat_refresh_token"
    private const val APP_OPEN_ID = "key_wechat_app_open_id"
    var wxApi: IWXAPI? = null

    fun init(context: Context) {
        // Calling init again replaces wxApi with a new instance and registers that one.
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID, false)
        wxApi!!.registerApp(WXManager.APP_ID)
    }

    fun isWXAppInstalled(): Boolean = wxApi?.isWXAppInstalled ?: false

    fun saveRefreshToken(refresToken: String) {
        SpUtils.pref?.edit()?.putString(REFRESH_TOKEN, refresToken)?.apply()
    }

    /**
     * Returns an empty string when nothing is stored or preferences are unavailable; getAppOpenId
     * behaves the same.
     */
    fun getRefreshToken(): String = SpUtils.pref?.getString(REFRESH_TOKEN, "") ?: ""

    fun clearRefreshToken() {
        SpUtils.remove(REFRESH_TOKEN)
    }

    fun login(context: Context) {
        if (isWXAppInstalled()) {
            try {
                val req = SendAuth.Req()
                // snsapi_userinfo asks WeChat for authorization to read the user's profile, and
                // state is an opaque value returned with the response.
                req.scope = "snsapi_userinfo"
                req.state = "wx_login"
                wxApi?.sendReq(req)
            } catch (e: Exception) {
                e.printStackTrace()
                CToast.show(context, e.message + "")
            }
        } else
            CToast.show(context, R.string.wechat_is_uninstalled)
    }

    fun saveAppOpenId(appOpenId: String) {
        SpUtils.pref?.edit()?.putString(APP_OPEN_ID, appOpenId)?.apply()
    }

    fun getAppOpenId(): String = SpUtils.pref?.getString(APP_OPEN_ID, "") ?: ""

    fun launchMiniProgram(context: Context, id: String, path: String) {
        if (isWXAppInstalled()) {
            try {
                val req = WXLaunchMiniProgram.Req()
                req.userName = id // 填小程序原始id
                req.path = path //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                // Always opens the release build of the mini program.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                wxApi?.sendReq(req)
            } catch (e: Exception) {
                e.printStackTrace()
                CToast.show(context, e.message + "")
            }
        } else
            CToast.show(context, R.string.wechat_is_uninstalled)
    }

}
