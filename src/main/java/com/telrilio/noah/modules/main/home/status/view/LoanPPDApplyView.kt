/*
 * A loan application form that shows the offered amount and term, prefills the cardholder's bank
 * card, bank and phone, and collects a loan purpose and agreement consent before handing the
 * values to a listener. The host wires two callbacks: one for looking up a bank from a typed card
 * number and one for submitting. After that it calls initView, which binds the data and every
 * click and input handler. The chosen bank code and purpose key are kept as the tags of their
 * content TextViews; submit and checkInput read those tags rather than any field. Card number
 * edits pass through the Handler mH, which waits 600 ms after the last keystroke and then asks for
 * the bank type. fillBankCard and setBankCardNo let the host push a chosen bank or scanned number
 * back into the form.
 */
package com.telrilio.noah.modules.main.home.status.view

import android.Manifest
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrilio.noah.R
import com.telrilio.noah.dialog.PermissionPromptDialog
import com.telrilio.noah.dialog.SelectLoanUseDialog
import com.telrilio.noah.dialog.WechatPublicDialog
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.KeyValue
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.click
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB
import com.telrilio.noah.extend.isBankCardNo
import com.telrilio.noah.extend.isMobile
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.lfv2.LFV2OcrManager
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.modules.location.LocationManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.ProtocolModel
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.SpUtils

/**
 * <pre>
 *     desc   :PPD申请借款
 * </pre>
 */
class LoanPPDApplyView(context: Context) : FrameLayout(context) {

    /**
     * Set through setOnGetBankTypeByNoListener and invoked only from mH when the typed number
     * passes isBankCardNo; while it is null, lookups are skipped.
     */
    private var getBankTypeByNo: ((bankCardNo: String) -> Unit)? = null

    /**
     * Assigned in init only when the context is an Activity, so the view must be built with an
     * Activity context for the many activity!! uses below.
     */
    private var activity: Activity? = null

    /**
     * Receives the seven submitted values in this order; it is invoked only from the submit click,
     * after checkInput returns true.
     */
    private var applyLoanPPD: ((applyId: String?, bankCode: String, bankCardNo: String, phoneNumber: String, cardOwner: String, bankCardId: String, loanPurpose: String) -> Unit)? =
        null

    /**
     * Parsed in initView from homeLoanModel.loanPurpose; it both drives the default selection and
     * feeds SelectLoanUseDialog.
     */
    private var purposeList: List<KeyValue>? = null

    /**
     * Created only when at least one agreement exists; otherwise it stays null and the agreement
     * list gets no adapter.
     */
    private var protocolAdapter: BaseQuickAdapter<ProtocolModel, BaseViewHolder>? = null

    init {
        if (context is Activity) {
            activity = context
        }
        // attachToRoot is true, so the layout's children become children of this FrameLayout,
        // which is why the plain findViewById calls throughout resolve them.
        LayoutInflater.from(context).inflate(R.layout.view_loan_ppd_apply, this, true)
    }

