/*
 * Shows the account settings screen, where the user can change their avatar, change their
 * password, open certification and log out. onCreate creates the presenter and the photo-select
 * helper, and registers a PhotoSelectCallback with the helper. initViews reads the stored user,
 * fills in the avatar and status text, and binds every row to onClick. A picked photo comes back
 * through onActivityResult to the helper, which hands it to PhotoSelectCallback, and that callback
 * asks this activity's presenter to upload it.
 */
package com.telrilio.noah.modules.account.settings

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.utils.image.select.SelectPhotoUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.account.password.modify.ModifyPasswordActivity
import com.telrilio.noah.modules.account.verify.AccountVerifyInfoActivity
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.loan.step.verified.idcard.VerifyIdCardActivity
import com.telrilio.noah.R
import kotlinx.android.synthetic.main.activity_account_settings.*

class AccountSettingsActivity : AppBaseActivity(), AccountSettingsView, View.OnClickListener {
    // This is internal so that PhotoSelectCallback can reach the presenter; it must be assigned
    // before any photo result arrives.
    internal lateinit var mPresenter: AccountSettingsPresenter
    private lateinit var mSelectPhotoUtils: SelectPhotoUtils

    override fun onClick(v: View) {
        // Fast repeat taps are dropped, so one tap cannot open a screen or send a logout twice.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.header -> mSelectPhotoUtils.selectPhoto(1, 1, Bitmap.CompressFormat.JPEG)
            R.id.modifyPassword -> {
                val navigator = ActivityNavigator.from(this)
                navigator.to(ModifyPasswordActivity::class.java)
                navigator.navigate()
            }
            R.id.certification -> startCertification()
            R.id.logout -> mPresenter.logout()
        }
    }

    // Opens the verification screen that matches the user's status code
    private fun startCertification() {
        // Statuses 1 and 2 open the ID card screen with activity_type 1, and status 4 opens the
        // verification info screen; any other status, or a null user, does nothing.
        if (user?.statusCode == 1 || user?.statusCode == 2) {
            val navigator = ActivityNavigator.from(this)
            navigator.to(VerifyIdCardActivity::class.java)
            navigator.putExtra("activity_type", 1)
            navigator.navigate()
        } else if (user?.statusCode == 4) {
            val navigator = ActivityNavigator.from(this)
            navigator.to(AccountVerifyInfoActivity::class.java)
            navigator.navigate()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding every result lets the helper pick out its own request and report the chosen
        // image to PhotoSelectCallback.
        mSelectPhotoUtils.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.telrilio.noah.R.layout.activity_account_settings)
        // The presenter is created before the listener is registered, since the listener reads
        // mPresenter.
        mPresenter = AccountSettingsPresenterImpl(this)
        mSelectPhotoUtils = SelectPhotoUtils(this, 1)
        mSelectPhotoUtils.setPhotoSelectListener(PhotoSelectCallback(this))
    }

    override fun initViews() {
        super.initViews()
        val user = UserManager.getInstance().getUser(this)
        header.setOnClickListener(this)
        // The !! throws if no user is stored, so this screen assumes a logged-in user.
        header.leftImageView.loadImage(user!!.headPicUrl, 4, com.telrilio.noah.R.drawable.default_header)
        modifyPassword.setOnClickListener(this)
        certification.setRightText(user.statusCodeDes)
        certification.setOnClickListener(this)
        logout.setOnClickListener(this)
    }
}
