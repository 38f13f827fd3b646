/*
 * Renders a loan's pay status from a Loan: header image, status texts, insurance details and an
 * agreement list whose check state decides whether submit is enabled. setStatus must run before
 * any click, because loan and presenter are lateinit and only set there. A submit tap opens a
 * confirm dialog; confirming opens an area picker dialog, and dismissing that picker calls
 * presenter.submit().
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.DensityUtil
import com.telrilio.noah.R
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.main.home.HomePresenter
import com.telrilio.noah.modules.others.agreement.Agreement2Adapter
import com.telrilio.noah.ui.widget.CustomPopup
import com.telrilio.noah.ui.widget.dialog.AreaPickerDialog
import com.telrilio.noah.ui.widget.dialog.BaiTiaoPayConfirmDialog
import kotlinx.android.synthetic.main.layout_loan_status_baitiao.*

class LoanStatusBaiTiaoPayView(context: Context) : FrameLayout(context), ILoanStatusView, View.OnClickListener, Agreement2Adapter.OnCheckedChangeListener {

    // Assigned only in setStatus; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var presenter: HomePresenter
    lateinit var loan: Loan

    private val agreementAdapter: Agreement2Adapter = Agreement2Adapter(context)

    init {
        // Attaches the layout to this view so the synthetic view references used below resolve.
        inflateLayout(R.layout.layout_loan_status_baitiao, true)

        agreementList.adapter = agreementAdapter
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        this.loan = loan
        this.presenter = presenter

        // Hides the header when the URL is null or empty.
        headerImage.visibility = if (TextUtils.isEmpty(loan.descPicUrl)) View.GONE else View.VISIBLE
        headerImage.loadImage(loan.descPicUrl)

        statusMessage.text = loan.auditDesc
        subStatusMessage.text = loan.suggestDesc

        submit.setOnClickListener(this)
        submitText.text = loan.buttonInfo?.name
        submitSubText.text = loan.buttonInfo?.desc
        insurance.setRightText(loan.insuranceInfo?.comInsurance?.formatMoney())

        insuranceTip.setOnClickListener(this)

        policyHolder.setRightText(loan.insuranceInfo?.policyHolder)
        insured.setRightText(loan.insuranceInfo?.insured)
        idCard.setRightText(loan.insuranceInfo?.idCardNo)

        bottomBlueStatusMessage.text = loan.buyDesc
        bottomTip.text = loan.buyTips

        // The listener is set before replaceItems, and the explicit onCheckedChanged call syncs
        // the button with the newly loaded items.
        agreementAdapter.onCheckedChangeListener = this
        agreementAdapter.replaceItems(loan.agreementList)
        onCheckedChanged()

    }

    override fun onCheckedChanged() {
        // Submit stays disabled until the adapter reports every agreement checked.
        submit.isEnabled = agreementAdapter.isAllChecked()
    }

    override fun onClick(v: View?) {
        // Ignores taps that ClickUtils counts as too fast, so a double tap cannot open two dialogs
        // or popups.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.submit -> {
                showConfirmDialog()
            }
            R.id.insuranceTip -> {
                val contentView: View = inflateLayout(R.layout.pop_loan_review_pass_insurance_tip)
                val tip: TextView = contentView.findViewById(R.id.content) as TextView
                tip.text = loan.insuranceInfo?.comInsuranceMessage

                val popupBuilder = CustomPopup.PopupBuilder(context)
                popupBuilder.setContentView(contentView)
                popupBuilder.setFocusable(false)
                popupBuilder.setBackgroundAlpha(0.7f)
                // The dp offsets are converted to pixels, shifting the popup 95dp left and 5dp up
                // from the tip icon.
                popupBuilder.build()
                        .showAsDropDown(v, -DensityUtil.dp2px(95), -DensityUtil.dp2px(5))
            }
        }
    }

    private fun showConfirmDialog() {
        val dialog = BaiTiaoPayConfirmDialog(context)
        dialog.setData(loan.confirmPopInfo)
        dialog.setOnConfirmListener { confirmSuccess() }
        dialog.show()
    }

    // Submission happens on any dismissal of the area picker.
    fun confirmSuccess() {
        val dialog = AreaPickerDialog(context)
        dialog.setOnDismissListener {
            presenter.submit()
        }
        dialog.show()
    }
}
