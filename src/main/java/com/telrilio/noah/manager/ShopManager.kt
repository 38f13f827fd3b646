/*
 * Opens the shop once the user is logged in and has accepted the shop agreement, and asks for
 * agreement only until it is first given, with that state kept in preferences.
 */
package com.telrilio.noah.manager

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.telrilio.noah.R
import com.telrilio.noah.dialog.ShopProtocolDialog
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.SpUtils

object ShopManager {

    //接收外部的URI
    const val RECEIVER_OUTER_URI = "app://xincheng/lhp"


    /**
     * 跳转到商城
     */
    fun goToShop(activity: Activity, agree: () -> Unit, refuse: () -> Unit) {
        //未登录跳登录页
        if (!UserInfoManager.isLogin()) {
            CToast.show(activity, R.string.login_first)

            // Login opens 500 ms later on the main looper, after the toast, and neither agree nor
            // refuse is called on this path.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                ActivityRouter.openPhoneLogin(activity)
            }, 500L)

            return
        }

        //未同意过协议弹出协议
        val needShowShopProtocol =
            SpUtils.pref?.getBoolean("key_shop_need_show_protocol", true) ?: true
        if (needShowShopProtocol) {
            // Only agreeing clears the flag. Refusing leaves it true, so the dialog appears again
            // next time, and without preferences it always appears.
            val shopProtocolDialog = ShopProtocolDialog(activity, {
                //同意
                SpUtils.pref?.edit()?.putBoolean("key_shop_need_show_protocol", false)?.apply()
                ActivityRouter.openShop(activity)
                agree()
            }) {
                //不同意
                refuse()
            }
            shopProtocolDialog.show()
        } else {
            ActivityRouter.openShop(activity)
            agree()
        }
    }
}
