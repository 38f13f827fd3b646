/*
 * View side of the mine screen, driven by MinePresenterImpl; update takes a nullable user to
 * display.
 */
package com.telrilio.noah.modules.main.mine

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.User

interface MineView : BaseView, BaseLifecycleView {

    fun update(user: User?)
}
