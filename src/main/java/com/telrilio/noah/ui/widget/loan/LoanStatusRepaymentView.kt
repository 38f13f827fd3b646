/*
 * Shows one loan in its repayment state and passes the user's repayment actions to a
 * HomePresenter. setStatus stores the Loan and presenter, fills each label, icon and button state
 * from the loan, and registers this view as the click listener. onClick then hands taps to the
 * presenter, or opens a dialog or a web page. Results from the presenter come back through the
 * public ...Success methods, which open the card picker or a repayment dialog, or refresh the bank
 * card row. mLoan and mHomePresenter are lateinit, so setStatus has to run before any click or
 * callback reaches this view.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.modules.loan.common.LoanDynamicAdapter
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.entries.result.GetRepaymentAllInfo
import com.telrilio.noah.entries.result.GetRepaymentCurrentInfo
import com.telrilio.noah.modules.base.OnlyWebActivity
import com.telrilio.noah.modules.main.home.HomePresenter
import com.telrilio.noah.ui.widget.dialog.RepaymentAllDialog
import com.telrilio.noah.ui.widget.dialog.RepaymentCurrentDialog
import com.telrilio.noah.ui.widget.dialog.SelectBankCardDialog
import com.telrilio.noah.ui.widget.dialog.WechatFavDialog

open class LoanStatusRepaymentView(context: Context) : FrameLayout(context), View.OnClickListener,
    ILoanStatusView {

    /**
     * Assigned only in setStatus, and reading it before then throws
     * UninitializedPropertyAccessException. changeBankCardSuccess writes the newly chosen card id
     * back into it.
     */
    private lateinit var mLoan: Loan
    private lateinit var mHomePresenter: HomePresenter
    /**
     * Created once in init and bound to the dynamicList RecyclerView, so later calls to setStatus
     * only replace its items.
     */
    private val mDynamicAdapter: LoanDynamicAdapter

    init {
        mDynamicAdapter = LoanDynamicAdapter(context!!)
        // The layout is inflated before any findViewById call, because the RecyclerView and every
        // other child exist only after inflation attaches them to this view.
        inflateLayout(this, R.layout.layout_loan_status_repayment, true)
        findViewById<RecyclerView>(R.id.dynamicList).adapter = mDynamicAdapter
    }

    override fun onClick(v: View) {
        // Taps that ClickUtils judges too close together are dropped, so a repeated tap does not
        // send a second presenter request.
        if (ClickUtils.isFastClick()) return
        when (v.id) {
            R.id.favWechat -> WechatFavDialog(context).show()
            R.id.repaymentNow -> mHomePresenter.requestRepayCoupon(
                mLoan.applyId, mLoan.repayId, null
            )
            R.id.repaymentAll -> mHomePresenter.submitRepayCoupon(
                mLoan.applyId, mLoan.repayId, null
            )
            // The card list comes back through getBankCardSuccess, which opens the selection
            // dialog.
            R.id.repaymentAccount -> mHomePresenter.loadBankCardList(mLoan.applyId, "2")
            R.id.moreProduct -> {
                val navigator = ActivityNavigator.from(context)
                navigator.to(OnlyWebActivity::class.java)
                // The opened page receives the loan's moreProduct redirectUrl under the
                // "key_content" extra.
                navigator.addParam("key_content", mLoan.moreProduct.redirectUrl)
                navigator.start()
            }
            else -> {
            }
        }
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        mLoan = loan
        mHomePresenter = presenter
        // Click listeners are attached only here, so onClick cannot run before mLoan and
        // mHomePresenter are set.
        findViewById<ImageView>(R.id.favWechat).setOnClickListener(this)
        val view = findViewById<ImageView>(R.id.favWechat)
        view.visibility = loan.favWeChatVisibility
        findViewById<SimpleDraweeView>(R.id.moreProduct).visibility = loan.moreProductVisibility

        findViewById<SimpleDraweeView>(R.id.moreProduct).setImageURI(mLoan.moreProductImageUrl)
        findViewById<SimpleDraweeView>(R.id.moreProduct).setOnClickListener(this)

        // statusType 1 and 2 each pick their own badge drawable. Any other value, such as 0 or 3,
        // hides the badge.
        when (loan.statusType) {
            1 -> {
                findViewById<ImageView>(R.id.imageStatus).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imageStatus).setImageResource(R.drawable.ic_giving_money_exception)
            }
            2 -> {
                findViewById<ImageView>(R.id.imageStatus).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imageStatus).setImageResource(R.drawable.ic_loan_status_overdue)
            }
            else -> {
                findViewById<ImageView>(R.id.imageStatus).visibility = View.GONE
            }
        }

        val pro = findViewById<TextViewPro>(R.id.applyAmount)
        pro.setRightText(mLoan.approveAmount.formatMoney())
        findViewById<TextViewPro>(R.id.applyPeriod).setRightText(mLoan.loanTerm)
        findViewById<TextViewPro>(R.id.repaymentDate).setRightText(mLoan.repayDate)

        findViewById<ImageView>(R.id.bankImage).loadImage(mLoan.repayBankCardLogo)
        findViewById<TextView>(R.id.bankName).text = mLoan.formatRepaymentBankName
        // The tag keeps a card id next to the displayed bank name, and changeBankCardSuccess
        // replaces both together.
        findViewById<TextView>(R.id.bankName).tag = mLoan.receiptBankCardId
        findViewById<TextView>(R.id.bankType).text = mLoan.formatRepaymentBankCardType

        when {
            // Zero or negative overdue days hide the row. For example, 3 days shows it with
            // link_day formatted with 3.
            mLoan.overDueDays <= 0 -> {
                findViewById<TextViewPro>(R.id.overdueDate).visibility = View.GONE
            }
            else -> {
                findViewById<TextViewPro>(R.id.overdueDate).visibility = View.VISIBLE

                findViewById<TextViewPro>(R.id.overdueDate).setRightText(context.getString(R.string.link_day, mLoan.overDueDays))
            }
        }

        val couponList = loan.couponList
        // A null or empty coupon list shows noCouponMessage, makes the row unclickable and hides
        // its arrow. Otherwise the right-hand text is left unchanged.
        if (couponList == null || couponList.isEmpty()) {
            findViewById<TextViewPro>(R.id.mineCard).rightTextView.text = loan.noCouponMessage
            findViewById<TextViewPro>(R.id.mineCard).isClickable = false
            findViewById<TextViewPro>(R.id.mineCard).rightImageView.visibility = View.GONE
        } else {
            findViewById<TextViewPro>(R.id.mineCard).isClickable = true
            findViewById<TextViewPro>(R.id.mineCard).rightImageView.visibility = View.VISIBLE
        }

        // Only the exact value 1 allows changing the card. Any other value disables the row, and a
        // disabled view does not deliver taps to its click listener.
        if (loan.isSupportChangeBankCard == 1) {
            findViewById<TextViewPro>(R.id.repaymentAccount).setRightImageVisibility(View.VISIBLE)
            findViewById<TextViewPro>(R.id.repaymentAccount).isEnabled = true
        } else {
            findViewById<TextViewPro>(R.id.repaymentAccount).setRightImageVisibility(View.GONE)
            findViewById<TextViewPro>(R.id.repaymentAccount).isEnabled = false
        }

        findViewById<TextView>(R.id.currentPeriod).text = context.getString(R.string.link_current_period, mLoan.currentTermNo)
        mDynamicAdapter.setItems(loan.dynamicList)

        findViewById<TextViewPro>(R.id.repaymentAccount).setOnClickListener(this)
        findViewById<TextViewPro>(R.id.repaymentAmount).setRightText(mLoan.repayAmount.formatMoney())
        findViewById<TextViewPro>(R.id.repaymentAmount).setLeftText(mLoan.repayAmountLableName)
        findViewById<TextView>(R.id.repaymentAll).setOnClickListener(this)
        // Both buttons follow the same rule: each is enabled only when its flag equals 1, so a
        // disabled button never reaches onClick.
        findViewById<TextView>(R.id.repaymentAll).isEnabled = loan.isSpAllSquared == 1
        findViewById<TextView>(R.id.repaymentNow).setOnClickListener(this)
        findViewById<TextView>(R.id.repaymentNow).isEnabled = loan.isSpRepayCur == 1
    }

    private fun selectBankCard(list: List<BankCard>) {
        val dialog = SelectBankCardDialog(context)
        dialog.setApplyId(mLoan.applyId)
        dialog.setCardId(mLoan.bankCardId)
        dialog.setData(list)
        dialog.setTitle("还款账户")
        dialog.setOnSelectedListener(BankCardChangeListener(this))
        dialog.show()
    }

    fun getBankCardSuccess(list: List<BankCard>?) {
        // A null or empty list still opens the dialog, just with no cards to choose from.
        if (list == null || list.isEmpty()) {
            selectBankCard(emptyList())
        } else {
            selectBankCard(list)
        }
    }

    /**
     * Called after the presenter confirms a card change; it updates the stored loan and the bank
     * card row to match the new card.
     */
    fun changeBankCardSuccess(bankCard: BankCard) {
        ToastUtils.showToast(context, R.string.change_bank_card_success)

        // Storing the new id means the next picker passes it to setCardId instead of the old card.
        mLoan.bankCardId = bankCard.cardId

        findViewById<ImageView>(R.id.bankImage).loadImage(bankCard.bankIconUrl)
        // The card type label is a fixed literal here and is not taken from bankCard.
        findViewById<TextView>(R.id.bankType).text = "储蓄卡"
        findViewById<TextView>(R.id.bankName).text = bankCard.formatBankName
        findViewById<TextView>(R.id.bankName).tag = bankCard.cardId
    }

    fun getRepaymentCurrentSuccess(info: GetRepaymentCurrentInfo) {
        // The loan's current term number is used as the dialog title.
        val title = mLoan.currentTermNo
        RepaymentCurrentDialog(
            context, title, info, RepaymentOptionClickListener(
                this
            )
        ).show()
    }

    fun getRepaymentAllSuccess(info: GetRepaymentAllInfo) {
        // This view is passed to the dialog's listener, so choices made in the dialog can be
        // handled against this view's loan and presenter.
        val dialog = RepaymentAllDialog(context, info, RepaymentClickListener(this))
        dialog.show()
    }
}
