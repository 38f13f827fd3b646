/*
 * Shows one repayment term of a loan. The presenter fetches that term's LoanDetail and hands it
 * back through update, which fills the amount, date, bank and overdue fields and then shows or
 * hides rows by repayment status. The left and right arrows ask the presenter for currentTerm
 * minus or plus one, so they step from the last detail received. The repayment plan card opens the
 * full plan screen for the same application id.
 */
package com.telrilio.noah.modules.loan.overview

import android.graphics.Typeface
import android.os.Bundle
import androidx.cardview.widget.CardView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.LoanDetail
import com.telrilio.noah.manager.ConfigManager
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.loan.repay.RepayPlanActivity

class LoanOverviewActivity : AppBaseActivity(), LoanOverviewView, View.OnClickListener {

    /**
     * The last detail shown. It stays null until the first request succeeds, and the arrow
     * handlers do nothing while it is null.
     */
    private var mLoanDetail: LoanDetail? = null
    private lateinit var mPresenter: LoanOverviewPresenter

    /**
     * The application id and term come from the launching intent; mTerm falls back to 1 when the
     * extra is absent.
     */
    private var mApplyId = ""
    private var mTerm = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_overview)

        mPresenter = LoanOverviewPresenterImpl(this)
        // This first request uses mApplyId and mTerm, so initNecessaryData must already have
        // filled them from the intent. Later terms are requested from onClick.
        mPresenter.loadDetail(mApplyId, "" + mTerm)
    }

    override fun initNecessaryData() {
        super.initNecessaryData()

        mApplyId = intent.getStringExtra("key_loan_apply_id")
        mTerm = intent.getIntExtra("key_loan_term", 1)
    }

    override fun initViews() {
        super.initViews()

        val periodInfo = findViewById<TextView>(R.id.periodInfo)
        periodInfo.typeface = Typeface.createFromAsset(
                assets, ConfigManager.getFontPath())

        // All three clickable views go to onClick, which tells them apart by id.
        findViewById<ImageView>(R.id.leftArrow).setOnClickListener(this)
        findViewById<ImageView>(R.id.rightArrow).setOnClickListener(this)
        findViewById<CardView>(R.id.repayPlanList).setOnClickListener(this)
    }

    override fun update(d: LoanDetail) {
        // Stored so that the arrow handlers step from the term now on screen.
        mLoanDetail = d
        updateTopArrow(d.currentTerm, d.loanTerm)
        updatePeriodInfo(d.currentTerm, d.loanTerm)

        // repaymentAmount shows the planned amount with a status badge on its right, and the badge
        // has its own background resource.
        findViewById<TextViewPro>(R.id.repaymentAmount).setText(d.planRepayAmount)
        findViewById<TextViewPro>(R.id.repaymentAmount).setRightText(d.repayStatusDesc)
        findViewById<TextViewPro>(R.id.repaymentAmount).setRightTextBackgroundResources(d.statusBg)
        findViewById<TextViewPro>(R.id.amount).setText(d.loanAmount.formatMoney())
        findViewById<TextViewPro>(R.id.repaymentDate).setText(d.planRepayDate)

        findViewById<ImageView>(R.id.bankImage).loadImage(d.repayBankCodeLogo)
        findViewById<TextView>(R.id.bankName).setText(d.formatRepaymentBankName)
        findViewById<TextView>(R.id.bankType).setText(d.repayBankCardTypeDesc)

        findViewById<TextViewPro>(R.id.realRepayAmount).setText(d.actualRepayAmount.formatMoney())
        findViewById<TextViewPro>(R.id.realRepayDate).setText(d.actualRepayDate)
        // The overdue day count is put into the link_day string resource.
        findViewById<TextViewPro>(R.id.overdueDate).setText(getString(R.string.link_day, d.overdueDays))
        findViewById<TextViewPro>(R.id.penaltyInterest).setText(d.overdueAmount.formatMoney())
        findViewById<TextViewPro>(R.id.coupon).setText(d.useCouponDesc)

        // Visibility is set again on each update because moving between terms can change the
        // status.
        updateVisibility(d)
    }

    /**
     * 更新不同状态的显示
     */
    private fun updateVisibility(d: LoanDetail) {
        // Status 1 hides the middle line and all actual-payment and overdue rows. Status 2 shows
        // only the overdue rows. Status 3 shows the actual-payment rows and adds the overdue rows
        // only when overdueDays is above zero. Any other value matches no branch and leaves these
        // rows as the previous term set them.
        when (d.repayStatus) {
            1
            -> {
                findViewById<View>(R.id.middleLine).visibility = View.GONE
                findViewById<TextViewPro>(R.id.realRepayAmount).visibility = View.GONE
                findViewById<TextViewPro>(R.id.realRepayDate).visibility = View.GONE
                findViewById<TextViewPro>(R.id.overdueDate).visibility = View.GONE
                findViewById<TextViewPro>(R.id.penaltyInterest).visibility = View.GONE
            }

            2 //逾期未还
            -> {
                findViewById<View>(R.id.middleLine).visibility = View.VISIBLE
                findViewById<TextViewPro>(R.id.realRepayAmount).visibility = View.GONE
                findViewById<TextViewPro>(R.id.realRepayDate).visibility = View.GONE
                findViewById<TextViewPro>(R.id.overdueDate).visibility = View.VISIBLE
                findViewById<TextViewPro>(R.id.penaltyInterest).visibility = View.VISIBLE
            }

            3 //已还
            -> {
                findViewById<View>(R.id.middleLine).visibility = View.VISIBLE
                findViewById<TextViewPro>(R.id.realRepayAmount).visibility = View.VISIBLE
                findViewById<TextViewPro>(R.id.realRepayDate).visibility = View.VISIBLE

                if (d.overdueDays > 0) { //逾期
                    findViewById<TextViewPro>(R.id.overdueDate).visibility = View.VISIBLE
                    findViewById<TextViewPro>(R.id.penaltyInterest).visibility = View.VISIBLE
                } else //不逾期
                {
                    findViewById<TextViewPro>(R.id.overdueDate).visibility = View.GONE
                    findViewById<TextViewPro>(R.id.penaltyInterest).visibility = View.GONE
                }
            }
        }

        // The plan card is hidden only when isShowRepayPlan is 0; any other value shows it.
        if (d.isShowRepayPlan == 0)
        //不显示标示
        {
            findViewById<CardView>(R.id.repayPlanList).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.repayPlanList).visibility = View.VISIBLE
        }
    }

    /**
     * 更新箭头显示
     */
    private fun updateTopArrow(current: Int, total: Int) {
        // INVISIBLE keeps the arrow's space in the layout, and clicks are turned off as well. For
        // example, term 1 of 12 hides only the left arrow, term 12 of 12 hides only the right, and
        // a one-term loan hides both.
        if (current <= 1) {
            findViewById<ImageView>(R.id.leftArrow).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.leftArrow).isClickable = false
        } else {
            findViewById<ImageView>(R.id.leftArrow).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.leftArrow).isClickable = true
        }

        if (current >= total) {
            findViewById<ImageView>(R.id.rightArrow).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.rightArrow).isClickable = false
        } else {
            findViewById<ImageView>(R.id.rightArrow).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.rightArrow).isClickable = true
        }
    }

    /**
     * 更新标题内容 3/12
     */
    private fun updatePeriodInfo(current: Int, total: Int) {
        // For current 3 and total 12 the text is "3/12" and the span covers index 0 to 1, so "3"
        // is drawn at 1.5 times size. For current 10 the span covers "10".
        val content = "" + current + "/" + total
        val sp = SpannableString(content)
        sp.setSpan(RelativeSizeSpan(1.5f), 0, ("" + current).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.periodInfo).text = sp
    }

    override fun onClick(view: View) {
        // Quick repeated taps are dropped before any request or navigation starts.
        if (ClickUtils.isFastClick()) return
        when (view.id) {
            R.id.leftArrow -> {
                // Steps back from the term last shown. updateTopArrow makes this arrow unclickable
                // at term 1.
                if (null != mLoanDetail) mPresenter.loadDetail(mApplyId, (mLoanDetail!!.currentTerm - 1).toString())
            }

            R.id.rightArrow -> {
                // Steps forward. updateTopArrow makes this arrow unclickable once currentTerm
                // reaches loanTerm.
                if (null != mLoanDetail) mPresenter.loadDetail(mApplyId, (mLoanDetail!!.currentTerm + 1).toString())
            }

            // The plan screen receives only the application id, not the current term.
            R.id.repayPlanList -> ActivityNavigator
                    .from(this)
                    .target(RepayPlanActivity::class.java)
                    .addString("key_loan_apply_id", mApplyId)
                    .start()
        }
    }
}
