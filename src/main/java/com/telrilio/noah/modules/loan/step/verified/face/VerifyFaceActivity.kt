/*
 * Drives face verification for one loan application. On creation it builds the presenter and
 * requests verification info for the apply id. The presenter reports back through the view methods
 * here, which show errors, switch to the failure screen or schedule the success screen. Starting
 * detection needs the camera permission, which is requested on demand and resolved through the
 * annotated grant and deny callbacks.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.ui.permission.PermissionDenied
import com.telrilio.common.ui.permission.PermissionGranted
import com.telrilio.common.ui.permission.PermissionHelper
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.noah.R
import com.telrilio.noah.modules.base.AppBaseActivity

class VerifyFaceActivity : AppBaseActivity(), VerifyFaceView {

    internal lateinit var presenter: VerifyFacePresenter
    /**
     * Read from the launching intent; the presenter reads it again when submitting liveness data.
     */
    override var applyId: String = ""
        private set

    override fun initNecessaryData() {
        super.initNecessaryData()
        applyId = intent.getStringExtra("key_loan_apply_id")
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.submit).setOnClickListener(SubmitClickListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_by_face)
        presenter = VerifyFacePresenter(this)
        presenter.fetchVerifyInfo(applyId)
    }

    override fun initFailed(message: String) {
        showError(message, true)
    }

    internal fun requestPermission() {
        // Request code 2 is matched by the permission callbacks below
        with(PermissionHelper.request(this@VerifyFaceActivity)) {
            permissions(Manifest.permission.CAMERA)
            requestCode(2)
            request()
        }
    }

    @PermissionGranted(2)
    fun  permissionGranted() {
        // Posted with runOnUiThread so detection always starts on the UI thread.
        runOnUiThread(StartDetectTask(this))
    }

    @PermissionDenied(2)
    fun permissionDenied() {
        ToastUtils.showToast(context, R.string.camera_open_failed)
    }

    override fun submitFailed() {
        with(ActivityNavigator.from(context)) {
            to(VerifyFaceFailedActivity::class.java)
            start()
            finish()
        }
    }

    override fun alreadyVerify() {
        // Waits 500 ms before showing the success screen.
        Handler().postDelayed(com.telrilio.noah.modules.loan.step.verified.face.LaunchSuccessTask(this), 500)
    }

    companion object
}
