/*
 * Screen for binding a savings or credit bank card: the user types or scans a card number, the
 * bank is filled in by a lookup or picked from a list, a verification code is requested for the
 * bound phone, and the card is then submitted. Edits to the card field are debounced through
 * CardNumberTextWatcher and BankLookupHandler into presenter.queryBankInfo, while showBankCard
 * fills in a found bank. The shared bankCard record gathers number, bank code, phone, owner and
 * pay channel across these steps before submitCardInfo and submitBankCard send it. checkSubmit and
 * checkSendVerify recompute both buttons after each input change or result.
 */
package com.telrilio.noah.modules.card.bank.add

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.log.LogUtils
import com.telrilio.common.ui.permission.PermissionDenied
import com.telrilio.common.ui.permission.PermissionGranted
import com.telrilio.common.ui.permission.PermissionHelper
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.TopBar
import com.telrilio.common.widget.VerifyCodeButton
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.VerifyCodeResult
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.card.bank.select.support.SelectSupportBankActivity
import com.megvii.demo.BankCardScanActivity

class AddBankCardActivity : AppBaseActivity(), BankCardAddView, View.OnClickListener {
    /**
     * Loan application id from the launching intent; it may stay null and is passed unchanged to
     * both presenter calls.
     */
    private var applyId: String? = null
    /**
     * Either "recharge" for a savings card or whatever non-empty key_bank_type the caller sent;
     * being lateinit, updateUI and getCardType throw if they run before initNecessaryData assigns
     * it.
     */
    private lateinit var cardType: String
    /**
     * One record built up across the flow: bank code from the lookup or the picker, number and
     * phone from the fields, payChannelId from the verification-code result, and the owner at
     * submit.
     */
    private var bankCard: BankCard = BankCard()

    /**
     * Internal so BankLookupHandler can call queryBankInfo; assigned in onCreate.
     */
    internal lateinit var presenter: AddBankCardPresenter
    /**
     * This one instance serves both the phone field and the verification-code field, see
     * initViews.
     */
    private val phoneTextWatcher = FormTextWatcher(this)
    private val cardNumberTextWatcher = CardNumberTextWatcher(this)
    /**
     * Internal so CardNumberTextWatcher can cancel and reschedule lookups through it.
     */
    internal val bankLookupHandler = BankLookupHandler(this)

    /**
     * Submit is enabled only when card number, phone and verification code are all non-empty and
     * bankCard.bankCode has been set by showBankCard or the bank picker.
     */
    internal fun checkSubmit() {
        val phoneNumber = findViewById<EditTextPro>(R.id.phoneNumber)
        val cardView = findViewById<EditTextPro>(R.id.cardNumber)
        val verifyNumber = findViewById<EditTextPro>(R.id.verifyNumber)
        val btnSubmit = findViewById<TextView>(R.id.submit)

        btnSubmit.isEnabled = !TextUtils.isEmpty(cardView.inputText) &&
                !TextUtils.isEmpty(phoneNumber.inputText) &&
                !TextUtils.isEmpty(verifyNumber.inputText) &&
                !TextUtils.isEmpty(bankCard.bankCode)
    }

    override fun getCardType(): String {
        return cardType
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed result from either the scanner or the picker is only logged, and
        // the form stays as it was.
        if (resultCode != Activity.RESULT_OK) {
            LogUtils.e(TAG, "onActivityResult is failed")
            return
        }

        when (requestCode) {
            REQUEST_CODE_SCAN_CARD -> {
                val cardNumData = data?.getStringExtra("bankNum")!!
                // Spaces are stripped from the scanned number, e.g. "6222 0212 3456" becomes
                // "622202123456" before it goes into the field.
                val cardNum = cardNumData.replace(" ", "")
                findViewById<EditTextPro>(R.id.cardNumber).inputText = cardNum
            }
            REQUEST_CODE_SELECT_SUPPORT_BANK -> {
                // The picker returns the chosen bank as a JSON string, parsed back into a
                // BankCard; only its code and name are copied into the form's record.
                val bankCard = JSON.parseObject(data?.getStringExtra(EXTRA_SUPPORT_BANK_INFO), BankCard::class.java)

                this.bankCard.bankCode = bankCard.bankCode
                this.bankCard.bankName = bankCard.bankName

                val bankImage = findViewById<ImageView>(R.id.bankImage)
                bankImage.loadImage(bankCard?.bankIconUrl)

                val bankNameView = findViewById<TextView>(R.id.bankName)
                bankNameView.text = bankCard?.bankName
                // The tag carries the bank code that the submit branch of onClick reads back.
                bankNameView.tag = bankCard.bankCode

                // A bank chosen by hand can complete the form, so both buttons are rechecked.
                checkSubmit()
                checkSendVerify()
            }
        }
    }

