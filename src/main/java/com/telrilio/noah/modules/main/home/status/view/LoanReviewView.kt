/*
 * Shows an under-review card with title and helper text, and picks one of three bottom
 * arrangements. When UserInfoManager.isVIP() is true, the card shows the purchase row and the
 * default bottom. Otherwise, if AppConfigManager supports VIP for this context, it shows the go
 * button and the VIP bottom. In all other cases only the default bottom appears.
 */
package com.telrilio.noah.modules.main.home.status.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.telrilio.noah.R
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.AppConfigManager
import com.telrilio.noah.manager.UserInfoManager
import kotlinx.android.synthetic.main.view_loan_review.view.*

class LoanReviewView(context: Context) : FrameLayout(context) {

    private var onVipRecommendClick: ((View) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_loan_review, this, true)
    }

    fun showStatus(title: String, msg: String) {
        tv_status.text = title
        tv_status_assist.text = msg

        // Each branch sets all four visibilities, so calling showStatus again after the VIP state
        // changes leaves nothing stale on screen.
        if (UserInfoManager.isVIP()) {
            iv_vip_go.visibility = View.GONE
            ll_vip_purchase.visibility = View.VISIBLE

            layout_home_card_default_bottom.visibility = View.VISIBLE
            layout_home_card_vip_bottom.visibility = View.GONE
        } else {
            if (AppConfigManager.getInstance().isSupportVIPAndroidChannel(context)) {
                iv_vip_go.visibility = View.VISIBLE
                ll_vip_purchase.visibility = View.GONE

                layout_home_card_default_bottom.visibility = View.GONE
                layout_home_card_vip_bottom.visibility = View.VISIBLE

                // Only this branch wires the go button; the handler is read at tap time, so
                // setOnVIPRecommendListener may come later.
                iv_vip_go.clickWithTrigger {
                    onVipRecommendClick?.invoke(it)
                }
            } else {
                iv_vip_go.visibility = View.GONE
                ll_vip_purchase.visibility = View.GONE

                layout_home_card_default_bottom.visibility = View.VISIBLE
                layout_home_card_vip_bottom.visibility = View.GONE
            }
        }
    }

    fun setOnVIPRecommendListener(listener: (View) -> Unit) {
        onVipRecommendClick = listener
    }
}
