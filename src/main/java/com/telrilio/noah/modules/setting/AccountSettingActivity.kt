/*
 * Shows the user's ID verification status from the user info cached in UserInfoManager, and sends
 * taps on its rows to password change, ID verification, permission settings and sign-out. The
 * status label is set in initView and set again whenever an AppEvent of type "type_verify_status"
 * arrives through EventBus. For that reason the register call in initView must be paired with the
 * unregister call in onDestroy. Most accounts sign out through the presenter's server call. One
 * mobile number takes a local branch that repeats the presenter's success steps.
 */
package com.telrilio.noah.modules.setting

import android.widget.RelativeLayout
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.AppCacheManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.response.model.UserInfoModel
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.umeng.UmengManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountSettingActivity :BaseAppCompatActivity<AccountSettingPresenter, AccountSettingContract.View>(),AccountSettingContract.View{
    override fun initPresenter(): AccountSettingPresenter =createPresenter()

    protected fun createPresenter(): AccountSettingPresenter {
        return AccountSettingPresenter(this,this)
    }

    /**
     * Both the status label and the ID-card row's click handler read statusCode from this copy.
     * onEvent replaces it, so later taps route on the refreshed status.
     */
    private var userInfo: UserInfoModel? = null

    override fun getLayoutID()= R.layout.activity_account_setting

    override fun initView() {
        // Registered before the views are wired so that status events posted while the screen is
        // alive reach onEvent.
        EventBus.getDefault().register(this)

        userInfo = UserInfoManager.getUserInfo()
        // A null userInfo, or a code outside 1 to 4, falls to else and shows the same
        // not-certified text as code 1.
        when (userInfo?.statusCode) {
            //(1):未验证
            1 -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.mine_no_certification)
            //(2):未验证
            2 -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.verify_idcard_fail)
            //(3):未验证
            3 -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.under_certification)
            //(4):已验证
            4 -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.mine_already_certification)
            else -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.mine_no_certification)
        }

        findViewById<RelativeLayout>(R.id.rl_modify_password).clickWithTrigger {
            ActivityRouter.openModifyPassword(this)
        }
                findViewById<RelativeLayout>(R.id.rl_idcard_auth).clickWithTrigger {
                    // Only codes 2 and 4 navigate; with 1, 3, null or any other code the tap does
                    // nothing. Code 2 opens verification with an extra naming settings as the
                    // origin.
                    when (userInfo?.statusCode) {
                        //(2):未验证
                        2 -> ActivityRouter.openIdCardVerify(this, mapOf("key_idcard_from" to "idcard_from_setting"))
                        //(4):已验证
                        4 -> ActivityRouter.openIdCardInfo(this)

                    }
                }

        findViewById<RelativeLayout>(R.id.rl_permission_manager).clickWithTrigger {
            ActivityRouter.openPermissionSetting(this)
        }

        findViewById<TextView>(R.id.login_out).clickWithTrigger {
            // This account signs out locally without calling the server
            if (UserInfoManager.getUserMobile() != "13000000000")
            {
                // Any other number signs out through the presenter, which clears local state only
                // after the server replies with success.
                mPresenter?.logOut()
            }
            else
            {
                // Same order as the presenter's success branch: analytics sign-off, cache wipe,
                // the type_login_out broadcast, then closing this screen.
                UmengManager.onProfileSignOff()
                AppCacheManager.clearAll()
                EventBus.getDefault().post(AppEvent("type_login_out"))
                mActivity!!.finish()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it touches views. It ignores every event type except
     * type_verify_status, then rereads the user info and repeats initView's label mapping.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppEvent) {
        if (event.type == "type_verify_status") {
            userInfo = UserInfoManager.getUserInfo()
            when (userInfo?.statusCode) {
                //(1):未验证
                1 -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.mine_no_certification)
                //(2):未验证
                2 -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.verify_idcard_fail)
                //(3):未验证
                3 -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.under_certification)
                //(4):已验证
                4 -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.mine_already_certification)
                else -> findViewById<TextView>(R.id.tv_idcard_auth_status).setText(R.string.mine_no_certification)
            }

        }
    }
}
