/*
 * Fetches the user from UserManager with the view's context and passes it, possibly null, straight
 * to the view.
 */
package com.telrilio.noah.modules.main.mine

import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager

class MinePresenterImpl(private val mView: MineView) : MinePresenter {

    override fun loadUser() {
        val user: User? = UserManager.getInstance().getUser(mView.getContext())
        mView.update(user)
    }

}
