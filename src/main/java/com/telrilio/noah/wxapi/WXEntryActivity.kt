/*
 * Receives WeChat SDK callbacks and turns each result into an app action. On first launch and on
 * every new intent, the current intent goes to the shared WXManager.wxApi, which calls back onReq
 * or onResp. A successful login posts the auth code through EventBus and closes the screen. A
 * successful share shows a toast and closes. A mini-program launch opens the main screen. A
 * cancelled or denied login or share shows a failure toast and closes.
 */
package com.telrilio.noah.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.telrilio.noah.R
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * 微信消息回调
 *
 * @major 定义此类是为了让微信能够回调过来登录或者分享的内容回到正常的activity
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleIntent reads the activity's intent property, so the new intent must be stored
        // first or the previous one would be handled again.
        setIntent(intent)
        handleIntent()
    }

    private fun handleIntent() {
        // 处理消息
        try {
            // When wxApi is null no callback arrives, so the activity stays open.
            WXManager.wxApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onReq(baseReq: BaseReq) {}

    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> handleSuccess(baseResp)
            // Any other error code gets no toast and does not finish the activity.
            BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED -> handleFailure(baseResp)
        }
    }

    private fun handleSuccess(baseResp: BaseResp) {
        when (baseResp.type) {
            //登录回调
            ConstantsAPI.COMMAND_SENDAUTH -> {
                // The cast relies on every COMMAND_SENDAUTH response being a SendAuth.Resp.
                val code = (baseResp as SendAuth.Resp).code
                // Subscribers filtering on this type string receive the login code.
                EventBus.getDefault().post(AppEvent("type_wx_login_access_token", code))
                finish()
            }
            //微信分享回调
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                CToast.show(this, getString(R.string.wx_share_suceess))
                finish()
            }
            //微信小程序回调信息
            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                if (baseResp is WXLaunchMiniProgram.Resp) {
                    Log.d("App", "extraData " + baseResp.extMsg)
                }
                //跳转到首页
                ActivityRouter.openMain(this)
            }

            else -> {

            }
        }
    }

    private fun handleFailure(baseResp: BaseResp) {
        // Only login and share failures get a message; a failed mini-program launch is ignored.
        when (baseResp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                CToast.show(this, getString(R.string.wx_login_fail))
                finish()
            }
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                CToast.show(this, getString(R.string.wx_share_fail))
                finish()
            }
        }
    }
}
