/*
 * Runs the face liveness step of a loan application. On start it asks the presenter for the
 * verification org, and only when the product is "XNWE" does it call initFace; a token later given
 * through setVerifyToken is kept for the upload. A tap on the start button checks camera
 * permission, runs the LFV2 liveness capture, then compresses, saves and uploads the image with
 * the loan id, order number and token. The org lookup must finish before a tap can start anything,
 * and it runs again when a "type_face_init" event arrives.
 */
package com.telrilio.noah.modules.verify.face

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.dialog.GiveUpLoanDialog
import com.telrilio.noah.dialog.PermissionPromptDialog
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.lfv2.LFV2LivenessManager
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.response.model.VerifyOrgModel
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.umeng.UmengManager
import com.telrilio.noah.utils.BitmapUtils
import com.telrilio.noah.utils.SpUtils
import java.io.File
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.activity_face_verify.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FaceVerifyActivity : BaseAppCompatActivity<FaceVerifyPresenter, FaceVerifyContract.View>(), FaceVerifyContract.View {
    /**
     * Null until onVerifyOrgLoaded runs; only "XNWE" lets the liveness check start, so a tap
     * before the org loads does nothing even after permission is granted.
     */
    private var product: String? = null

    /**
     * Empty string when the intent has no loan apply id extra.
     */
    private var loanApplyId: String = ""

    private var orderNo: String? = null

    /**
     * Set in initView and used by saveLivenessImage as the folder for the captured image.
     */
    private var imageDir: String = ""

    /**
     * Stays null if setVerifyToken is never called, and is passed to the upload as is.
     */
    private var verifyToken: String? = null

    override fun getLayoutID() = R.layout.activity_face_verify

    override fun initPresenter() = newPresenter()

    override fun initView() {
        BuriedManager.record(mActivity!!, "20006")
        // Unregistered in onDestroy, so onEvent only receives events posted while this activity
        // exists.
        EventBus.getDefault().register(this)

        loanApplyId = intent.getStringExtra("key_loan_apply_id") ?: ""

        imageDir = "${cacheDir.absolutePath}/image"
        if (!File(imageDir).exists()) {
            File(imageDir).mkdirs()
        }

        mPresenter?.verifyFaceOrg()

        tv_start.clickWithTrigger {
            checkCameraPermission()
        }

        title_view.setOnTitleBackListener {
            onBackPressed()
        }
    }

    override fun onVerifyOrgLoaded(verifyOrgModel: VerifyOrgModel) {
        this.product = verifyOrgModel.product
        this.orderNo = verifyOrgModel.orderNo
        // Any other product leaves initFace uncalled and the start button without effect.
        if (this.product == "XNWE") {
            mPresenter?.initFace(loanApplyId)
        }
    }

    override fun setVerifyToken(token: String?) {
        this.verifyToken = token
    }

    private fun startLivenessIfEligible() {
        if (this.product == "XNWE") {
            startLivenessCheck()
        }
    }

    private fun startLivenessCheck() {
        // onInit starts the check again. onFinish gets the image bytes and a nullable score: 0.99
        // shows a toast and logs "hack_fail" with the score, with no upload; 0.5 uploads the
        // image; null logs "hack_no" without a score.
        LFV2LivenessManager.instance.start(
            activity = this,
            onInit = {
                startLivenessCheck()
            },
            onFinish = { imageBytes, score ->
                val map = LinkedHashMap<String, Any>()
                map["userId"] = UserInfoManager.getUserInfo()?.userId ?: ""
                if (score != null) {
                    if (score > 0.98f) {
                        CToast.show(this, R.string.lf_liveness_hack_failed)
                        map["score"] = score
                        UmengManager.onEventObject(mActivity!!, "hack_fail", map)
                    } else {
                        handleLivenessImage(imageBytes)
                    }
                } else {
                    CToast.show(this, R.string.lf_liveness_hack_no)
                    UmengManager.onEventObject(mActivity!!, "hack_no", map)
                }
            }
        )
    }

    private fun handleLivenessImage(bitmapBytes: ByteArray) {
        // decodeByteArray returns null for bytes it cannot decode, and in that case nothing is
        // saved or uploaded.
        val bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size)
        if (bitmap != null) {
            saveLivenessImage(bitmap)
        }
    }

    private fun saveLivenessImage(bitmap: Bitmap?) {
        bitmap?.run {
            val bitmapHasRec = BitmapUtils.comressBitmap(this)

            // A fixed file name means each capture replaces the previous one, so the old file is
            // deleted first.
            val filePath = "$imageDir/liveness_lf.jpg"
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
            bitmapHasRec?.run {
                BitmapUtils.saveBitmapWithFile(this, filePath)
            }

            mPresenter?.uploadFaceStatus(loanApplyId, orderNo, this@FaceVerifyActivity.verifyToken, file)
        }
    }

    /**
     * 检查相机权限
     */
    private fun checkCameraPermission() {
        // Defaults to true when the preference is missing or unavailable, so the first tap goes to
        // the system permission request.
        val isNew = SpUtils.pref?.getBoolean("key_permission_camera", true) ?: true
        if (isNew) {
            requestPermission(object : PermissionCallBack {
                override fun onNeverAskAgain(permissions: MutableList<String>?) {}

                override fun onDenied(permissions: MutableList<String>?) {}

                override fun onGranted(permissions: MutableList<String>?) {
                    startLivenessIfEligible()
                }
            }, Manifest.permission.CAMERA)
            // Cleared as soon as the request is made, whatever its result, so later taps take the
            // else branch.
            SpUtils.pref?.edit()?.putBoolean("key_permission_camera", false)?.apply()
        } else {
            if (checkPermission(Manifest.permission.CAMERA)) {
                startLivenessIfEligible()
            } else {
                // When permission is missing after the first request, only a prompt built from the
                // app name and camera text is shown.
                PermissionPromptDialog(mActivity!!, getString(R.string.app_name_prod) + getString(R.string.permission_camera), {}).show()
            }
        }
    }

    /**
     * 返回提示
     */
    override fun onBackPressed() {
        // Back never closes the screen directly; the title bar back button routes here too.
        GiveUpLoanDialog(this).show()
    }

    protected fun newPresenter() = FaceVerifyPresenter(this, this)

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppEvent) {
        // Posted by FaceVerifyFailedActivity when it closes without a failure reason, so the org
        // lookup restarts.
        if (event.type == "type_face_init") {
            mPresenter?.verifyFaceOrg()
        }
    }
}
