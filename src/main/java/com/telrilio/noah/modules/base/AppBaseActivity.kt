/*
 * Base activity that adds login checks, a new-version dialog and status-view sizing to
 * BaseActivity. On each resume it asks VersionManager whether a new version exists and, if so,
 * shows a single reused VersionDialog, which onDestroy dismisses and drops. Login checks read the
 * user from UserManager on every call and can start the login screen and show a tip. The
 * showEmpty, showError and showLoading overrides set the status view's weights after the base
 * class has handled the call.
 */
package com.telrilio.noah.modules.base

import android.view.View
import com.telrilio.common.app.activity.BaseActivity
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.noah.R
import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.manager.VersionManager
import com.telrilio.noah.ui.widget.dialog.version.VersionDialog

abstract class AppBaseActivity : BaseActivity() {

    /**
     * Dismisses the dialog only if it is showing, then clears the field so a later
     * showVersionDialog builds a new one.
     */
    private fun dismissVersionDialog() {
        versionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        versionDialog = null
    }

    private var versionDialog: VersionDialog? = null

    /**
     * Creates the dialog once and reuses it, and skips show when it is already visible, so
     * repeated resumes do not show it again.
     */
    private fun showVersionDialog() {
        if (versionDialog == null) {
            versionDialog = VersionDialog(this)
        }
        if (!versionDialog!!.isShowing) {
            versionDialog!!.show()
        }
    }

    /**
     * Returns whether UserManager has a user. When it has none, toLogin starts the login action
     * and showTip shows the need_relogin toast; either can happen without the other.
     */
    fun isLogin(toLogin: Boolean, showTip: Boolean): Boolean {
        val user = UserManager.getInstance().getUser(context)
        val login = (user != null)
        if (!login) {
            if (toLogin) {
                val navigator = ActivityNavigator.from(context)
                        .action("com.telrilio.noak.xincheng.ACTION_LOGIN")
                navigator.start()
            }
            if (showTip)
                ToastUtils.showToast(context, R.string.need_relogin)
        }
        return login
    }

    override fun showEmpty(message: String?) {
        if (statusView != null) {
            statusView.setWeight(0F, 1F)
            statusView.showEmpty()
        }
    }

    /**
     * A subclass returns false to keep the version dialog off its screen.
     */
    protected open fun needShowVersionDialog(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        dismissVersionDialog()
    }

    override fun onResume() {
        super.onResume()
        if (needShowVersionDialog() && VersionManager.getInstance().hasNewVersion(this)) {
            showVersionDialog()
        }
    }

    override fun resetStatusBar() {
        // Light status bar with dark icons
        placeStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true)
    }

    val user: User?
        get() = UserManager.getInstance().getUser(this)

    fun requireLogin(): Boolean {
        return isLogin(true, true)
    }

    override fun showError(message: String?, dialog: Boolean, errorType: Int) {
        super.showError(message, dialog, errorType)
        if (!dialog) {
            if (statusView != null) {
                statusView.setWeight(3F, 5F)
            }
        }
    }

    override fun showLoading(message: String?, dialog: Boolean) {
        super.showLoading(message, dialog)
        if (!dialog) {
            if (statusView != null) {
                statusView.setWeight(3F, 5F)
            }
        }
    }
}
