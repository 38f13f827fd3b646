/*
 * Runs the credit card verification step of a loan application, where the user either confirms a
 * card already on file or adds a new one. The card list, user name, phone and promotion come from
 * a JSON extra parsed in initNecessaryData, and initViews builds the screen from it. A new card is
 * filled in by camera scan or typing, then a bank is chosen, an SMS code is requested and the card
 * is bound. The shared bankCard object collects bank code, phone and pay channel across these
 * steps, and presenter callbacks update it and re-run checkSubmit and checkSendVerify.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.telrilio.common.extensions.enableLayoutTransition
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.SpannableStringUtils
import com.telrilio.common.ui.log.LogUtils
import com.telrilio.common.ui.permission.PermissionDenied
import com.telrilio.common.ui.permission.PermissionGranted
import com.telrilio.common.ui.permission.PermissionHelper
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.VerifyCodeButton
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.common.widget.imageview.ScaleImageView
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.InitVerifyBankCardResult
import com.telrilio.noah.entries.result.VerifyCodeResult
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.base.OnlyWebActivity
import com.telrilio.noah.modules.card.bank.select.support.SelectSupportBankActivity
import com.telrilio.noah.modules.main.MainActivity
import com.megvii.demo.BankCardScanActivity

class VerifyCreditCardActivity : AppBaseActivity(), VerifyCardView, View.OnClickListener {
   companion object {
   }

   /**
    * Assigned in onCreate; it reports back through the VerifyCardView overrides in this class.
    */
   internal lateinit var presenter: VerifyCardPresenter
   /**
    * Assigned in initViews; checkSubmit reads it, so it must exist before any checkSubmit call,
    * including the one in onCreate.
    */
   internal lateinit var adapter: VerifyBankCardAdapter

   private var applyId: String? = null

   /**
    * Set only when the intent carries a non-empty key_bank_detail; initViews and the promotion
    * click read it.
    */
   private lateinit var initBankCardInfo: InitVerifyBankCardResult
   /**
    * Collects the new card's data. Its bankCode comes from the bank picker or a card lookup, and
    * payChannelId comes from the SMS code result; submitBindCard then sends it.
    */
   private var bankCard = BankCard()

   /**
    * The first watcher is attached to the phone and code fields, the second to the card number
    * field in initViews.
    */
   private val textWatcher = CardNumberChangeWatcher(this)
   private val bankCardTextWatcher = CardNumberDebounceWatcher(this)
   internal val handler = CardNumberHandler(this)

   internal fun checkSubmit() {
      val confirmCard = findViewById<TextView>(R.id.submit)

      // The new card form counts as complete only when all three inputs are non-empty and a bank
      // code is known.
      val isEnable = !TextUtils.isEmpty((findViewById<EditTextPro>(R.id.cardNumber)).inputText)
              && !TextUtils.isEmpty((findViewById<EditTextPro>(R.id.phoneNumber)).inputText)
              && !TextUtils.isEmpty((findViewById<EditTextPro>(R.id.verifyNumber)).inputText)
              && !TextUtils.isEmpty(bankCard.bankCode)

      // An existing card chosen in the list enables submit even when the form is empty.
      confirmCard.isEnabled = isEnable || adapter.getSelectedCard() != null
   }

   private fun getTipString(): SpannableString {
      val key = getString(R.string.verify_credit_card_key)
      val tip = getString(R.string.verify_credit_card_tip, key)
      // Only the first occurrence of the key inside the tip gets the accent color.
      val index = tip.indexOf(key, 0)
      return SpannableStringUtils.getSpannableString(this,
              tip,
              index,
              index + key.length,
              R.color.color_accent)
   }

   override fun onClick(v: View) {
      // Repeated fast taps are dropped, so one tap cannot send two SMS or submit requests.
      if (ClickUtils.isFastClick()) {
         return
      }
      when (v.id) {
         R.id.addCard -> {
            // Add mode only switches on here, and clearing the list selection keeps the two modes
            // exclusive. Leaving add mode happens outside this class.
            if (!(findViewById<TextView>(R.id.addCard)).isSelected) {
               (findViewById<TextView>(R.id.addCard)).isSelected = true
               (findViewById<LinearLayout>(R.id.addBankCardRoot)).visibility = View.VISIBLE
               adapter.setSelectedCard(null)
            }
         }
         R.id.bankNameContainer -> {
            val selectBankNavigator = ActivityNavigator.from(context)
            selectBankNavigator.to(SelectSupportBankActivity::class.java)
            // Request code 3 is handled in onActivityResult, which copies the chosen bank into
            // bankCard.
            selectBankNavigator.putExtra("key_bank_type", "recharge")
            selectBankNavigator.requestCode(3)
            selectBankNavigator.start()
         }
         R.id.cardNumber -> {
            // Tapping the card number opens the scanner. If the camera permission is missing, it
            // is requested first, and the annotated handlers with code 2 continue from there.
            if (PermissionHelper.hasPermission(this@VerifyCreditCardActivity, Manifest.permission.CAMERA))
               gotoScanCard()
            else
               requestPermission()
         }
         R.id.recommendCreditCard -> {
            val moreProduct = initBankCardInfo.moreProduct
            // A redirectType of 1 goes to the home screen in a fresh task, which clears this flow
            // from the back stack. Any other value opens redirectUrl in a web page.
            if (moreProduct.redirectType == 1) {
               val navigator = ActivityNavigator.from(context)
               navigator.to(MainActivity::class.java)
               navigator.putExtra("key_home_saving_type", true)
               navigator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
               navigator.clearTop()
               navigator.start()
            } else {
               val webNavigator = ActivityNavigator.from(context)
               webNavigator.to(OnlyWebActivity::class.java)
               webNavigator.putExtra("key_content", moreProduct.redirectUrl)
               webNavigator.start()
            }
         }
         R.id.sendVerifyCode -> {
            (findViewById<VerifyCodeButton>(R.id.sendVerifyCode)).startSending()

            // The card number is stored exactly as typed, spaces included. Submit strips spaces
            // before binding.
            bankCard.bankCardNo = (findViewById<EditTextPro>(R.id.cardNumber)).inputText

            presenter.requestSmsCode(applyId,
                    bankCard,
                    (findViewById<EditTextPro>(R.id.phoneNumber)).inputText)
         }
         R.id.submit -> {
            val isAddCard = (findViewById<TextView>(R.id.addCard)).isSelected
            if (isAddCard) {
               bankCard.bindPhone = (findViewById<EditTextPro>(R.id.phoneNumber)).inputText
               bankCard.cardOwer = initBankCardInfo.userName
               // The tag starts as an empty string in initViews and later holds the bank code, so
               // this cast reads a String.
               bankCard.bankCode = (findViewById<TextView>(R.id.bankName)).tag as String
               bankCard.bankCardNo = (findViewById<EditTextPro>(R.id.cardNumber)).inputText.replace(" ", "")
               presenter.submitBindCard(applyId,
                       bankCard,
                       (findViewById<EditTextPro>(R.id.verifyNumber)).inputText)
            } else {
               val selectedCard = adapter.getSelectedCard()
               // The cardId may be null if nothing is selected.
               presenter.confirmBankCard(applyId, selectedCard?.cardId)
            }
         }
      }
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      setContentView(R.layout.activity_verify_credit_card)

      presenter = CreditCardPresenter(this)

      // Re-checks the submit button right after setup, using the current inputs and list
      // selection.
      checkSubmit()
   }

   override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
      super.onActivityResult(requestCode, resultCode, intent)

      if (resultCode == Activity.RESULT_OK) {
         when (requestCode) {
            1 -> {
               // The scanner returns the number with spaces, which are removed before the field is
               // filled and the bank is looked up. The lookup result comes back through
               // onBankCardLoaded.
               val bandCardNum = intent?.getStringExtra("bankNum")!!.replace(" ", "")
               (findViewById<EditTextPro>(R.id.cardNumber)).setInputText(bandCardNum)
               presenter.queryBankCard(bandCardNum)
            }
            3 -> {
               // The local bankCard here is the parsed pick; only its code and name are copied
               // into the field of the same name.
               val bankCard = JSON.parseObject(intent?.getStringExtra("key_bank_info"), BankCard::class.java)
               this.bankCard.bankCode = bankCard.bankCode
               this.bankCard.bankName = bankCard.bankName
               (findViewById<ImageView>(R.id.bankImage)).loadImage(bankCard?.bankIconUrl)
               (findViewById<TextView>(R.id.bankName)).text = bankCard?.bankName
               (findViewById<TextView>(R.id.bankName)).tag = bankCard.bankCode
               // The bank code just changed, so both buttons are re-evaluated.
               checkSubmit()
               checkSendVerify()
            }
         }
      } else {
         // Cancelled or failed results leave the form unchanged.
         LogUtils.e("VerifyCreditCardActivity", "onActivityResult is failed")
      }
   }

   @PermissionDenied(2)
   fun permissionDenied() {
      finish()
   }

   @PermissionGranted(2)
   fun permissionGranted() {
      gotoScanCard()
   }

   override fun initNecessaryData() {
      super.initNecessaryData()

      if (null != intent) {
         // The apply ID is passed unchanged to every presenter request.
         applyId = intent.getStringExtra("key_loan_apply_id")
         val initBankData = intent.getStringExtra("key_bank_detail")
         if (initBankData != null && initBankData.isNotEmpty()) {
            initBankCardInfo = JSON.parseObject(initBankData, InitVerifyBankCardResult::class.java)
         }
      }
   }

   override fun initViews() {
      super.initViews()

      (findViewById<LinearLayout>(R.id.container)).enableLayoutTransition()

      (findViewById<TextView>(R.id.tip)).text = getTipString()
      adapter = VerifyBankCardAdapter(context)

      // The saved cards are loaded first, so the selection check below sees the adapter's state
      // after the list is filled.
      adapter.replaceItems(initBankCardInfo.bankCardList)
      adapter.setItemClickListener(BankCardSelectListener(this))

      (findViewById<RecyclerView>(R.id.list)).adapter = adapter

      (findViewById<TextView>(R.id.subTip)).text = initBankCardInfo.tips
      (findViewById<TextView>(R.id.subTip)).visibility = initBankCardInfo.tipsVisibility

      (findViewById<TextView>(R.id.addCard)).setOnClickListener(this@VerifyCreditCardActivity)
      // Add mode is shown whenever the adapter reports no selected card after the list is loaded.
      val isAddCard = adapter.getSelectedCard() == null

      if (isAddCard) {
         (findViewById<TextView>(R.id.addCard)).isSelected = true
         (findViewById<LinearLayout>(R.id.addBankCardRoot)).visibility = View.VISIBLE
      } else {
         (findViewById<TextView>(R.id.addCard)).isSelected = false
         (findViewById<LinearLayout>(R.id.addBankCardRoot)).visibility = View.GONE
      }

      (findViewById<TextViewPro>(R.id.userName)).rightTextView.text = initBankCardInfo.userName

      (findViewById<EditTextPro>(R.id.cardNumber)).addTextChangedListener(bankCardTextWatcher)
      (findViewById<EditTextPro>(R.id.cardNumber)).setInputHint(getString(R.string.hint_credit_card_number))
      (findViewById<EditTextPro>(R.id.cardNumber)).setOnClickListener(this@VerifyCreditCardActivity)

      (findViewById<EditTextPro>(R.id.phoneNumber)).addTextChangedListener(textWatcher)
      (findViewById<EditTextPro>(R.id.phoneNumber)).setInputHint(getString(R.string.hint_credit_card_phone_number))
      (findViewById<EditTextPro>(R.id.phoneNumber)).setInputText(initBankCardInfo.phone)

      (findViewById<EditTextPro>(R.id.verifyNumber)).addTextChangedListener(textWatcher)

      (findViewById<TextViewPro>(R.id.bankNameContainer)).setOnClickListener(this@VerifyCreditCardActivity)

      (findViewById<TextView>(R.id.bankName)).tag = ""

      (findViewById<VerifyCodeButton>(R.id.sendVerifyCode)).setOnClickListener(this@VerifyCreditCardActivity)
      (findViewById<VerifyCodeButton>(R.id.sendVerifyCode)).isEnabled = false

      (findViewById<TextView>(R.id.submit)).setOnClickListener(this@VerifyCreditCardActivity)
      (findViewById<TextView>(R.id.submit)).isEnabled = false

      // With no promotion the banner is hidden. Otherwise it becomes clickable and shows the
      // promotion picture.
      initBankCardInfo.moreProduct.let {
         if (null == it) {
            (findViewById<ScaleImageView>(R.id.recommendCreditCard)).visibility = View.GONE
         } else {
            (findViewById<ScaleImageView>(R.id.recommendCreditCard)).visibility = View.VISIBLE
            (findViewById<ScaleImageView>(R.id.recommendCreditCard)).setOnClickListener(this@VerifyCreditCardActivity)
            (findViewById<ScaleImageView>(R.id.recommendCreditCard)).loadImage(initBankCardInfo.moreProduct!!.picUrl)
         }
      }
   }

   private fun requestPermission() {
      // Request code 2 links this request to permissionGranted and permissionDenied.
      val request = PermissionHelper.with(this)
      request.permissions(Manifest.permission.CAMERA)
      request.requestCode(2)
      request.request()
   }

   private fun gotoScanCard() {
      val intent = Intent(this@VerifyCreditCardActivity, BankCardScanActivity::class.java)
      // These extras configure the scanner; its result arrives as request code 1.
      intent.putExtra("key_isdebuge", false)
      intent.putExtra("key_isallcard", true)
      startActivityForResult(intent, 1)
   }

   override fun showCardError(message: String) {
      // After a card error, both buttons are re-evaluated against the current state.
      showToast(message)
      checkSubmit()
      checkSendVerify()
   }

   override fun showCodeError(message: String) {
      (findViewById<VerifyCodeButton>(R.id.sendVerifyCode)).reset()
      showToast(message)
   }

   override fun onVerifyCodeSent(result: VerifyCodeResult) {
      // The phone that received the code and the returned pay channel are saved for the later
      // bind.
      bankCard.bindPhone = (findViewById<EditTextPro>(R.id.phoneNumber)).inputText
      bankCard.payChannelId = result.payChannelId
      (findViewById<VerifyCodeButton>(R.id.sendVerifyCode)).startCountDown(result.remainTime)
   }

   override fun onBankCardLoaded(info: BankCard) {
      // A lookup without a bank code is ignored, so the last bank chosen stays in place.
      if (TextUtils.isEmpty(info.bankCode)) {
         return
      }

      bankCard.bankCardNo = (findViewById<EditTextPro>(R.id.cardNumber)).inputText
      // New cards are always tagged "recharge", the same type passed to the bank picker.
      bankCard.cardType = "recharge"
      bankCard.bankCode = info.bankCode

      (findViewById<ImageView>(R.id.bankImage)).loadImage(info.bankIconUrl)
      (findViewById<TextView>(R.id.bankName)).text = info.bankName
      (findViewById<TextView>(R.id.bankName)).tag = info.bankCode

      checkSubmit()
      checkSendVerify()
   }

   override fun onBindSuccess() {
      // The caller gets RESULT_OK only after a successful bind.
      setResult(Activity.RESULT_OK)
      finish()
   }

   /**
    * A code can be sent only when a phone number is present and a bank is known. The button starts
    * disabled in initViews.
    */
   internal fun checkSendVerify() {
      (findViewById<VerifyCodeButton>(R.id.sendVerifyCode)).isEnabled =
              !TextUtils.isEmpty((findViewById<EditTextPro>(R.id.phoneNumber)).inputText)
                      && !TextUtils.isEmpty(bankCard.bankCode)
   }
}
