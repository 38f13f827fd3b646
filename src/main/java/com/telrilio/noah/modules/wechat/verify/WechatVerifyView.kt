/*
 * View contract that adds next, called with the checked phone and the operation type that
 * VerifyPhoneCallback picks.
 */
package com.telrilio.noah.modules.wechat.verify

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface WechatVerifyView : BaseView, BaseLifecycleView {
    fun next(phone:String,optType: String)
}
