/*
 * Screen contract for WeChat binding; the callbacks use it to start the code countdown and to
 * report success or errors.
 */
package com.telrilio.noah.modules.wechat.bind

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface WechatBindView : BaseView, BaseLifecycleView{
    fun showCountdown(time: Int)
    fun showError(message: String)
    fun showSuccess(message: String)
}
