/*
 * Shows the ID card capture screen and gathers the fields for verification. Each side's controls
 * open SelectIDCardWayDialog, and the result returns through onActivityResult to the presenter.
 * The presenter's upload callback calls showIdCard, which routes by type to updateFrontInfo or
 * updateBackInfo. Those methods fill the views, record the card fields in params and recheck
 * whether submit may be enabled. Submit copies the edited name and number into params and hands
 * them to the presenter. When that chain succeeds, submitIdCard goes back or opens
 * VerifyCenterActivity, depending on activity_type.
 */
package com.telrilio.noah.modules.loan.step.verified.idcard

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.ImageTextView
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.common.widget.linearlayout.ScaleLinearLayout
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.IdCard
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.loan.step.verified.index.VerifyCenterActivity
import com.telrilio.noah.ui.widget.dialog.SelectIDCardWayDialog

class VerifyIdCardActivity : AppBaseActivity(), IdCardVerifyContract.View, View.OnClickListener {

    /**
     * Assigned in onCreate; any use before that throws.
     */
    private lateinit var presenter: IdCardPresenter

    /**
     * Taken from the activity_type extra with a default of 0. Only the value 1 makes submitIdCard
     * go back instead of opening the verify center.
     */
    private var activityType: Int = 0

    /**
     * Keys are written by updateFrontInfo and updateBackInfo only when status is not 0, and submit
     * refreshes name and idCardNo from the edit fields.
     * A status-0 update leaves the earlier values in place.
     */
    private val params: HashMap<String, String> = HashMap()
    /**
     * Taken from the key_loan_apply_id extra, empty when missing. It is sent as applyId on submit
     * and forwarded to VerifyCenterActivity.
     */
    private var applyId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_by_id_card)

        presenter = IdCardPresenterImpl(this)

        presenter.start2()
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        applyId = intent.getStringExtra("key_loan_apply_id") ?: ""
        activityType = intent.getIntExtra("activity_type", 0)
    }

    override fun initViews() {
        super.initViews()

        findViewById<ImageTextView>(R.id.reCameraFrontIdCard).setOnClickListener(this)
        findViewById<ScaleLinearLayout>(R.id.addIdCardFront).setOnClickListener(this)
        findViewById<ImageTextView>(R.id.reCameraBackIdCard).setOnClickListener(this)
        findViewById<ScaleLinearLayout>(R.id.addIdCardBack).setOnClickListener(this)

        // Submit starts disabled; checkEnable turns it on once every required value is present.
        findViewById<TextView>(R.id.submit).isEnabled = false
        findViewById<TextView>(R.id.submit).setOnClickListener(this)

    }

    /**
     * For a nonzero status, it shows the issuing authority and the formatted validity dates. It
     * ticks longPeriod only when endDate equals the literal compared here, and it stores both
     * dates and the back file id, with null becoming an empty string.
     */
    private fun updateBackInfo(idCard: IdCard) {
        if (idCard.status == 0) {
            findViewById<ScaleLinearLayout>(R.id.addIdCardBack).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.backInfoContainer).visibility = View.GONE
        } else {
            findViewById<ScaleLinearLayout>(R.id.addIdCardBack).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.backInfoContainer).visibility = View.VISIBLE
            findViewById<TextViewPro>(R.id.idAuthority).visibility = View.VISIBLE
            findViewById<TextViewPro>(R.id.idAuthority).text = idCard.issue
            findViewById<TextViewPro>(R.id.idDateTime).text = idCard.getFormatDate()
            findViewById<CheckBox>(R.id.longPeriod).isChecked = TextUtils.equals("9999-01-01", idCard.endDate)

            params["startDate"] = idCard.startDate ?: ""
            params["endDate"] = idCard.endDate ?: ""
            params["reverseSideFileId"] = idCard.fileId ?: ""
        }
        checkEnable()
    }

    /**
     * For a nonzero status, it fills the editable name and number fields and the address. It
     * records these with the front file id as rightSideFileId; nulls become empty strings, which
     * checkEnable treats as missing.
     */
    private fun updateFrontInfo(idCard: IdCard) {
        if (idCard.status == 0) {
            findViewById<ScaleLinearLayout>(R.id.addIdCardFront).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.frontInfoContainer).visibility = View.GONE
        } else {
            findViewById<ScaleLinearLayout>(R.id.addIdCardFront).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.frontInfoContainer).visibility = View.VISIBLE
            findViewById<EditTextPro>(R.id.userName).inputText = idCard.name
            findViewById<EditTextPro>(R.id.idNumber).inputText = idCard.num
            findViewById<TextViewPro>(R.id.home).text = idCard.address

            params["name"] = idCard.name ?: ""
            params["idCardNo"] = idCard.num ?: ""
            params["address"] = idCard.address ?: ""
            params["rightSideFileId"] = idCard.fileId ?: ""
        }
        checkEnable()
    }

    /**
     * Name and number are checked from the edit fields rather than params, since the user may edit
     * them. Example: after only a front upload, address and rightSideFileId are set, but both
     * dates and reverseSideFileId are still unset, so submit stays disabled.
     */
    private fun checkEnable() {
        val submit = findViewById<TextView>(R.id.submit)
        submit.isEnabled = !params["address"].isNullOrEmpty()
                && !params["rightSideFileId"].isNullOrEmpty()
                && !params["startDate"].isNullOrEmpty()
                && !params["endDate"].isNullOrEmpty()
                && !params["reverseSideFileId"].isNullOrEmpty()
                && !findViewById<EditTextPro>(R.id.userName).inputText.isNullOrEmpty()
                && !findViewById<EditTextPro>(R.id.idNumber).inputText.isNullOrEmpty()
    }

    /**
     * Types other than 0 and 1 are ignored.
     */
    override fun showIdCard(idCard: IdCard) {
        when (idCard.type) {
            0 -> {
                updateFrontInfo(idCard)
            }
            1 -> {
                updateBackInfo(idCard)
            }
        }
    }

    /**
     * Called by UserInfoCallback after the refresh succeeds. Any activityType other than 1 opens
     * VerifyCenterActivity with the same apply id, and this activity is not finished here.
     */
    override fun submitIdCard() {
        if (activityType == 1) {
            onBackPressed()
        } else {
            val navigator = ActivityNavigator.from(this)
            navigator.target(VerifyCenterActivity::class.java)
            navigator.addParam("key_loan_apply_id", applyId)
            navigator.build()
            navigator.start()
        }
    }

    /**
     * Returns applyId, which submitVerify sends as the applyId parameter.
     */
    override fun getIdNumber(): String {
        return applyId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are dropped, leaving the side as it was.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Codes 1001 and 1002 carry the image bytes in the idcardimg_bitmap extra and map to
            // side 0 and side 1; the bytes are decoded into a bitmap here.
            1001 -> {
                if (data == null) {
                    return
                }
                val bytes = data.getByteArrayExtra("idcardimg_bitmap")
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                presenter.savePhoto(0, bitmap)
            }
            1002 -> {
                if (data == null) {
                    return
                }
                val bytes = data.getByteArrayExtra("idcardimg_bitmap")
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                presenter.savePhoto(1, bitmap)
            }
            // Codes 2001 and 2002 use no intent data. The path is read from SelectIDCardWayDialog,
            // and savePhotoFromPath ignores a null or empty path.
            2001 -> {
                presenter.savePhotoFromPath(0, SelectIDCardWayDialog.getCapturePath())
            }
            2002 -> {
                presenter.savePhotoFromPath(1, SelectIDCardWayDialog.getCapturePath())
            }
        }
    }

    override fun  onClick(v: View) {
        // Rapid repeat clicks are dropped before any dialog or submit starts.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            // The add and retake controls of a side open the same dialog with the same side
            // number.
            R.id.addIdCardFront,
            R.id.reCameraFrontIdCard -> {
                SelectIDCardWayDialog(this, 0).show()
            }
            R.id.addIdCardBack,
            R.id.reCameraBackIdCard -> {
                SelectIDCardWayDialog(this, 1).show()
            }
            R.id.submit -> {
                // Name and number are taken from the edit fields at submit time, replacing the
                // values stored from the front upload, so the user's edits are what gets sent.
                params["name"] = findViewById<EditTextPro>(R.id.userName).inputText?.toString() ?: ""
                params["idCardNo"] = findViewById<EditTextPro>(R.id.idNumber).inputText?.toString() ?: ""
                presenter.submitVerify(params)
            }
        }
    }

}
