/*
 * Shows the face verification failure screen. A non-empty failure message swaps in the ID card
 * failure text, the reason and a retry label. Leaving the screen posts EventBus events for
 * FaceVerifyActivity and other listeners.
 */
package com.telrilio.noah.modules.verify.face

import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import kotlinx.android.synthetic.main.activity_face_verify_failed.*
import org.greenrobot.eventbus.EventBus

class FaceVerifyFailedActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>(), BaseContract.IView {
    override fun getLayoutID() = R.layout.activity_face_verify_failed

    override fun initPresenter(): BasePresenter<BaseContract.IView> = BasePresenter(this, this)

    override fun initView() {
        val reason = intent.getStringExtra("key_face_failed_message") ?: ""
        if (reason.isNotEmpty()) {
            tv_fail.text = getString(R.string.verify_idcard_fail)
            tv_fail_reason.text = reason
            tv_back.text = getString(R.string.verify_face_init)
        }
        title_view.setOnTitleBackListener {
            // With no reason, a "type_face_init" event is posted before closing, so
            // FaceVerifyActivity reloads its org.
            if (reason.isEmpty()) {
                EventBus.getDefault().post(AppEvent("type_face_init"))
            }
            onBackPressed()
        }
        tv_back.clickWithTrigger {
            if (reason.isEmpty()) {
                EventBus.getDefault().post(AppEvent("type_face_init"))
            }
            onBackPressed()
        }
    }

    /**
     * Every exit posts "type_verify_status", and it comes after any "type_face_init" event.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(AppEvent("type_verify_status"))
        super.onBackPressed()
    }
}
