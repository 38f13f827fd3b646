/*
 * Loan submission screen: on start it reads the apply id from the intent, asks the presenter to
 * verify and load the application, and starts the location flow. When the presenter returns the
 * loaded model, showLoanInitSuccess fills the amount, term and receiving card, and wires the
 * card-change row, loan-purpose dialog, agreement checkbox and submit button. Submitting passes
 * through isFormValid, which needs a chosen purpose, a ticked agreement and a cached location. A
 * successful return from the bank-card screen reloads the data, and back presses open a give-up
 * dialog.
 */
package com.telrilio.noah.modules.loan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.dialog.GiveUpLoanDialog
import com.telrilio.noah.dialog.PermissionPromptDialog
import com.telrilio.noah.dialog.SelectLoanUseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.desensitizationBankCardNo
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.modules.location.LocationManager
import com.telrilio.noah.network.response.model.SubmitLoanModel
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.utils.SpUtils
import kotlinx.android.synthetic.main.activity_submit_loan.*

class LoanSubmitActivity : BaseAppCompatActivity<LoanSubmitPresenter, LoanSubmitContract.View>(), LoanSubmitContract.View {

    // Apply id shared by every presenter call and by the bank-card route; set once in initView.
    private var applyId = ""

    override fun initPresenter(): LoanSubmitPresenter {
        return LoanSubmitPresenter(this, this)
    }

    override fun initView() {
        // Falls back to an empty id when the extra is missing rather than failing.
        applyId = intent.getStringExtra("key_loan_apply_id") ?: ""
        mPresenter?.verifyCenterSubmit(applyId)
        // The first load passes true; the reload after a bank-card change passes false.
        mPresenter?.applyLoanInit(applyId, true)
        requestLocationPermission()
    }