    private fun gotoScanCard() {
        val intent = Intent(this, BankCardScanActivity::class.java)
        intent.putExtra("key_isdebuge", false)
        intent.putExtra("key_isallcard", true)
        startActivityForResult(intent, REQUEST_CODE_SCAN_CARD)
    }

    override fun onClick(v: View) {
        // Taps that ClickUtils reports as too fast are dropped, so one quick double tap cannot
        // start two scans, pickers or requests.
        if (ClickUtils.isFastClick()) {
            return
        }

        when (v.id) {
            R.id.cardNumber -> {
                // Tapping the card field opens the scanner; without camera permission it asks
                // first, and the annotated permissionGranted or permissionDenied carries on.
                if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                    gotoScanCard()
                } else {
                    requestPermission()
                }
            }

            R.id.bankNameContainer -> {
                // Opens the bank list, passing the same card type on; the choice comes back to
                // onActivityResult under REQUEST_CODE_SELECT_SUPPORT_BANK.
                val navigator = ActivityNavigator.from(context)
                navigator.to(SelectSupportBankActivity::class.java)
                navigator.putExtra("key_bank_type", cardType)
                navigator.requestCode(REQUEST_CODE_SELECT_SUPPORT_BANK)
                navigator.start()
            }

            R.id.sendVerifyCode -> {
                // The button enters its sending state before the request; showVerifyCodeResult
                // later starts its countdown and showVerifyCodeError resets it.
                findViewById<VerifyCodeButton>(R.id.sendVerifyCode).startSending()

                bankCard.bankCardNo = findViewById<EditTextPro>(R.id.cardNumber).inputText
                presenter.submitCardInfo(applyId, bankCard, findViewById<EditTextPro>(R.id.phoneNumber).inputText)
            }

            R.id.submit -> {
                // Submit rebuilds the record from the current fields, so edits made after the code
                // was sent are used, while payChannelId stays from the last showVerifyCodeResult.
                bankCard.bindPhone = findViewById<EditTextPro>(R.id.phoneNumber).inputText
                bankCard.cardOwer = UserManager.getInstance().getUser(context)?.userName
                // The tag holds the bank code last set by showBankCard or the picker.
                bankCard.bankCode = findViewById<TextView>(R.id.bankName).tag as String
                bankCard.bankCardNo = findViewById<EditTextPro>(R.id.cardNumber).inputText
                presenter.submitBankCard(applyId, bankCard, findViewById<EditTextPro>(R.id.verifyNumber).inputText)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_bank_card)
        presenter = BankCardAddPresenter(this)
    }

    override fun onResume() {
        super.onResume()

        // The name row is refreshed on every resume, so it shows the user who is logged in at that
        // moment.
        if (requireLogin()) {
            findViewById<TextViewPro>(R.id.userName).rightTextView.text = user?.userName
        }
    }

    @PermissionDenied(REQUEST_CODE_ACCESS_CAMERA)
    fun permissionDenied() {
        // Refusing the camera closes the whole screen, not only the scan.
        finish()
    }

    @PermissionGranted(REQUEST_CODE_ACCESS_CAMERA)
    fun permissionGranted() {
        gotoScanCard()
    }

    override fun initNecessaryData() {
        super.initNecessaryData()

        val intent = intent
        if (intent != null) {
            applyId = intent.getStringExtra("key_loan_apply_id")
        }

        val bankType = intent?.getStringExtra("key_bank_type")
        // A missing or empty extra falls back to "recharge"; e.g. "credit" is kept as it is, and
        // updateUI then shows the credit-card texts.
        cardType = if (TextUtils.isEmpty(bankType)) "recharge" else bankType!!
    }

    override fun initViews() {
        super.initViews()

        // Card-number edits only schedule a bank lookup, while the phone and code fields recheck
        // the buttons directly.
        findViewById<EditTextPro>(R.id.cardNumber).addTextChangedListener(cardNumberTextWatcher)
        findViewById<EditTextPro>(R.id.cardNumber).setOnClickListener(this)
        findViewById<EditTextPro>(R.id.phoneNumber).addTextChangedListener(phoneTextWatcher)
        findViewById<EditTextPro>(R.id.phoneNumber).inputText = user?.phone
        findViewById<EditTextPro>(R.id.verifyNumber).addTextChangedListener(phoneTextWatcher)

        findViewById<TextViewPro>(R.id.bankNameContainer).setOnClickListener(this)
        // The tag starts as an empty string, so the cast in the submit branch reads a String
        // before any bank is known.
        findViewById<TextView>(R.id.bankName).tag = ""

        findViewById<VerifyCodeButton>(R.id.sendVerifyCode).setOnClickListener(this)
        // Both buttons start disabled. Only the text watchers, showBankCard, the bank picker
        // result and showError enable them.
        findViewById<VerifyCodeButton>(R.id.sendVerifyCode).isEnabled = false

        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.submit).isEnabled = false

