/*
 * Runs the savings-card verification step of a loan application. The screen either submits one of
 * the user's existing cards from a list or binds a new card, whose number is typed or scanned by
 * camera, whose bank is looked up or picked, and which is confirmed with an SMS code.
 * initNecessaryData reads the apply id and the JSON card details from the intent, and initViews
 * relies on those details having been parsed there. Input changes and presenter callbacks
 * (showBankCard, showVerifyCodeResult and the error methods) update mBankCard and re-run
 * checkSubmit and checkSendVerify to toggle the buttons. onBankCardUpdated ends the screen with
 * RESULT_OK.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.telrilio.common.extensions.enableLayoutTransition
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.SpannableStringUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.ui.log.LogUtils
import com.telrilio.common.ui.permission.PermissionDenied
import com.telrilio.common.ui.permission.PermissionGranted
import com.telrilio.common.ui.permission.PermissionHelper
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.InitVerifyBankCardResult
import com.telrilio.noah.entries.result.VerifyCodeResult
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.card.bank.select.support.SelectSupportBankActivity
import com.megvii.demo.BankCardScanActivity
import kotlinx.android.synthetic.main.activity_step_verify_saving_card.*

class VerifySavingCardActivity : AppBaseActivity(), VerifySavingCardView, View.OnClickListener {

    internal lateinit var mPresenter: VerifySavingCardPresenter
    internal lateinit var mAdapter: VerifySavingCardAdapter
    private var mApplyId: String? = null
    private lateinit var mInitVerifyBankCardResult: InitVerifyBankCardResult
    // Collects the new card's fields step by step: bank code from lookup or picker, payChannelId
    // from the code request, then phone, owner and trimmed number at submit.
    private var mBankCard = BankCard()
    // The watchers and the handler each get this activity as a back-reference and are built before
    // any view exists.
    private val mTextWatcher = InputChangeWatcher(this)
    private val mBankCardTextWatcher = DelayedCardNumberWatcher(this)
    internal val mH = CardNumberCheckHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_verify_saving_card)
        mPresenter = VerifySavingCardPresenterImpl(this)
        checkSubmit()
    }

    // Submit is enabled when all three inputs and a bank code are present, or otherwise whenever
    // the list has a selected card. For example, an empty phone with a selected existing card
    // still enables submit.
    internal fun checkSubmit() {
        val enable = when {
            TextUtils.isEmpty(cardNumber.inputText) -> false
            TextUtils.isEmpty(phoneNumber.inputText) -> false
            TextUtils.isEmpty(verifyNumber.inputText) -> false
            TextUtils.isEmpty(mBankCard.bankCode) -> false
            else -> true
        }
        submit.isEnabled = if (enable) {
            true
        } else {
            mAdapter.getSelectedCard() != null
        }
    }

    // The tip is highlighted in the accent colour over the span where the key string first appears
    // inside the formatted text.
    private fun getTipString(): SpannableString {
        val key = getString(R.string.verify_saving_card_key)
        val tipString = getString(R.string.verify_saving_card_tip, key)
        val start = tipString.indexOf(key)
        return SpannableStringUtils.getSpannableString(this, tipString, start, start + key.length, R.color.color_accent)
    }

    override fun onClick(v: View) {
        // Taps that ClickUtils counts as too fast are dropped, so a double tap cannot send two
        // requests.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.bankNameContainer -> {
                val nav = ActivityNavigator.from(context)
                nav.target(SelectSupportBankActivity::class.java)
                nav.addParam("key_bank_type", "recharge")
                nav.requestCode(REQUEST_CODE_SELECT_BANK)
                nav.start()
            }
            R.id.sendVerifyCode -> {
                sendVerifyCode.startSending()
                // The number is sent as typed, spaces included; only the submit path strips
                // spaces.
                mBankCard.bankCardNo = cardNumber.inputText
                mPresenter.sendVerifyCode(mApplyId, mBankCard, phoneNumber.inputText)
            }
            R.id.addCard -> {
                // This only acts when switching from list mode. Clearing the adapter's selection
                // makes submit take the new-card branch.
                if (!addCard.isSelected) {
                    addCard.isSelected = true
                    addBankCardRoot.visibility = View.VISIBLE
                    mAdapter.setSelectedCard(null)
                }
            }
            R.id.cardNumber -> {
                // Tapping the card field opens the camera scanner rather than editing, and asks
                // for camera permission first if needed.
                if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                    gotoScanCard()
                } else {
                    requestPermission()
                }
            }
            R.id.submit -> {
                // The selected state of addCard decides the mode: a new card is bound with the SMS
                // code, otherwise the chosen list card's id (possibly null) is checked.
                if (addCard.isSelected) {
                    mBankCard.bindPhone = phoneNumber.inputText
                    mBankCard.cardOwer = mInitVerifyBankCardResult.userName
                    // bankName.tag holds the bank code as a String. It starts as "" in initViews
                    // so this cast holds even before a bank is chosen.
                    mBankCard.bankCode = bankName.tag as String
                    mBankCard.bankCardNo = cardNumber.inputText.replace(" ", "")
                    mPresenter.submitBankCard(mApplyId, mBankCard, verifyNumber.inputText)
                } else {
                    mPresenter.checkBankCard(mApplyId, mAdapter.getSelectedCard()?.cardId)
                }
            }
        }
    }

    private fun gotoScanCard() {
        val intent = Intent(this, BankCardScanActivity::class.java)
        intent.putExtra("key_isdebuge", false) //是否是调试模式
        intent.putExtra("key_isallcard", true)
        startActivityForResult(intent, REQUEST_CODE_SCAN_BANK)
    }

    private fun requestPermission() {
        val helper = PermissionHelper.with(this)
        helper.permissions(Manifest.permission.CAMERA)
        helper.requestCode(REQUEST_CODE_PERMISSION_CAMERA)
        helper.request()
    }

    // Refusing camera access closes the whole screen, not just the scan.
    @PermissionDenied(REQUEST_CODE_PERMISSION_CAMERA)
    fun permissionDenied() {
        finish()
    }

    @PermissionGranted(REQUEST_CODE_PERMISSION_CAMERA)
    fun permissionGranted() {
        gotoScanCard()
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        // The apply id may be null and is passed to the presenter unchanged.
        mApplyId = intent.getStringExtra("key_loan_apply_id")
        val bankDetail = intent.getStringExtra("key_bank_detail")
        // Card details are parsed only when present; initViews reads mInitVerifyBankCardResult
        // unconditionally.
        if (!bankDetail.isNullOrEmpty()) {
            mInitVerifyBankCardResult = JSON.parseObject(bankDetail, InitVerifyBankCardResult::class.java)
        }
    }

    override fun initViews() {
        super.initViews()

        container.enableLayoutTransition()

        tip.text = getTipString()

        mAdapter = VerifySavingCardAdapter(context)
        mAdapter.replaceItems(mInitVerifyBankCardResult.bankCardList)
        mAdapter.setItemClickListener(BankCardSelectListener(this))
        list.adapter = mAdapter
        addCard.setOnClickListener(this)
        // The starting mode follows the adapter: with no preselected card the new-card form is
        // shown, otherwise it is hidden.
        if (mAdapter.getSelectedCard() == null) {
            addCard.isSelected = true
            addBankCardRoot.visibility = View.VISIBLE
        } else {
            addCard.isSelected = false
            addBankCardRoot.visibility = View.GONE
        }

        userName.rightTextView.text = mInitVerifyBankCardResult.userName
        cardNumber.addTextChangedListener(mBankCardTextWatcher)
        cardNumber.setOnClickListener(this)
        phoneNumber.addTextChangedListener(mTextWatcher)
        // The phone field is prefilled from the passed-in details.
        phoneNumber.inputText = mInitVerifyBankCardResult.phone
        verifyNumber.addTextChangedListener(mTextWatcher)
        bankNameContainer.setOnClickListener(this)
        bankName.tag = ""
        sendVerifyCode.setOnClickListener(this)
        // Both buttons start disabled until checkSendVerify or checkSubmit enable them.
        sendVerifyCode.isEnabled = false
        submit.setOnClickListener(this)
        submit.isEnabled = false
    }

    override fun showBankCard(info: BankCard) {
        // A lookup result without a bank code is ignored, leaving the current bank and button
        // states untouched.
        if (TextUtils.isEmpty(info.bankCode)) {
            return
        }
        mBankCard.bankCardNo = cardNumber.inputText
        mBankCard.cardType = "recharge"
        mBankCard.bankCode = info.bankCode
        bankImage.loadImage(info.bankIconUrl)
        bankName.text = info.bankName
        bankName.tag = info.bankCode

        checkSubmit()
        checkSendVerify()
    }

    internal fun checkSendVerify() {
        // Sending a code needs only a phone and a bank code; the card number itself is not
        // checked.
        sendVerifyCode.isEnabled = !TextUtils.isEmpty(phoneNumber.inputText) && !TextUtils.isEmpty(mBankCard.bankCode)
    }

    override fun showBankCardError(message: String) {
        showToast(message)
        checkSubmit()
        checkSendVerify()
    }

    override fun showVerifyCodeResult(result: VerifyCodeResult) {
        mBankCard.bindPhone = phoneNumber.inputText
        // payChannelId from the code request is kept on the card for the later submit, and
        // remainTime drives the button countdown.
        mBankCard.payChannelId = result.payChannelId
        sendVerifyCode.startCountDown(result.remainTime)
    }

    override fun showVerifyCodeError(message: String) {
        // Resetting the button lets the user request a code again after a failure.
        sendVerifyCode.reset()
        showMessageDialog(message)
    }

    override fun onBankCardUpdated() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as a cancelled scan or bank picker, is only logged and changes
        // nothing.
        if (resultCode != Activity.RESULT_OK) {
            LogUtils.e("VerifySavingCardActivity", "onActivityResult is failed")
            return
        }
        when (requestCode) {
            REQUEST_CODE_SCAN_BANK -> {
                val bankNum = data?.getStringExtra("bankNum")!!
                // The scanner's number has its spaces removed, e.g. "6222 0200" becomes
                // "62220200", which fills the field and is looked up. The presenter answers
                // through showBankCard or showBankCardError.
                val cardNum = bankNum.replace(" ", "")
                cardNumber.inputText = cardNum
                mPresenter.queryBankCard(cardNum)
            }
            REQUEST_CODE_SELECT_BANK -> {
                // The picker returns the bank as JSON under key_bank_info, which is parsed into a
                // BankCard whose code and name are copied onto mBankCard.
                val bankCard = JSON.parseObject(data?.getStringExtra("key_bank_info"), BankCard::class.java)
                mBankCard.bankCode = bankCard.bankCode
                mBankCard.bankName = bankCard.bankName
                bankImage.loadImage(bankCard?.bankIconUrl)
                bankName.text = bankCard?.bankName
                bankName.tag = bankCard.bankCode
                checkSubmit()
                checkSendVerify()
            }
        }
    }

    companion object {
        /**
         * The three distinct codes route results in onActivityResult and match the permission
         * callbacks to the camera request.
         */
        private const val REQUEST_CODE_SCAN_BANK = 1
        private const val REQUEST_CODE_PERMISSION_CAMERA = 2
        private const val REQUEST_CODE_SELECT_BANK = 3
    }
}
