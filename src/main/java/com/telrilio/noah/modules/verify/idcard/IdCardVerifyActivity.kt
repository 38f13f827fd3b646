/*
 * Collects identity-card data for a loan application by scanning both card sides through
 * LFV2OcrManager, checking the scanned dates, uploading the images and submitting the form through
 * IdCardVerifyPresenter. initView asks the presenter for OCR settings, and showOrgInfo stores the
 * product and orderNo that every later step reads. A tap on a card frame checks camera permission,
 * offers scan or camera capture, and starts the OCR flow with request code 4097 for the front or
 * 4098 for the back. onActivityResult passes that code to fillScanResult, which fills the fields,
 * runs the age or expiry check, saves the bitmap and uploads it. showVerifyResult stores the
 * returned file ids in the frames' view tags, which updateSubmitButton and the next button then
 * read.
 */
package com.telrilio.noah.modules.verify.idcard

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.AgeLimitLoanDialog
import com.telrilio.noah.dialog.GiveUpLoanDialog
import com.telrilio.noah.dialog.PermissionPromptDialog
import com.telrilio.noah.dialog.SelectIdCardWayDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.lfv2.LFV2OcrManager
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.modules.bean.IdCardDataBean
import com.telrilio.noah.network.response.model.IdCardModel
import com.telrilio.noah.network.response.model.VerifyOrgModel
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.utils.BitmapUtils
import com.telrilio.noah.utils.SpUtils
import kotlinx.android.synthetic.main.activity_idcard_verify.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class IdCardVerifyActivity : BaseAppCompatActivity<BasePresenter<*>, IdCardVerifyContract.View>(), IdCardVerifyContract.View {

    /**
     * Apply id from the launching intent, passed unchanged to submitIdCardInfo; empty when the
     * extra is absent.
     */
    private var loanApplyId: String = ""
    private var product: String? = null
    private var orderNo: String? = null
    /**
     * Only the value "idcard_from_main" sends "0" as the last submit argument; any other value
     * sends "1".
     */
    private var idCardFrom: String = "idcard_from_main"
    /**
     * Stays false until a back-side scan passes checkValidPeriod, so the next button stays
     * disabled until then.
     */
    private var idCardValid = false
    /**
     * Starts true so the next button is not blocked before a front scan; checkBirthDate resets it
     * on each front scan.
     */
    private var ageValid = true
    private var imageDir: String = ""

    override fun getLayoutID(): Int {
        return R.layout.activity_idcard_verify
    }

    override fun initPresenter(): BasePresenter<*> = createPresenter()

    protected fun createPresenter(): IdCardVerifyPresenter {
        return IdCardVerifyPresenter(this, this)
    }

    override fun initView() {
        BuriedManager.record(mActivity!!, "20001")
        loanApplyId = intent.getStringExtra("key_loan_apply_id") ?: ""
        idCardFrom = intent.getStringExtra("key_idcard_from") ?: "idcard_from_main"
        // Scanned card images are written into this cache subfolder before upload.
        imageDir = cacheDir.absolutePath + "/image"
        if (!File(imageDir).exists()) {
            File(imageDir).mkdirs()
        }
        // Hidden until both sides have an uploaded file id; updateSubmitButton shows it.
        ll_idcard_info.visibility = View.GONE
        (mPresenter as IdCardVerifyPresenter?)?.verifyOcrOrg()
        fl_idcard_verify_upload_face.clickWithTrigger {
            when (product) {
                "XNWE" -> checkCameraPermission(4097)
                else -> {
                }
            }
        }
        fl_idcard_verify_upload_national_emblem.clickWithTrigger {
            when (product) {
                "XNWE" -> checkCameraPermission(4098)
                else -> {
                }
            }
        }
        // Age is checked on tap and not in updateSubmitButton, so an under-age or over-age card
        // shows a dialog instead of a disabled button.
        tv_next.clickWithTrigger {
            if(!ageValid){
                AgeLimitLoanDialog(this@IdCardVerifyActivity).show()
                return@clickWithTrigger
            }
            var validPeriod: String = ""
            var validPeriod2: String = ""
            var nationalEmblem: String = ""
            var scan = ""
            // These tags hold the file ids set by showVerifyResult; without them, empty strings
            // are submitted.
            if (fl_idcard_verify_upload_face.tag is String) {
                scan = fl_idcard_verify_upload_face.tag as String
            }
            if (fl_idcard_verify_upload_national_emblem.tag is String) {
                nationalEmblem = fl_idcard_verify_upload_national_emblem.tag as String
            }
            // Tag holds "startDate#endDate"
            if (tv_valid_period.tag is String) {
                val idTime = tv_valid_period.tag as String
                // fillScanResult always writes this tag with exactly one '#', so both indexes
                // exist.
                validPeriod = idTime.split("#")[0]
                validPeriod2 = idTime.split("#")[1]
            }
            (mPresenter as IdCardVerifyPresenter?)?.submitIdCardInfo(
                loanApplyId, et_input_name.text.toString(),
                tv_id_card_number.text.toString(), et_input_id_authority_address.text.toString(),
                scan, validPeriod, validPeriod2, nationalEmblem, if (idCardFrom == "idcard_from_main") "0" else "1"
            )
        }
        // Routes the title bar's back arrow through the same give-up dialog as the system back
        // key.
        title_view.setOnTitleBackListener {
            onBackPressed()
        }
    }

    /**
     * Called by the presenter after verifyOcrOrg; product gates every tap, dialog and result
     * handler in this screen.
     */
    override fun showOrgInfo(verifyOrgModel: VerifyOrgModel) {
        this.product = verifyOrgModel.product
        this.orderNo = verifyOrgModel.orderNo
    }

    /**
     * After a successful submit the presenter is asked for user info, using the new apply id and
     * the same entry flag.
     */
    override fun onSubmitSuccess(applyId: String?) {
        (mPresenter as IdCardVerifyPresenter?)?.fetchUserInfo(applyId, idCardFrom)
    }

    /**
     * The first call asks the system for CAMERA and at once sets the preference to false, whatever
     * the answer, because apply runs right after the request and not in a callback. Later calls
     * never ask again: if the permission is missing, they show PermissionPromptDialog instead.
     * Denial leaves the screen unchanged.
     */
    private fun checkCameraPermission(code: Int) {
        val isFirstCamera = SpUtils.pref?.getBoolean("key_permission_camera", true) ?: true
        if (isFirstCamera) {
            requestPermission(object : PermissionCallBack {
                override fun onGranted(permissions: List<String>?) {
                    showIdCardWayDialog(code)
                }

                override fun onDenied(permissions: List<String>?) {
                }

                override fun onNeverAskAgain(permissions: List<String>?) {
                }
            }, Manifest.permission.CAMERA)
            SpUtils.pref?.edit()?.putBoolean("key_permission_camera", false)?.apply()
        } else {
            if (checkPermission(Manifest.permission.CAMERA)) {
                showIdCardWayDialog(code)
            } else {
                PermissionPromptDialog(
                    mActivity!!,
                    getString(R.string.app_name_prod) + getString(R.string.permission_camera)
                ) { }.show()
            }
        }
    }

    /**
     * The dialog's scan choice starts OCR with true, its camera choice with false; the request
     * code is passed through so the result reaches the right branch.
     */
    private fun showIdCardWayDialog(code: Int) {
        when (product) {
            "XNWE" -> {
                SelectIdCardWayDialog(mActivity!!){dialog,way ->
                    when(way){
                        "item_way_scan" -> LFV2OcrManager.goToLFIdCardActivity(mActivity!!, code, true)
                        "item_way_camera" -> LFV2OcrManager.goToLFIdCardActivity(mActivity!!, code, false)
                    }
                    dialog.dismiss()
                }.show()
            }
            else -> {
            }
        }
    }

    /**
     * Only a result code of 1 is handled, and the scan data is read from LFV2OcrManager, not from
     * the intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (product) {
            "XNWE" -> {
                if (resultCode == 1) {
                    fillScanResult(requestCode)
                }
            }
            else -> {
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun fillScanResult(code: Int) {
        // Both values come from LFV2OcrManager's last scan, so this must run only right after that
        // scan returns.
        val idCardResult = LFV2OcrManager.getIdCardResult()
        val idCardBitmap = LFV2OcrManager.getStandardCardBitmap()
        when (code) {
            4097 -> {
                val idCardDataBean = IdCardDataBean()
                idCardDataBean.name = idCardResult?.name ?: ""
                idCardDataBean.sex = idCardResult?.sex ?: ""
                idCardDataBean.nationality = idCardResult?.nation ?: ""
                idCardDataBean.number = idCardResult?.number ?: ""
                idCardDataBean.birth = "${idCardResult?.year}-${idCardResult?.month}-${idCardResult?.day}"
                idCardDataBean.address = idCardResult?.address ?: ""
                // A null part becomes the text "null", which makes toInt throw in checkBirthDate,
                // so the age is then accepted.
                checkBirthDate(idCardResult?.year + "", idCardResult?.month + "", idCardResult?.day + "")
                idCardBitmap?.let {
                    var idCardPhoto = BitmapFactory.decodeByteArray(idCardBitmap, 0, idCardBitmap.size)
                    idCardPhoto?.let {
                        val idCardPhotoScaled = BitmapUtils.comressBitmap(idCardPhoto)
                        // The scaled bitmap is shown, while a mutable ARGB_8888 copy of it is
                        // saved and uploaded.
                        idCardPhoto = idCardPhotoScaled?.copy(Bitmap.Config.ARGB_8888, true)
                        fl_idcard_verify_upload_face.background = BitmapUtils.bitmap2Drawable(this, idCardPhotoScaled)
                        ll_idcard_verify_upload_face.setBackgroundColor(Color.parseColor("#80000000"));
                        tv_camera_face.setTextColor(Color.WHITE)
                        tv_camera_face.text = getString(R.string.re_camera)
                        tv_face.visibility = View.GONE
                        // The parsed fields travel with the image as JSON, so the server receives
                        // them together with the front photo.
                        saveAndUploadImage("face", idCardPhoto, Gson().toJson(idCardDataBean))
                    }
                }
                // These text fields are set here, but the next button's state is refreshed only
                // when the upload result reaches showVerifyResult.
                et_input_name.setText(idCardResult?.name)
                tv_id_card_number.text = idCardResult?.number
                et_input_id_authority_address.setText(idCardResult?.address)
            }
            4098 -> {
                try {
                    val validPeriod = idCardResult?.timelimit
                    // Expects "yyyyMMdd-yyyyMMdd"; the part after the dash may instead be the
                    // long-term marker tested below.
                    val timeArr = validPeriod?.split("-")
                    if (!timeArr.isNullOrEmpty() && timeArr.size >= 2) {
                        // An unparsable date throws and is caught below, which shows the
                        // scan-failed toast and leaves the fields unchanged.
                        val beginTime = SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("yyyyMMdd").parse(timeArr[0]))
                        val endTime =
                            if (timeArr[1].equals("长期")) "9999-01-01" else SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("yyyyMMdd").parse(timeArr[1]))
                        val idCardDataBean = IdCardDataBean()
                        idCardDataBean.authority = idCardResult?.authority ?: ""
                        idCardDataBean.startDate = beginTime
                        idCardDataBean.endDate = endTime
                        var idCardBackPhoto: Bitmap? = null
                        idCardBitmap?.let {
                            val idCardBackPhoto2 = BitmapFactory.decodeByteArray(idCardBitmap, 0, idCardBitmap.size)
                            idCardBackPhoto2?.let {
                                val idCardPhotoScaled = BitmapUtils.comressBitmap(idCardBackPhoto2)
                                idCardBackPhoto = idCardPhotoScaled?.copy(Bitmap.Config.ARGB_8888, true)
                                fl_idcard_verify_upload_national_emblem.background =
                                    BitmapUtils.bitmap2Drawable(this, idCardPhotoScaled)
                                ll_idcard_verify_upload_national_emblem.setBackgroundColor(Color.parseColor("#80000000"));
                                tv_camera_national_emblem.setTextColor(Color.WHITE)
                                tv_camera_national_emblem.text = getString(R.string.re_camera)
                                tv_national_emblem.visibility = View.GONE
                                saveAndUploadImage("back", idCardBackPhoto,Gson().toJson(idCardDataBean))
                            }
                        }
                        tv_id_authority.text = idCardResult?.authority
                        tv_valid_period.text = if (endTime.equals("9999-01-01")) "长期有效" else "${beginTime}至$endTime"
                        // Stored as "begin#end" in yyyy-MM-dd form, for the next button to split.
                        tv_valid_period.tag = "$beginTime#$endTime"
                        // Runs inside the try block, so a non-numeric term setting also ends in
                        // the scan-failed toast.
                        checkValidPeriod(endTime)
                    } else {
                        toastFail(getString(R.string.scan_id_card_failed))
                    }
                } catch (e: Exception) {
                    toastFail(getString(R.string.scan_id_card_failed))
                }
            }
            else -> {
            }
        }
    }

    /**
     * Fixed file names mean each new scan of a side replaces the earlier file; deleting first
     * ensures a stale image is never sent.
     */
    private fun saveAndUploadImage(type: String, bitmap: Bitmap?, data:String) {
        var fileName = ""
        when (type) {
            "face" -> fileName = "id_card_front_lf.jpg"
            "back" -> fileName = "id_card_back_lf.jpg"
            else -> {
            }
        }
        val file = File(imageDir, fileName)
        if (file.exists()) {
            file.delete()
        }
        bitmap?.let {
            BitmapUtils.saveBitmapWithFile(it, file.absolutePath)
        }
        (mPresenter as IdCardVerifyPresenter?)?.uploadIdCard(type, file, product, orderNo, data)
    }

    /**
     * The file id becomes the frame's tag, and non-null tags on both frames let the form be
     * submitted.
     */
    override fun showVerifyResult(picType: String, idCardModel: IdCardModel) {
        when (picType) {
            "face" -> {
                fl_idcard_verify_upload_face.tag = idCardModel.fileId
            }
            "back" -> {
                fl_idcard_verify_upload_national_emblem.tag = idCardModel.fileId
            }
            else -> {
            }
        }
        updateSubmitButton()
    }

    /**
     * Requires every text field, the period tag, both file ids and a passing expiry check;
     * ageValid is checked separately on tap.
     */
    private fun updateSubmitButton() {
        if (fl_idcard_verify_upload_face.tag != null && fl_idcard_verify_upload_national_emblem.tag != null) {
            ll_idcard_info.visibility = View.VISIBLE
        }
        tv_next.isEnabled =
            (et_input_name.text.isNotEmpty()
                && tv_id_card_number.text.isNotEmpty()
                && et_input_id_authority_address.text.isNotEmpty()
                && tv_id_authority.text.isNotEmpty()
                && tv_valid_period.tag != null
                && fl_idcard_verify_upload_face.tag != null
                && fl_idcard_verify_upload_national_emblem.tag != null
                && idCardValid
                )
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun checkValidPeriod(endTime: String) {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val date = format.parse(endTime)
        val calendar = Calendar.getInstance()
        val currentServerTime = PublicDictManager.instance.getCurrentServerTime()
        // Falls back to six months when the dictionary has no value.
        val realNameAuthValidTerm = PublicDictManager.instance.getRealNameAuthValidTerm() ?: "6"
        if (!currentServerTime.isNullOrEmpty()) {
            calendar.timeInMillis = currentServerTime.toLong()
        }
        // The ID card must stay valid for at least the configured number of months
        calendar.add(Calendar.MONTH, realNameAuthValidTerm.toInt())
        idCardValid = !calendar.time.after(date)
        if (!idCardValid) {
            tv_idcard_overdue.visibility = View.VISIBLE
            tv_idcard_overdue.text = "身份证有效期不足" + realNameAuthValidTerm + "个月"
        } else {
            tv_idcard_overdue.visibility = View.GONE
            tv_idcard_overdue.text = ""
        }
    }

    // Age must be within 22 to 55 years; unparsable dates are accepted
    private fun checkBirthDate(year:String,month:String,day:String){
        ageValid = true
        try {
            val calendar = Calendar.getInstance()
            val currentServerTime = PublicDictManager.instance.getCurrentServerTime()
            val today = Calendar.getInstance()
            if (!currentServerTime.isNullOrEmpty()) {
                today.timeInMillis = currentServerTime.toLong()
            }
            // Lower bound: midnight on the birth date plus 22 years must not be later than today.
            calendar.set(year.toInt(),month.toInt() - 1,day.toInt(),0,0,0)
            calendar.add(Calendar.YEAR, 22)
            if (calendar.time.after(today.time)) {
                ageValid = false
            } else {
                // Upper bound: the last second of the birth date plus 55 years must not be earlier
                // than today, so a holder is accepted up to the day they turn 55.
                calendar.set(year.toInt(),month.toInt() - 1,day.toInt(),23,59,59)
                calendar.add(Calendar.YEAR, 55)
                if (calendar.time.before(today.time)) {
                    ageValid = false
                }
            }
        } catch (e: Exception) {
            // Any parse failure leaves the age accepted, so a bad date never blocks the next
            // button.
            ageValid = true
        }
    }

    /**
     * Back never closes the screen directly; the give-up dialog is shown instead.
     */
    override fun onBackPressed() {
        GiveUpLoanDialog(this).show()
    }
}