    fun initView(homeLoanModel: HomeLoanModel) {

        findViewById<ImageView>(R.id.iv_wechat_public).clickWithTrigger {
            activity?.let {
                WechatPublicDialog(it).show()
            }
        }

        findViewById<TextView>(R.id.tv_loan_amount).text = homeLoanModel.loanAmount?.showRMB()
        findViewById<TextView>(R.id.tv_loan_term).text = homeLoanModel.loanTerm

        // The SMS code row is hidden; nothing in this form reads it.
        findViewById<View>(R.id.layout_input_sms_code).visibility = View.GONE

        //持卡人姓名
        findViewById<View>(R.id.layout_real_name).findViewById<TextView>(R.id.tv_title)
            .setText(R.string.card_user_name)
        // The displayed owner name comes from homeLoanModel.cardOwer and is only checked for
        // emptiness; the submitted owner is read from bankCardList?.cardOwer instead.
        findViewById<View>(R.id.layout_real_name).findViewById<TextView>(R.id.tv_content).text =
            homeLoanModel.cardOwer

        //银行卡号输入
        findViewById<View>(R.id.layout_bankcard_no).findViewById<EditText>(R.id.et_input)
            .setHint(R.string.hint_card_number)

        findViewById<View>(R.id.layout_bankcard_no).findViewById<EditText>(R.id.et_input).run {
            // Caps input at 19 characters, and the key listener restricts typing to the characters
            // in R.string.input_number_digits.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(19))
            inputType = InputType.TYPE_CLASS_NUMBER
            keyListener = DigitsKeyListener.getInstance(
                activity!!.getString(R.string.input_number_digits)
            )
            val bankCardInfo = homeLoanModel.bankCardList
            // This prefill runs before the input watcher is attached further down, so it does not
            // schedule a bank lookup.
            setText(bankCardInfo?.bankCardNo)
        }

        //选择银行
        findViewById<View>(R.id.layout_bank_name).findViewById<TextView>(R.id.tv_select_title)
            .setText(R.string.card_bank_name)
        val bankCardInfo = homeLoanModel.bankCardList
        // When a bank name is known, the row shows its logo and name and stores bankCode in the
        // tag; otherwise the tag is left unset and checkInput rejects the form until a bank is
        // chosen.
        if (!bankCardInfo?.bankName.isNullOrEmpty()) {
            findViewById<View>(R.id.layout_bank_name).findViewById<SimpleDraweeView>(R.id.iv_select_logo)
                .setImageURI(bankCardInfo?.bankLogo?.httpsUrl())
            findViewById<View>(R.id.layout_bank_name).findViewById<TextView>(R.id.tv_select_content).run {
                text = bankCardInfo?.bankName
                tag = bankCardInfo?.bankCode
                isSelected = true
            }
        } else {
            findViewById<View>(R.id.layout_bank_name).findViewById<TextView>(R.id.tv_select_content)
                .run {
                    isSelected = false
                }
        }

        //手机号
        findViewById<View>(R.id.layout_input_phone).findViewById<TextView>(R.id.tv_title)
            .setText(R.string.phone)
        findViewById<View>(R.id.layout_input_phone).findViewById<EditText>(R.id.et_input)
            .setHint(R.string.login_please_input_account)
        findViewById<View>(R.id.layout_input_phone).findViewById<EditText>(R.id.et_input).run {
            // Caps the phone number at 11 characters; whether it is valid is decided later by
            // isMobile in checkInput.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
            inputType = InputType.TYPE_CLASS_NUMBER
            keyListener = DigitsKeyListener.getInstance(
                activity!!.getString(R.string.input_number_digits)
            )
            setText(bankCardInfo?.asideBankPhone)
        }

        findViewById<View>(R.id.layout_bankcard_no).findViewById<EditText>(R.id.et_input)
            .run {
                // The underline's selected state follows the field's focus.
                setOnFocusChangeListener { view, b ->
                    this@LoanPPDApplyView.findViewById<View>(R.id.layout_bankcard_no)
                        .findViewById<View>(R.id.view_underline).isSelected = b
                }
            }

        findViewById<View>(R.id.layout_bankcard_no).findViewById<EditText>(R.id.et_input)
            .addInputWatcher {
                // Each change clears every pending message and schedules a new one 600 ms later,
                // so only a pause in typing triggers a lookup. For example, 16 quick keystrokes
                // post 16 messages, but only the last survives, and it reads the full text.
                mH.removeCallbacksAndMessages(null)
                mH.sendEmptyMessageDelayed(0, 600)
            }

        findViewById<View>(R.id.layout_bankcard_no).findViewById<FrameLayout>(R.id.fl_scan)
            .clickWithTrigger {
                // The scan button goes through the camera permission flow before the card scanner
                // opens.
                cameraPermission()
            }

        findViewById<View>(R.id.layout_bank_name).clickWithTrigger {
            // Opens the supported-bank list; fillBankCard is the entry point that writes a chosen
            // bank into this row.
            ActivityRouter.openSupportBank(
                activity!!,
                mapOf("key_card_type" to "recharge"),
                153
            )
        }

        findViewById<View>(R.id.layout_input_phone).findViewById<EditText>(R.id.et_input).run {
            setOnFocusChangeListener { view, b ->
                this@LoanPPDApplyView.findViewById<View>(R.id.layout_input_phone)
                    .findViewById<View>(R.id.view_underline).isSelected = b
            }
        }

        //借款用途
        findViewById<View>(R.id.layout_loan_purpose).findViewById<TextView>(R.id.tv_select_title)
            .setText(R.string.loan_to_use_way)
        findViewById<View>(R.id.layout_loan_purpose).findViewById<TextView>(R.id.tv_select_content)
            .setHint(R.string.please_select)

        // Gson returns null for a null loanPurpose, which leaves the purpose row empty and the
        // dialog disabled; malformed JSON throws here.
        purposeList = Gson().fromJson<List<KeyValue>>(
            homeLoanModel.loanPurpose,
            object : TypeToken<List<KeyValue>>() {}.type
        )

        if (!purposeList.isNullOrEmpty()) {
            // Preselects the entry whose key equals loanPurposeDefault and sets its key as the
            // tag, so checkInput passes without opening the dialog. If several keys match, the
            // last one wins.
            purposeList!!.forEachIndexed { index, keyValue ->
                if (homeLoanModel.loanPurposeDefault == keyValue.key) {
                    findViewById<View>(R.id.layout_loan_purpose).findViewById<TextView>(R.id.tv_select_content)
                        .run {
                            text = keyValue.value
                            tag = keyValue.key
                            isSelected = true
                        }
                }
            }
        }

        findViewById<View>(R.id.layout_loan_purpose).clickWithTrigger {
            if (!purposeList.isNullOrEmpty()) {
                // The dialog callback writes the picked value and stores its key in the tag; the
                // key is what gets submitted as loanPurpose.
                SelectLoanUseDialog(this.activity!!, "", purposeList!!) {
                    findViewById<View>(R.id.layout_loan_purpose).findViewById<TextView>(R.id.tv_select_content)
                        .run {
                            text = it.value
                            tag = it.key
                            isSelected = true
                        }
                }.show()
            }
        }

        findViewById<TextView>(R.id.submit).clickWithTrigger {
            // checkInput also returns false when it has just started the location flow, so the
            // user must tap submit again once a location is cached.
            if (checkInput()) {
                // Records the event before the listener runs.
                BuriedManager.record(activity!!, "20015")
                // Both tag casts rely on checkInput having confirmed the bank and purpose tags are
                // non-null. The + "" concatenations turn a null owner or card id into the text
                // "null".
                applyLoanPPD?.invoke(
                    homeLoanModel.applyId,
                    findViewById<View>(R.id.layout_bank_name)
                        .findViewById<TextView>(R.id.tv_select_content).tag as String,
                    findViewById<View>(R.id.layout_bankcard_no).findViewById<EditText>(R.id.et_input).text.toString(),
                    findViewById<View>(R.id.layout_input_phone).findViewById<EditText>(R.id.et_input).text.toString(),
                    homeLoanModel.bankCardList?.cardOwer + "",
                    homeLoanModel.bankCardId + "",
                    findViewById<View>(R.id.layout_loan_purpose)
                        .findViewById<TextView>(R.id.tv_select_content).tag as String
                )
            }
        }

        //协议
        val agreementList = ArrayList<ProtocolModel>()

        // Loan agreements are listed first, followed by user authorization agreements.
        if (!homeLoanModel.payAgreements.isNullOrEmpty()) {
            //放款协议
            agreementList.addAll(homeLoanModel.payAgreements!!)
        }
        if (!homeLoanModel.userInforAgreements.isNullOrEmpty()) {
            // 用户授权
            agreementList.addAll(homeLoanModel.userInforAgreements!!)
        }

        // Toggles the check image; checkInput reads only this selected state as the user's
        // consent.
        findViewById<RelativeLayout>(R.id.rl_protocol_check).click {
            findViewById<ImageView>(R.id.iv_protocol_check).run {
                isSelected = !isSelected
            }
        }

        if (agreementList.isNotEmpty()) {

            protocolAdapter = object :
                BaseQuickAdapter<ProtocolModel, BaseViewHolder>(R.layout.item_protocol_combine) {
                override fun convert(helper: BaseViewHolder, item: ProtocolModel) {
                    helper.getView<TextView>(R.id.tv_agreement).run {
                        text = item.agreementTitle
                        // Each row opens its agreement URL in the in-app web page, using
                        // agreementName as the second argument.
                        clickWithTrigger {
                            ActivityRouter.openAppWeb(
                                activity!!,
                                item.agreementUrl,
                                item.agreementName
                            )
                        }
                    }
                }
            }

            findViewById<RecyclerView>(R.id.rv_agreement_list).adapter = protocolAdapter
            // Items are appended to the adapter's list after it is attached, and
            // notifyDataSetChanged redraws them.
            protocolAdapter?.data?.addAll(agreementList)
            protocolAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Ignores cards without a bankCode, so an existing selection survives; otherwise it overwrites
     * the logo, name and tag.
     */
    fun fillBankCard(bankCard: BankCard) {
        if (TextUtils.isEmpty(bankCard.bankCode)) {
            return
        }
        findViewById<View>(R.id.layout_bank_name).findViewById<SimpleDraweeView>(R.id.iv_select_logo)
            .setImageURI(bankCard.bankIconUrl.httpsUrl())
        findViewById<View>(R.id.layout_bank_name).findViewById<TextView>(R.id.tv_select_content)
            .run {
                text = bankCard.bankName
                tag = bankCard.bankCode
                isSelected = true
            }
    }

    /**
     * setText fires the input watcher, so a number pushed in this way also goes through the
     * debounced bank lookup.
     */
    fun setBankCardNo(bankCardNo: String) {
        findViewById<View>(R.id.layout_bankcard_no).findViewById<EditText>(R.id.et_input)
            .setText(bankCardNo)
    }

    /**
     * Checks in a fixed order: card fields, cached location, loan purpose, then agreement consent.
     * The first failure shows one toast (or starts the location flow) and stops.
     */
    private fun checkInput(): Boolean {
        val realName =
            findViewById<View>(R.id.layout_real_name).findViewById<TextView>(R.id.tv_content).text
        val bankCardNo =
            findViewById<View>(R.id.layout_bankcard_no).findViewById<EditText>(R.id.et_input).text.toString()
        val swiftCode = findViewById<View>(R.id.layout_bank_name)
            .findViewById<TextView>(R.id.tv_select_content).tag
        val phone =
            findViewById<View>(R.id.layout_input_phone).findViewById<EditText>(R.id.et_input).text.toString()
        // swiftCode is the bank tag set by the bank row. All four failures share one generic
        // message, and the phone must pass isMobile.
        if (realName.isNullOrEmpty() || bankCardNo.isEmpty() || swiftCode == null || !phone.isMobile()) {
            CToast.show(activity!!, this.activity!!.getString(R.string.hint_perfect_bank_card_info))
            return false
        }
        // Location is fetched asynchronously, so when none is cached this submit attempt is
        // dropped after the permission or location request starts.
        if (!LocationManager.getInstance(activity!!).hasCachedLocation()) {
            locationPermission()
            return false
        }

        val tag = findViewById<View>(R.id.layout_loan_purpose)
            .findViewById<TextView>(R.id.tv_select_content).tag
        if (tag == null) {
            CToast.show(activity!!, activity!!.getString(R.string.need_select_loan_use))
            return false
        }

        if (!findViewById<ImageView>(R.id.iv_protocol_check).isSelected) {
            CToast.show(activity!!, activity!!.getString(R.string.agreement_all))
            return false
        }

        return true
    }

    /**
     * Works only when the host is MainActivity. On the first call the stored flag defaults to
     * true, so the system permission is requested. On later calls it opens the scanner if camera
     * access is granted, and otherwise shows a prompt dialog instead of asking again.
     */
    private fun cameraPermission() {
        if (activity is MainActivity) {
            if (SpUtils.pref?.getBoolean("key_permission_camera", true) ?: true) {

                (activity as MainActivity).requestPermission(object :
                    PermissionCallBack {
                    override fun onGranted(payList: MutableList<String>?) {
                        LFV2OcrManager.goToLFBankCardActivity(
                            (activity as MainActivity),
                            4099
                        )
                    }

                    // A denial does nothing; the next tap takes the else branch because the flag
                    // is already cleared.
                    override fun onDenied(deniedList: MutableList<String>?) {
                    }

                    override fun onNeverAskAgain(neverAskList: MutableList<String>?) {
                    }

                }, Manifest.permission.CAMERA)

                // The flag is cleared right after the request is issued, not in a callback, so the
                // system request is made at most once however the user answers.
                SpUtils.pref?.edit()?.putBoolean("key_permission_camera", false)?.apply()

            } else {
                if (!(activity as MainActivity).checkPermission(Manifest.permission.CAMERA)) {
                    // The prompt text is the app name followed by the camera reason.
                    val permissionAppName = (activity as MainActivity).getString(R.string.app_name_prod)
                    val permissionReason = (activity as MainActivity).getString(R.string.permission_camera)
                    PermissionPromptDialog(
                        activity as MainActivity,
                        "$permissionAppName$permissionReason"
                    ) {
                    }.show()
                } else {
                    LFV2OcrManager.goToLFBankCardActivity(
                        (activity as MainActivity),
                        4099
                    )
                }
            }
        }
    }

    /**
     * Mirrors cameraPermission for location: a one-time system request tracked by
     * key_permission_location, then a prompt or a direct location request on later calls.
     */
    private fun locationPermission() {
        if (activity is MainActivity) {

            if (SpUtils.pref?.getBoolean("key_permission_location", true) ?: true) {

                (activity as MainActivity).requestPermission(object :
                    PermissionCallBack {
                    override fun onGranted(payList: MutableList<String>?) {
                        // On grant it requests a location and adds it to the common parameters on
                        // success; a failure here is ignored, unlike in the else branch.
                        LocationManager.getInstance(activity!!)
                            .requestLocation { isSuccess: Boolean ->
                                if (isSuccess) {
                                    LocationManager.getInstance(activity!!)
                                        .addLocationCommonParams()
                                }
                            }
                    }

                    override fun onDenied(deniedList: MutableList<String>?) {
                    }

                    override fun onNeverAskAgain(neverAskList: MutableList<String>?) {
                    }

                }, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)

                SpUtils.pref?.edit()?.putBoolean("key_permission_location", false)?.apply()

            } else {
                // Either coarse or fine permission counts as granted; the prompt appears only when
                // both are missing.
                if (!((activity as MainActivity).checkPermission(ACCESS_COARSE_LOCATION)
                            || (activity as MainActivity).checkPermission(ACCESS_FINE_LOCATION))
                ) {

                    val permissionAppName =
                        (activity as MainActivity).getString(R.string.app_name_prod)
                    val permissionReason =
                        (activity as MainActivity).getString(R.string.permission_location)
                    PermissionPromptDialog(
                        activity as MainActivity,
                        "$permissionAppName$permissionReason"
                    ) {
                    }.show()
                } else {
                    // With permission already held, it fetches a location; success adds it to the
                    // common parameters.
                    LocationManager.getInstance(activity!!).requestLocation { isSuccess: Boolean ->
                        if (isSuccess) {
                            LocationManager.getInstance(activity!!).addLocationCommonParams()
                        } else {
                            // On failure the prompt shows only the location reason text, without
                            // the app name.
                            PermissionPromptDialog(
                                activity!!,
                                activity!!.getString(R.string.permission_location)
                            ) {
                            }.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the card-number lookup callback used by mH.
     */
    fun setOnGetBankTypeByNoListener(listener: (bankCardNo: String) -> Unit) {
        getBankTypeByNo = listener
    }

    /**
     * Registers the submit callback; a later call replaces the previous listener.
     */
    fun setOnApplyLoanPPDListener(listener: (applyId: String?, bankCode: String, bankCardNo: String, phoneNumber: String, cardOwner: String, bankCardId: String, loanPurpose: String) -> Unit) {
        applyLoanPPD = listener;
    }

    // Debounces bank card number input before looking up the bank type
    private val mH = object : Handler() {
        // Reads the field's text when the message is delivered, not when it was posted. The
        // message's what value is ignored, and the listener runs only for text that passes
        // isBankCardNo.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bankCardNo =
                findViewById<View>(R.id.layout_bankcard_no).findViewById<EditText>(R.id.et_input).text.toString()
            if (bankCardNo.isBankCardNo()) {
                getBankTypeByNo?.invoke(bankCardNo)
            }
        }
    }
}