    @SuppressLint("SetTextI18n")
    override fun showLoanInitSuccess(model: SubmitLoanModel) {
        // The amount comes from global app state, not from the loaded model.
        tv_amount.text = AppGlobalStatusManager.homeMaxAmount
        tv_loan_term.text = "${model.loanTerm}个月"
        layout_bank_info.findViewById<SimpleDraweeView>(R.id.tv_bank_logo).setImageURI(model.receivBankIconUrl?.httpsUrl())
        layout_bank_info.findViewById<TextView>(R.id.tv_bank_name).text = "${model.receivBankName}${model.receivBankCardNo?.desensitizationBankCardNo()}"
        layout_bank_info.findViewById<TextView>(R.id.tv_bank_type).text = model.cardTypeName
        // 是否支持修改银行卡
        val isSupportChangeBank = model.isSupportChangeBankCard == "1"
        // Only the value "1" makes the bank row clickable and shows its arrow; any other value or
        // null disables it.
        if (isSupportChangeBank) {
            rl_bank_info.clickWithTrigger {
                // Request code 60001 is the one onActivityResult matches to reload the
                // application.
                ActivityRouter.openBankCard(this, mapOf("applyId" to applyId, "bankCardId" to model.bankCardId, "mode" to "02"), 60001)
            }
            iv_bank_info_arraw_right.visibility = View.VISIBLE
            rl_bank_info.isEnabled = true
        } else {
            iv_bank_info_arraw_right.visibility = View.GONE
            rl_bank_info.isEnabled = false
        }
        // 借款用途
        tv_loan_purpose.setHint(R.string.please_select)
        // This listener is attached again on every reload. The double-bang on loanPurpose throws
        // if the model has no purpose list.
        rl_loan_purpose.clickWithTrigger() {
            SelectLoanUseDialog(mActivity!!, "${model.loanPurposeDescribe}", model.loanPurpose!!) {
                tv_loan_purpose.text = it.value
                // The tag holds the chosen key. isFormValid treats a null tag as no purpose
                // chosen, and submit casts it to String.
                tv_loan_purpose.tag = it.key
                tv_loan_purpose.isSelected = true
            }.show()
        }
        // 申请按钮
        tv_submit.clickWithTrigger() {
            if (isFormValid()) {
                BuriedManager.record(mActivity, "20015")
                // Concatenating with an empty string turns bankCardId into the string the
                // presenter expects.
                mPresenter?.applyLoanSubmit(applyId, "${model.loanTerm}", model.bankCardId + "", tv_loan_purpose.tag as String)
            }
        }
        // 协议展示
        if (!model.channelAgreements.isNullOrEmpty()) {
            // The header text is taken from the first agreement only. Each agreement then adds one
            // blue 12sp title view to the flow layout.
            tv_protocol_header.text = model?.channelAgreements!![0].head
            for (localAgreementModel in model?.channelAgreements!!) {
                val protocolView = TextView(this)
                protocolView.setTextColor(Color.parseColor("#FF7091D3"))
                protocolView.setTextSize(12f)
                protocolView.text = localAgreementModel.agreementTitle
                fbl_protocol.addView(protocolView)
            }
            fbl_protocol.setVerticalSpace(2)
            // The checkbox is shown only when agreements exist. Otherwise it stays hidden and
            // unselected, so isFormValid rejects every submit.
            iv_protocol_check.visibility = View.VISIBLE
            iv_protocol_check.clickWithTrigger {
                // The selected state is the agreement flag that isFormValid reads.
                iv_protocol_check.isSelected = !iv_protocol_check.isSelected
            }
        }
        // titleview
        title_view.setOnTitleBackListener {
            onBackPressed()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showLoanSubmitSuccess(model: SubmitLoanModel) {
        // Refreshes only the amount and bank fields, then shows a toast; the term and listeners
        // are left as they were.
        tv_amount.text = AppGlobalStatusManager.homeMaxAmount
        layout_bank_info.findViewById<SimpleDraweeView>(R.id.tv_bank_logo).setImageURI(model.receivBankIconUrl)
        layout_bank_info.findViewById<TextView>(R.id.tv_bank_name).text = "${model.receivBankName}${model.receivBankCardNo?.desensitizationBankCardNo()}"
        layout_bank_info.findViewById<TextView>(R.id.tv_bank_type).text = model.cardTypeName
        toastSuccess(getString(R.string.modify_success))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the data is not reloaded.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            60001 -> {
                mPresenter?.applyLoanInit(applyId, false)
            }
        }
    }

    // Checks run in order and stop at the first failure, which shows its own toast.
    private fun isFormValid(): Boolean {
        if (tv_loan_purpose.tag == null) {
            toastFail(getString(R.string.need_select_loan_use))
            return false
        }
        if (!iv_protocol_check.isSelected) {
            toastFail(getString(R.string.agreement_all))
            return false
        }
        // [申请]按钮，在点击申请的时候检查locationCommonParams是否有值
        if (!LocationManager.getInstance(this).hasCachedLocation()) {
            // A missing location restarts the permission and location flow and blocks this submit.
            // The user has to tap submit again after the location arrives.
            requestLocationPermission()
            return false
        }
        return true
    }

    private fun requestLocationPermission() {
        // Only the first request goes through the system dialog; afterwards a prompt is shown instead
        if (SpUtils.pref?.getBoolean("key_permission_location", true) != false) {
            // The preference defaults to true, so only the first call reaches the system dialog.
            // The flag is cleared right after the request, whatever the user answers.
            requestPermission(object : PermissionCallBack {
                override fun onGranted(permission: List<String>?) {
                    LocationManager.getInstance(mActivity!!).requestLocation {
                        if (it) {
                            LocationManager.getInstance(mActivity!!).addLocationCommonParams()
                        }
                    }
                }

                override fun onDenied(permission: List<String>?) {

                }

                override fun onNeverAskAgain(permission: List<String>?) {
                }

            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            SpUtils.pref?.edit()?.putBoolean("key_permission_location", false)?.apply()
        } else if (!checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && !checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionPromptDialog(mActivity!!, "${getString(R.string.app_name_prod)}${getString(R.string.permission_location)}", {

            }).show()
        } else {
            // At least one permission is granted, so location is fetched directly. A failed fetch
            // shows the prompt without the app-name prefix.
            LocationManager.getInstance(mActivity!!).requestLocation() {
                if (it) {
                    LocationManager.getInstance(mActivity!!).addLocationCommonParams()
                } else {
                    PermissionPromptDialog(mActivity!!, getString(R.string.permission_location), {

                    }).show()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Both the system back and the title-bar back end here. This method does not call finish,
        // so it is up to the dialog whether the screen closes.
        GiveUpLoanDialog(this).show()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_submit_loan
    }

}
