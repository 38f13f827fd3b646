/*
 * Shows the loan verification checklist and drives each step through the presenter. Every resume
 * and every pull-to-refresh reloads the status, and the presenter's callbacks answer with
 * updateStatus or getStatusFailed. updateStatus turns each numeric status into a row's selected
 * flag. Those flags are the screen's only state: onClick reads them to allow a step only after its
 * predecessor is done, and checkSubmit reads them to enable submission.
 */
package com.telrilio.noah.modules.loan.step.verified.index

import android.os.Bundle
import android.view.View
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.VerifyCenter
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.loan.step.verified.face.VerifyFaceActivity
import com.telrilio.noah.modules.loan.step.verified.idcard.VerifyIdCardActivity
import com.telrilio.noah.modules.loan.step.verified.personinfo.VerifyPersonInfoActivity
import com.telrilio.pulltorefresh.headers.google.GoogleStyleHeader
import kotlinx.android.synthetic.main.activity_verify_index.*

/**
 * 认证中心
 */
class VerifyCenterActivity : AppBaseActivity(), VerifyCenterView, View.OnClickListener {
    // Typed by the interface but built in onCreate as VerifyIndexPresenter, the class the
    // callbacks use; internal so VerifyCenterRefreshListener can reach it, as it does applyId.
    internal lateinit var mPresenter: VerifyCenterPresenter
    // Sent with every status load and step request; keeps its initial value when the launching
    // intent has no key_loan_apply_id extra.
    internal var applyId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_index)
        mPresenter = VerifyIndexPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads with visible progress each time the screen returns, so results from the step
        // screens opened in onClick are shown.
        mPresenter.loadVerifyCenter(applyId, true)
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        val intent = intent

        if (intent != null && intent.hasExtra("key_loan_apply_id")) {
            this.applyId = intent.getStringExtra("key_loan_apply_id")
        }
    }

    override fun initViews() {
        super.initViews()

        pullToRefreshView.setHeader(GoogleStyleHeader(context))
        pullToRefreshView.setOnPullToRefreshListener(VerifyCenterRefreshListener(this))

        realName.setOnClickListener(this)
        face.setOnClickListener(this)
        personInfo.setOnClickListener(this)
        bankCard.setOnClickListener(this)
        creditBankCard.setOnClickListener(this)
        phone.setOnClickListener(this)
        zhima.setOnClickListener(this)
        jd.setOnClickListener(this)
        submit.setOnClickListener(this)

        // Submission starts disabled until checkSubmit runs on loaded data.
        submit.isSelected = false
    }

    override fun updateStatus(verifyCenter: VerifyCenter?) {

        // Ends the refresh animation even when no data came back; a null result leaves every row
        // as it was.
        pullToRefreshView.setRefreshSuccess()

        if (verifyCenter == null) {
            return
        }

        text.text = verifyCenter.topTip
        text.gravity = verifyCenter.topTipGravity

        updateViewStatus(realName, verifyCenter.authRealNameStatus, false)
        realNameTips.text = verifyCenter.authRealNameTips
        // The tips line is hidden when the text is null or empty.
        if (verifyCenter.authRealNameTips.isNullOrEmpty()) {
            realNameTips.visibility = View.GONE
        }

        updateViewStatus(face, verifyCenter.authFaceStatus, false)
        // Personal info is the only row passed forceClick true, so it stays clickable after
        // completion.
        updateViewStatus(personInfo, verifyCenter.authPersonalInfoStatus, true)
        updateViewStatus(bankCard, verifyCenter.authBankInfoStatus, false)
        updateViewStatus(creditBankCard, verifyCenter.authCreditBankInfoStatus, false)
        // This visibility also decides which rule checkSubmit and the phone step apply.
        creditBankCard.visibility = verifyCenter.creditVisibility

        updateViewStatus(phone, verifyCenter.authPhoneRealNameStatus, false)
        updateViewStatus(zhima, verifyCenter.authSesameCreditStatus, false)
        updateViewStatus(jd, verifyCenter.authJdBaiTiaoStatus, false)

        // Must follow the updateViewStatus calls because it reads the isSelected flags they set.
        checkSubmit()
    }

    // VerifyCenterCallback calls this with finished false; the flag goes straight to showError.
    override fun getStatusFailed(message: String, finished: Boolean) {
        pullToRefreshView.setRefreshFailed()
        showError(message, finished)
    }

    // Status 3 and 2 both mark the row done and differ only in the right-hand text; a done row
    // stays clickable only if forceClick is true. Any other value, for example 0, shows not_submit
    // and leaves the row clickable and unselected.
    private fun updateViewStatus(view: TextViewPro, status: Int, forceClick: Boolean) {

        when (status) {
            3 -> {
                view.setLeftImageSelected(true)
                view.setRightTextSelected(true)
                view.setRightText(R.string.submitting)
                view.isClickable = forceClick
                view.isSelected = true
            }
            2 -> {
                view.setLeftImageSelected(true)
                view.setRightTextSelected(true)
                view.setRightText(R.string.already_submit)
                view.isClickable = forceClick
                view.isSelected = true
            }
            else -> {
                view.setLeftImageSelected(false)
                view.setRightTextSelected(false)
                view.setRightText(R.string.not_submit)
                view.isClickable = true
                view.isSelected = false
            }
        }
    }

    // Enables submit only when every required row is selected. With the credit card row visible
    // that means realName, face, personInfo, bankCard, creditBankCard, phone and zhima; otherwise
    // the same without creditBankCard. jd is never required, so all required rows done with jd not
    // done still enables submit.
    private fun checkSubmit() {

        if (creditBankCard.visibility == View.VISIBLE) {
            var isSelected = false

            if (realName.isSelected && face.isSelected &&
                    personInfo.isSelected && bankCard.isSelected) {
                if (creditBankCard.isSelected && phone.isSelected
                        && zhima.isSelected) {
                    isSelected = true
                }
            }

            submit.isSelected = isSelected
        } else {
            var isSelected = false

            if (realName.isSelected && face.isSelected &&
                    personInfo.isSelected && bankCard.isSelected && phone.isSelected) {

                if (zhima.isSelected) {
                    isSelected = true
                }
            }

            submit.isSelected = isSelected
        }
    }

    override fun onClick(v: View) {
        // Clicks that ClickUtils.isFastClick flags are dropped before any step is opened or
        // requested.
        if (ClickUtils.isFastClick()) return

        // The steps form a chain: each row proceeds only if the row before it is selected,
        // otherwise the verify_centet_role toast appears. realName has no prerequisite.
        when (v.id) {
            R.id.realName -> {
                val navigator = ActivityNavigator.from(this@VerifyCenterActivity)
                navigator.to(VerifyIdCardActivity::class.java)
                navigator.putExtra("key_loan_apply_id", applyId)
                navigator.start()
            }
            R.id.face -> if (realName.isSelected) {
                val navigator = ActivityNavigator.from(this@VerifyCenterActivity)
                navigator.to(VerifyFaceActivity::class.java)
                navigator.putExtra("key_loan_apply_id", applyId)
                navigator.start()
            } else {
                ToastUtils.showToast(context, R.string.verify_centet_role)
            }
            R.id.personInfo -> if (face.isSelected) {
                val navigator = ActivityNavigator.from(this@VerifyCenterActivity)
                navigator.to(VerifyPersonInfoActivity::class.java)
                navigator.putExtra("key_loan_apply_id", applyId)
                navigator.start()
            } else {
                ToastUtils.showToast(context, R.string.verify_centet_role)
            }
            R.id.bankCard -> if (personInfo.isSelected) {
                mPresenter.verifyBankCard(applyId, "recharge")
            } else {
                ToastUtils.showToast(context, R.string.verify_centet_role)
            }
            R.id.creditBankCard -> if (bankCard.isSelected) {
                mPresenter.verifyBankCard(applyId, "credit")
            } else {
                ToastUtils.showToast(context, R.string.verify_centet_role)
            }
            // 有信用卡认证时需先完成信用卡，否则需先完成银行卡
            R.id.phone -> if (creditBankCard.visibility == View.VISIBLE) {
                if (creditBankCard.isSelected) {
                    mPresenter.verifyPhone(applyId)
                } else {
                    ToastUtils.showToast(context, R.string.verify_centet_role)
                }
            } else {
                if (bankCard.isSelected) {
                    mPresenter.verifyPhone(applyId)
                } else {
                    ToastUtils.showToast(context, R.string.verify_centet_role)
                }
            }
            R.id.zhima -> {
                if (phone.isSelected) {
                    mPresenter.startZhimaVerify(applyId)
                } else {
                    ToastUtils.showToast(context, R.string.verify_centet_role)
                }
            }
            R.id.jd -> if (zhima.isSelected) {
                mPresenter.verifyJdBaiTiao(applyId)
            } else {
                ToastUtils.showToast(context, R.string.verify_centet_role)
            }
            // submit.isSelected is set only by checkSubmit, so this repeats its all-steps-done
            // check.
            R.id.submit -> if (submit.isSelected) {
                mPresenter.submitLoan(applyId)
            } else {
                ToastUtils.showToast(context, R.string.verify_centet_role)
            }
            else -> {
            }
        }
    }

}
