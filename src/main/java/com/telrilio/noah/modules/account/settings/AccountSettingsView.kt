/*
 * Combines the base view and lifecycle-view contracts for this screen and adds no members.
 */
package com.telrilio.noah.modules.account.settings

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface AccountSettingsView : BaseView, BaseLifecycleView
