/*
 * Gathers a card number, bank and reserved phone and hands them to the presenter's save call;
 * there is no SMS step. Three loads start together once the view is set up: user info, agreements
 * and the cached card. Nothing here orders their replies, so the phone and number fill only empty
 * fields. checkSubmit is the single gate on submit and is rerun after every edit and reply that
 * changes its inputs.
 */
package com.telrilio.noah.modules.verify.bankcard

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.click
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.isBankCardNo
import com.telrilio.noah.extend.isMobile
import com.telrilio.noah.lfv2.LFV2OcrManager
import com.telrilio.noah.modules.card.bank.showBindCardProtocols
import com.telrilio.noah.network.response.model.ProtocolModel
import com.telrilio.noah.network.response.model.VerifyCardInitModel
import com.telrilio.noah.router.ActivityRouter
import kotlinx.android.synthetic.main.activity_verify_saving_card.*

/**
 * 储蓄卡认证页面
 *
 * Opened with key_loan_apply_id. The card holder is the verified user; the number, bank and
 * reserved phone are entered here (the last card entered is offered again) and saved with
 * verifyBankCardSave, which goes on to the loan submit screen.
 */
class VerifySavingCardActivity : BaseAppCompatActivity<VerifySavingCardPresenter, VerifySavingCardContract.View>(),
        VerifySavingCardContract.View {

    // Null when the extra is absent; passed unchanged to every presenter call.
    private var applyId: String? = null
    // Set by the number lookup, the cached card or the bank picker, whichever replies last; submit
    // stays disabled while it is empty.
    private var bankCode: String = ""

    override fun initPresenter(): VerifySavingCardPresenter = VerifySavingCardPresenter(this, this)

    override fun getLayoutID(): Int = R.layout.activity_verify_saving_card

    override fun initView() {
        applyId = intent.getStringExtra("key_loan_apply_id")
        title_view.setOnTitleBackListener { onBackPressed() }

        // A complete card number is looked up to learn its bank.
        et_bank_card_no.addInputWatcher {
            if (it.isBankCardNo()) {
                mPresenter?.getBankTypeByNo(it)
            }
            checkSubmit()
        }
        et_phone.addInputWatcher { checkSubmit() }

        iv_scan.clickWithTrigger {
            LFV2OcrManager.goToLFBankCardActivity(this, REQUEST_CODE_SCAN)
        }
        rl_bank_name.clickWithTrigger {
            // Uses the same "recharge" card type as the bank card screen.
            ActivityRouter.openSupportBank(this, mapOf("key_card_type" to "recharge"), REQUEST_CODE_SUPPORT_BANK)
        }
        iv_protocol_check.click {
            iv_protocol_check.isSelected = !iv_protocol_check.isSelected
            checkSubmit()
        }
        tv_submit.clickWithTrigger {
            // Sends the card number without spaces and the holder name as displayed.
            mPresenter?.verifyBankCardSave(applyId, cardNo(), bankCode, et_phone.text.toString(), tv_card_owner.text.toString())
        }

        // Starts disabled until inputs and replies make the gate pass.
        checkSubmit()
        mPresenter?.bankCardInit(applyId)
        mPresenter?.bindCardProtocol(applyId)
        mPresenter?.bankCardCache()
    }

    private fun cardNo(): String = et_bank_card_no.text.toString().replace(" ", "")

    private fun checkSubmit() {
        tv_submit.isEnabled = cardNo().isBankCardNo() && bankCode.isNotEmpty()
                && et_phone.text.toString().isMobile()
                && (ll_protocol.visibility != View.VISIBLE || iv_protocol_check.isSelected)
    }

    override fun showUserInfo(model: VerifyCardInitModel) {
        tv_card_owner.text = model.userName ?: ""
        // The phone is only prefilled when empty, so a typed or cached phone is kept.
        if (et_phone.text.isNullOrEmpty()) {
            et_phone.setText(model.phone ?: "")
        }
        tv_tips.text = model.tips
        tv_tips.visibility = if (model.tips.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun showProtocols(protocols: List<ProtocolModel>) {
        // Showing the agreements may tick the box or add the tick to the gate, so the gate is
        // rechecked.
        showBindCardProtocols(protocols, ll_protocol, ll_protocol_list, iv_protocol_check)
        checkSubmit()
    }

    override fun showBankCard(bankCard: BankCard?) {
        // With no cached card the screen stays as it is.
        if (bankCard == null) return
        // The cached number and phone fill only empty fields, so input typed before the reply is
        // kept.
        if (!bankCard.bankCardNo.isNullOrEmpty() && cardNo().isEmpty()) {
            et_bank_card_no.setText(bankCard.bankCardNo)
        }
        if (!bankCard.bindPhone.isNullOrEmpty() && et_phone.text.isNullOrEmpty()) {
            et_phone.setText(bankCard.bindPhone)
        }
        // The bank is always replaced, so a bank picked before this reply is overwritten.
        bankCode = bankCard.bankCode ?: ""
        tv_bank_name.text = bankCard.bankName ?: ""
        checkSubmit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SCAN -> {
                val bankCardResult = LFV2OcrManager.getBankCardResult()
                // Success from the scanner is resultCode 1, and the number is read from
                // LFV2OcrManager rather than from data.
                if (resultCode == 1 && bankCardResult != null) {
                    et_bank_card_no.setText(bankCardResult.cardNumber?.replace(" ", ""))
                }
            }
            REQUEST_CODE_SUPPORT_BANK -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Handled here rather than through showBankCard, so picking a bank never
                    // touches the number or phone; with no extra, Gson returns null and the bank
                    // is cleared.
                    val bankCard = Gson().fromJson(data.getStringExtra("key_bankcard_data"), BankCard::class.java)
                    bankCode = bankCard?.bankCode ?: ""
                    tv_bank_name.text = bankCard?.bankName ?: ""
                    checkSubmit()
                }
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_SCAN = 4099
        private const val REQUEST_CODE_SUPPORT_BANK = 4100
    }
}
