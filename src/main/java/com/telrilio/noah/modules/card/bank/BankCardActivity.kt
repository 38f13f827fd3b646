/*
 * Fills a card number, bank and phone from the extras, typing, OCR scanning or the bank picker,
 * then either returns the card or has the presenter bind it after an SMS code. Every edit and
 * presenter callback ends in checkSubmit, the one gate on the submit button. bankCode and
 * payChannelId are the shared state: lookups and the picker set the first, the SMS reply sets the
 * second, and both go out with the bind request.
 */
package com.telrilio.noah.modules.card.bank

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
import com.telrilio.noah.extend.isValidCode
import com.telrilio.noah.lfv2.LFV2OcrManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.response.model.ProtocolModel
import com.telrilio.noah.network.response.model.VerifySmsCodeResultModel
import com.telrilio.noah.router.ActivityRouter
import kotlinx.android.synthetic.main.activity_bank_card.*

/**
 * 银行卡绑定页面
 *
 * Extras: applyId, bankCardId (the card being replaced), mode and, for mode "01", the card shown
 * before (bankCardNo, bankCardName, bankCardNameCode). Mode "01" only picks a card: the card goes
 * back as JSON under "data" and the caller binds it. Modes "02" (receiving card of a loan) and
 * "03" (card for repayment) bind here with an SMS code and come back RESULT_OK without data.
 */
class BankCardActivity : BaseAppCompatActivity<BankCardPresenter, BankCardContract.View>(), BankCardContract.View {

    // Null when the extra is absent; passed unchanged to the protocol, SMS and bind calls.
    private var applyId: String? = null
    private var bankCardId: String = ""
    private var mode: String = "02"
    // Bank code for the entered number; submit stays disabled while it is empty.
    private var bankCode: String = ""
    // Set by showSmsCodeResult and empty until a code has been sent; bindCard carries it along
    // with the code.
    private var payChannelId: String = ""

    override fun initPresenter(): BankCardPresenter = BankCardPresenter(this, this)

    override fun getLayoutID(): Int = R.layout.activity_bank_card

    override fun initView() {
        applyId = intent.getStringExtra("applyId")
        bankCardId = intent.getStringExtra("bankCardId") ?: ""
        mode = intent.getStringExtra("mode") ?: "02"
        bankCode = intent.getStringExtra("bankCardNameCode") ?: ""
        et_bank_card_no.setText(intent.getStringExtra("bankCardNo") ?: "")
        tv_bank_name.text = intent.getStringExtra("bankCardName") ?: ""
        tv_card_owner.text = UserInfoManager.getUserInfo()?.userName ?: ""
        // In pick mode the SMS row is hidden, and checkSubmit drops the code from its gate.
        ll_sms_code.visibility = if (mode == MODE_PICK) View.GONE else View.VISIBLE

        title_view.setOnTitleBackListener { onBackPressed() }

        // A complete card number is looked up to learn its bank.
        et_bank_card_no.addInputWatcher {
            if (it.isBankCardNo()) {
                // The reply arrives in showBankCard, which replaces bankCode and the bank name.
                mPresenter?.getBankTypeByNo(CARD_TYPE, it)
            }
            // bankCode is not cleared on edits; the number check in checkSubmit is what disables
            // submit once the number becomes incomplete.
            checkSubmit()
        }
        et_phone.addInputWatcher { checkSubmit() }
        et_sms_code.addInputWatcher { checkSubmit() }

        iv_scan.clickWithTrigger {
            LFV2OcrManager.goToLFBankCardActivity(this, REQUEST_CODE_SCAN)
        }
        rl_bank_name.clickWithTrigger {
            ActivityRouter.openSupportBank(this, mapOf("key_card_type" to CARD_TYPE), REQUEST_CODE_SUPPORT_BANK)
        }
        iv_protocol_check.click {
            // While the agreement row is visible the tick is part of the gate, so the gate is
            // rechecked.
            iv_protocol_check.isSelected = !iv_protocol_check.isSelected
            checkSubmit()
        }

        btn_smscode.clickWithTrigger {
            val phone = et_phone.text.toString()
            // A phone failing isMobile only shows a toast; no request is sent.
            if (!phone.isMobile()) {
                toastFail(getString(R.string.input_correct_phone))
                return@clickWithTrigger
            }
            // The progress ends in showSmsCodeResult, which starts the countdown, or in
            // showSmsFail, which resets the button.
            btn_smscode.showProgress()
            mPresenter?.bindCardSendSms(applyId, CARD_TYPE, bankCode, cardNo(), phone)
        }

        tv_submit.clickWithTrigger {
            if (mode == MODE_PICK) {
                val bankCard = BankCard()
                bankCard.bankCardNo = cardNo()
                bankCard.bankName = tv_bank_name.text.toString()
                bankCard.bankCode = bankCode
                bankCard.bindPhone = et_phone.text.toString()
                bankCard.cardOwer = tv_card_owner.text.toString()
                setResult(Activity.RESULT_OK, Intent().putExtra("data", Gson().toJson(bankCard)))
                finish()
            } else {
                // The mode is sent as setUpType; the outcome returns through onBindSuccess.
                mPresenter?.bindCard(applyId, CARD_TYPE, bankCardId, bankCode, cardNo(),
                        et_phone.text.toString(), tv_card_owner.text.toString(), payChannelId,
                        et_sms_code.text.toString(), mode)
            }
        }

        // Sets the starting state, e.g. disabled when the extras hold no card or bank code.
        checkSubmit()
        mPresenter?.bindCardProtocol(applyId)
    }

