/*
 * Renders the mine screen: login state, a verification status badge, the ID card update row and a
 * VIP section, and routes taps to other screens. initViews registers with EventBus, draws once
 * through updateView and binds the click handlers. updateView reads all its state from
 * UserInfoManager and AppConfigManager on each call, so it can be rerun to redraw. onEvent reruns
 * it after user info update or logout events through updateHandler. onDestroyView clears that
 * handler's pending callbacks, and onDestroy undoes the EventBus registration.
 */
package com.telrilio.noah.modules.main.mine

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View

import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppFragment
import com.telrilio.noah.dialog.WechatPublicDialog
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.desensitizationMobile
import com.telrilio.noah.manager.AppConfigManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.umeng.UmengManager

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseAppFragment<MinePresenter, MineContract.View>(), MineContract.View {

    /**
     * Main-looper handler used only for the delayed redraw in onEvent; onDestroyView drops its
     * pending runnables.
     */
    private val updateHandler = Handler(Looper.getMainLooper())

    override fun createPresenter(): MinePresenter {
        return MinePresenter(this, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initViews(){
        //注册EventBus
        EventBus.getDefault().register(this)
        updateView()

        //登录
        ll_login.clickWithTrigger {
            // checkLogin gets an empty block, so this tap does only what checkLogin itself does
            // and runs nothing afterward.
            UserInfoManager.checkLogin(activity!!) {}
        }

        //用户设置
        iv_mine_settings.clickWithTrigger {
            // The block is handed to checkLogin rather than run directly, so opening settings goes
            // through the login check.
            UserInfoManager.checkLogin(activity!!) {
                ActivityRouter.openAccountSetting(activity!!)
            }
        }

        ll_loan_record.clickWithTrigger {
            UserInfoManager.checkLogin(activity!!) {
                ActivityRouter.openLoanInfo(activity!!)
            }
        }

        ll_increase_amount.clickWithTrigger {
            // Unlike the rows around it, this is not wrapped in checkLogin; the
            // mine_repayment_introduction string is passed as the page's second argument.
            ActivityRouter.openAppWebWithForceRead(activity!!,
                "https://channel.example/#/app/helprepayment",
                getString(R.string.mine_repayment_introduction))
        }

        //客服中心
        rl_customer_service.clickWithTrigger {
            ActivityRouter.openHelpCenterAndCustomerService(activity!!)
        }

        //认证信息修改
        rl_cardid_update.clickWithTrigger {
            // The key_idcard_from entry tells the verify screen where it was opened from; the
            // badge tap in updateView passes idcard_from_setting instead.
            ActivityRouter.openIdCardVerify(activity!!, mapOf("key_idcard_from" to "idcard_from_mine"))
        }

        //关注微信公众号
        rl_fav_wechat.clickWithTrigger {
            WechatPublicDialog(activity!!).show()
        }

        //关于我们
        rl_about_us.clickWithTrigger {
            ActivityRouter.openAbout(activity!!)
        }
    }


    @SuppressLint("SetTextI18n")
    private fun updateView() {
        if (UserInfoManager.isLogin()) {
            tv_need_login.visibility = View.GONE
            ll_user_info.visibility = View.VISIBLE
            // The label is the mine_user string followed by the mobile number passed through
            // desensitizationMobile.
            tv_user_info.text = "${getString(R.string.mine_user)}${UserInfoManager.getUserMobile().desensitizationMobile()}"

            val userInfo = UserInfoManager.getUserInfo()

            // A null userInfo gives a null statusCode, which falls to the else branch; only codes
            // 2 and 4 attach a click handler to the badge.
            when (userInfo?.statusCode) {
                2 -> {
                    tv_user_authentication_status.setBackgroundResource(R.drawable.shape_user_unauthorized_bg)
                    tv_user_authentication_status.setText(R.string.mine_no_certification)
                    tv_user_authentication_status.clickWithTrigger() {
                        ActivityRouter.openIdCardVerify(activity!!, mapOf("key_idcard_from" to "idcard_from_setting"))
                    }
                }
                4 -> {
                    tv_user_authentication_status.setBackgroundResource(R.drawable.shape_user_authorized_bg)
                    tv_user_authentication_status.setText(R.string.mine_already_certification)
                    tv_user_authentication_status.clickWithTrigger() {
                        ActivityRouter.openIdCardInfo(activity!!)
                    }
                }
                else -> {
                    tv_user_authentication_status.setBackgroundResource(R.drawable.shape_user_unauthorized_bg)
                    tv_user_authentication_status.setText(R.string.mine_no_certification)
                }
            }

            // With a null userInfo the comparison is false, so the ID card update row is hidden.
            if (userInfo?.ocrCheck == 1) {
                rl_cardid_update.visibility = View.VISIBLE
            } else {
                rl_cardid_update.visibility = View.GONE
            }
        } else {
            tv_need_login.visibility = View.VISIBLE
            ll_user_info.visibility = View.GONE
            rl_cardid_update.visibility = View.GONE
        }

        if (AppConfigManager.getInstance().isShowVIPEnter(activity!!)) {
            ll_vip.visibility = View.VISIBLE
            if (UserInfoManager.isVIP()) {
                iv_vip_not_purchase.visibility = View.GONE
                ll_vip_purchase.visibility = View.VISIBLE
                tv_vip_effect.visibility = View.VISIBLE
                // The card type string picks the background: "1" and "2" each select one. Any
                // other value shows the not-purchased image even though isVIP is true, while
                // tv_vip_effect stays visible.
                if (UserInfoManager.getVIPCardType() == "1") {
                    ll_vip_purchase.setBackgroundResource(R.mipmap.vip_title_half_year_bg)
                } else if (UserInfoManager.getVIPCardType() == "2") {
                    ll_vip_purchase.setBackgroundResource(R.mipmap.vip_title_one_year_bg)
                } else {
                    iv_vip_not_purchase.visibility = View.VISIBLE
                    ll_vip_purchase.visibility = View.GONE
                }
                // The expiry text is set for every VIP user, including the fallback case above.
                tv_vip_end_date.text = UserInfoManager.getVIPExpireTime()
            } else {
                iv_vip_not_purchase.visibility = View.VISIBLE
                ll_vip_purchase.visibility = View.GONE
                tv_vip_effect.visibility = View.GONE
            }
        } else {
            ll_vip.visibility = View.GONE
        }


        // Bound on each updateView call. A tap logs mine_vip to Umeng and posts type_goto_vip for
        // other subscribers to handle.
        iv_vip_not_purchase.clickWithTrigger { v->
            UmengManager.onEvent(activity!!, "mine_vip")
            EventBus.getDefault().post(AppEvent("type_goto_vip"))
        }

    }


    override fun onDestroyView() {
        // Drops the pending redraw before the views go away, since updateView touches the
        // synthetic view references.
        updateHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppEvent) {
        // Other AppEvent types are ignored.
        if (event.type == "type_user_info_update" || event.type == "type_login_out"){
            // Redraws after a 300 ms delay. ThreadMode.MAIN delivers on the main thread, and the
            // handler posts to the main looper.
            updateHandler.postDelayed(Runnable { updateView(); },300)
        }
    }


}
