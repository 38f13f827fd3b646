/*
 * Shows a review-failed card with a title, helper text and two tap targets whose handlers sit in
 * nullable fields. showStatus hides the title view when the title is empty and wires both taps to
 * forward to the stored handlers. The handler fields are read at tap time, so listeners may be set
 * before or after showStatus.
 */
package com.telrilio.noah.modules.main.home.status.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.extend.clickWithTrigger

class LoanReviewFailedView(context: Context) : FrameLayout(context) {

    private var onSureClick: ((View) -> Unit)? = null

    private var onCheckCreditClick: ((View) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_loan_review_failed, this, true)
    }

    fun showStatus(title: String, msg: String) {
        findViewById<TextView>(R.id.tv_status).apply {
            if (title.isNotEmpty()) {
                visibility = View.VISIBLE
                text = title
            } else {
                visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tv_status_assist).text = msg

        // With no listener set, the tap does nothing.
        findViewById<TextView>(R.id.tv_sure).clickWithTrigger {
            onSureClick?.invoke(it)
        }

        // Follows the same pattern, forwarding to the credit-check handler instead.
        findViewById<ImageView>(R.id.iv_credit_check).clickWithTrigger {
            onCheckCreditClick?.invoke(it)
        }
    }

    fun setOnSureClickListener(listener: (View) -> Unit) {
        onSureClick = listener
    }

    fun setOnCheckCreditListener(listener: (View) -> Unit) {
        onCheckCreditClick = listener
    }
}
