/*
 * Shows the default home loan card. The view inflates its layout into itself, and bindLoanInfo
 * then fills in the amount, the description and the button, stores the maximum amount in global
 * state, and shows or hides the VIP entry based on app config. Click handlers for apply, VIP and
 * credit check are passed in through setters and looked up only when a click happens, so they may
 * be set before or after binding.
 */
package com.telrilio.noah.modules.main.home.status.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.telrilio.noah.R
import com.telrilio.noah.extend.currencySeparator
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.AppConfigManager
import com.telrilio.noah.manager.AppGlobalStatusManager
import kotlinx.android.synthetic.main.view_loan_default.view.*

/**
 * 默认显示
 */
class LoanDefaultView(context: Context) : FrameLayout(context) {
    // attachToRoot is true, so the layout becomes a child of this FrameLayout, which lets the
    // synthetic accessors such as tv_amount find their views.
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_loan_default, this, true)
    }

    /**
     * @param maxLoanAmount 最大额度
     */
    fun bindLoanInfo(maxLoanAmount: String, desc: String, descColor: String, btnText: String) {
        // The raw, unformatted amount goes into shared global state before formatting is applied
        // for display.
        AppGlobalStatusManager.homeMaxAmount = maxLoanAmount

        tv_amount.text = maxLoanAmount.currencySeparator()
        tv_desc.text = desc
        // Color.parseColor throws IllegalArgumentException if descColor is not a colour string it
        // can parse.
        tv_desc.setTextColor(Color.parseColor(descColor))

        tv_apply_submit.text = btnText
        // Calling bindLoanInfo again registers the click handlers again. Each handler reads its
        // listener field at click time, so a listener set after binding still takes effect.
        tv_apply_submit.clickWithTrigger {
            // The isInitialized check means a click before setOnApplyClickListener does nothing
            // and cannot raise UninitializedPropertyAccessException.
            if (::mOnApplyClick.isInitialized) mOnApplyClick(it)
        }
        if (AppConfigManager.getInstance().isShowVIPEnter(context)) {
            fl_vip.visibility = View.VISIBLE
            fl_vip.clickWithTrigger {
                if (::mOnVipClick.isInitialized) mOnVipClick(it)
            }
        } else {
            fl_vip.visibility = View.GONE
        }

        // Unlike the VIP entry, the credit check entry gets its handler no matter what the config
        // says, and its visibility is left unchanged.
        fl_vip_credit_check.clickWithTrigger {
            if (::mOnCreditCheckClick.isInitialized) mOnCreditCheckClick(it)
        }
    }

    private lateinit var mOnApplyClick: (View) -> Unit
    fun setOnApplyClickListener(listener: (View) -> Unit) {
        mOnApplyClick = listener
    }

    private lateinit var mOnVipClick: (View) -> Unit
    fun setOnVipClick(listener: (View) -> Unit) {
        mOnVipClick = listener
    }

    private lateinit var mOnCreditCheckClick: (View) -> Unit
    fun setOnCreditCheckClick(listener: (View) -> Unit) {
        mOnCreditCheckClick = listener
    }
}
