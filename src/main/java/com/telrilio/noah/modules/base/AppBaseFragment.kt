/*
 * Base fragment whose user getter also acts as a login gate, plus a helper that opens login in a
 * fresh task.
 */
package com.telrilio.noah.modules.base

import android.content.Intent
import com.telrilio.common.app.fragment.BaseFragment
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager

open class AppBaseFragment : BaseFragment() {

    /**
     * Reading this starts the login action whenever no user is stored and then returns null. The
     * activity!! call throws if the fragment is not attached.
     */
    val user: User?
        get() {
            val user = UserManager.getInstance().getUser(activity!!)
            if (user == null) {
                val navigator = ActivityNavigator.from(activity)
                        .action("com.telrilio.noak.xincheng.ACTION_LOGIN")
                navigator.start()
                return null
            }
            return user
        }

    /**
     * NEW_TASK combined with CLEAR_TASK removes the activities in the current task, so login
     * becomes the only screen.
     */
    fun gotoLogin() {
        val navigator = ActivityNavigator.from(activity)
                .action("com.telrilio.noak.xincheng.ACTION_LOGIN")
                .flag(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        navigator!!.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun onBack() = false

    companion object {
        private val TAG = "AppBaseFragment"
    }
}