        // Reads cardType, so initNecessaryData must have assigned it before this runs.
        updateUI()
    }

    private fun requestPermission() {
        val request = PermissionHelper.request(this)
        request.permissions(Manifest.permission.CAMERA)
        request.requestCode(REQUEST_CODE_ACCESS_CAMERA)
        request.start()
    }

    private fun updateUI() {
        // Only "recharge" gets the savings-card texts; any other card type gets the credit-card
        // texts.
        if (TextUtils.equals(cardType, "recharge")) {
            // 储蓄卡
            findViewById<TopBar>(R.id.topBar).setText(R.string.add_saving_bank_card)
            findViewById<EditTextPro>(R.id.cardNumber).setInputHint(getString(R.string.hint_card_number))
            findViewById<EditTextPro>(R.id.phoneNumber).setInputHint(getString(R.string.hint_card_phone_number))
        } else {
            // 信用卡
            findViewById<TopBar>(R.id.topBar).setText(R.string.add_credit_bank_card)
            findViewById<EditTextPro>(R.id.cardNumber).setInputHint(getString(R.string.hint_credit_card_number))
            findViewById<EditTextPro>(R.id.phoneNumber).setInputHint(getString(R.string.hint_credit_card_phone_number))
        }
    }

    override fun showBankCard(info: BankCard) {
        // A lookup result without a bank code is ignored, so a bank shown earlier and the button
        // states stay unchanged.
        if (TextUtils.isEmpty(info.bankCode)) {
            return
        }

        // The number is read from the field when the result arrives, not when the lookup was
        // scheduled.
        bankCard.bankCardNo = findViewById<EditTextPro>(R.id.cardNumber).inputText
        bankCard.cardType = cardType
        bankCard.bankCode = info.bankCode

        val bankImage = findViewById<ImageView>(R.id.bankImage)
        bankImage.loadImage(info.bankIconUrl)


        val bankNameView = findViewById<TextView>(R.id.bankName)
        bankNameView.text = info.bankName
        bankNameView.tag = info.bankCode

        checkSubmit()
        checkSendVerify()
    }

    override fun showVerifyCodeResult(result: VerifyCodeResult) {
        // Records the phone the code went to and the pay channel for the later submit; remainTime
        // sets how long the countdown runs.
        bankCard.bindPhone = findViewById<EditTextPro>(R.id.phoneNumber).inputText
        bankCard.payChannelId = result.payChannelId
        findViewById<VerifyCodeButton>(R.id.sendVerifyCode).startCountDown(result.remainTime)
    }

    internal fun checkSendVerify() {
        val verifyCodeBtn = findViewById<VerifyCodeButton>(R.id.sendVerifyCode)
        // Sending a code needs only a phone number and a bank code; the card number is not checked
        // here.
        verifyCodeBtn.isEnabled = !TextUtils.isEmpty(findViewById<EditTextPro>(R.id.phoneNumber).inputText) &&
                !TextUtils.isEmpty(bankCard.bankCode)
    }

    override fun showError(message: String) {
        showToast(message)
        // After a failed request the buttons are recomputed from the current input.
        checkSubmit()
        checkSendVerify()
    }

    override fun showVerifyCodeError(message: String) {
        // Leaves the sending state so the user can request a code again.
        findViewById<VerifyCodeButton>(R.id.sendVerifyCode).reset()
        showMessage(message)
    }

    override fun finishBinding() {
        // Tells the caller the card was bound before closing.
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        private const val EXTRA_SUPPORT_BANK_INFO = "key_bank_info"

        private const val TAG = "AddBankCardActivity"

        /**
         * These codes only need to be distinct: the scan and picker codes route results in
         * onActivityResult, and the camera code ties requestPermission to the annotated callbacks.
         */
        private const val REQUEST_CODE_SCAN_CARD = 1
        private const val REQUEST_CODE_SELECT_SUPPORT_BANK = 3
        private const val REQUEST_CODE_ACCESS_CAMERA = 2
    }
}
