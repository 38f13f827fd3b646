/*
 * Shows the face-verification success screen for the loan apply id passed in the launching intent.
 * The title back button, the system back key and the next button all go through onBackPressed,
 * which posts a "type_verify_status" AppEvent on EventBus before closing the screen. The next
 * button then opens the person info verify screen with the same id.
 */
package com.telrilio.noah.modules.verify.face

import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.router.ActivityRouter
import kotlinx.android.synthetic.main.activity_face_verify_success.*
import org.greenrobot.eventbus.EventBus

class FaceVerifySuccessActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>(), BaseContract.IView {

    private var loanApplyId = ""

    override fun initPresenter(): BasePresenter<BaseContract.IView> = BasePresenter(this, this)

    override fun initView() {
        // A missing extra becomes an empty string, so the id handed on to the next screen is never
        // null.
        loanApplyId = intent.getStringExtra("key_loan_apply_id") ?: ""

        title_view.setOnTitleBackListener { onBackPressed() }

        tv_next.clickWithTrigger {
            // The event is posted and this screen is closed before the next screen is opened.
            onBackPressed()
            // 个人信息验证
            ActivityRouter.openPersonInfoVerify(this, mapOf("key_loan_apply_id" to loanApplyId))
        }
    }

    override fun onBackPressed() {
        EventBus.getDefault().post(AppEvent("type_verify_status"))
        super.onBackPressed()
    }

    override fun getLayoutID(): Int =
        R.layout.activity_face_verify_success
}
