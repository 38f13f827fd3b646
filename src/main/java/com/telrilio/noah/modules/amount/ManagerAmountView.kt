/*
 * Joins BaseView and BaseLifecycleView into one type and adds no members.
 */
package com.telrilio.noah.modules.amount

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface ManagerAmountView : BaseView, BaseLifecycleView