    private fun cardNo(): String = et_bank_card_no.text.toString().replace(" ", "")

    // Example: mode "01" with a valid number, a bankCode, a valid phone and no agreement row
    // enables submit with the code empty; mode "02" also needs isValidCode on the code, and a
    // visible agreement row needs its tick.
    private fun checkSubmit() {
        tv_submit.isEnabled = cardNo().isBankCardNo() && bankCode.isNotEmpty()
                && et_phone.text.toString().isMobile()
                && (mode == MODE_PICK || et_sms_code.text.toString().isValidCode())
                && (ll_protocol.visibility != View.VISIBLE || iv_protocol_check.isSelected)
    }

    override fun showProtocols(protocols: List<ProtocolModel>) {
        showBindCardProtocols(protocols, ll_protocol, ll_protocol_list, iv_protocol_check)
        // Showing the row may add the tick to the gate or tick it already, so the gate is
        // rechecked.
        checkSubmit()
    }

    override fun showBankCard(bankCard: BankCard?) {
        // A null card clears both bank code and name, which disables submit.
        bankCode = bankCard?.bankCode ?: ""
        tv_bank_name.text = bankCard?.bankName ?: ""
        checkSubmit()
    }

    override fun showSmsCodeResult(result: VerifySmsCodeResultModel) {
        payChannelId = result.payChannelId ?: ""
        // The countdown length is the server's remainTime; when it ends the button is reset for
        // another request.
        btn_smscode.startCountDown(SMS_CODE_TYPE, result.remainTime) {
            btn_smscode.reset(SMS_CODE_TYPE)
        }
    }

    override fun showSmsFail(message: String) {
        btn_smscode.reset(SMS_CODE_TYPE)
        toastFail(message)
    }

    override fun onBindSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SCAN -> {
                val bankCardResult = LFV2OcrManager.getBankCardResult()
                // The scan result is read from LFV2OcrManager, not from data, and success here is
                // resultCode 1 rather than RESULT_OK.
                if (resultCode == 1 && bankCardResult != null) {
                    et_bank_card_no.setText(bankCardResult.cardNumber?.replace(" ", ""))
                }
            }
            REQUEST_CODE_SUPPORT_BANK -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picked bank is handled like a lookup reply; with no extra, Gson returns
                    // null and the bank is cleared.
                    showBankCard(Gson().fromJson(data.getStringExtra("key_bankcard_data"), BankCard::class.java))
                }
            }
        }
    }

    companion object {
        private const val MODE_PICK = "01"
        private const val CARD_TYPE = "recharge"
        private const val SMS_CODE_TYPE = "sms_type_bind_card"
        /**
         * Request codes that tell the scan result apart from the bank picker result in
         * onActivityResult.
         */
        private const val REQUEST_CODE_SCAN = 4099
        private const val REQUEST_CODE_SUPPORT_BANK = 4100
    }
}
