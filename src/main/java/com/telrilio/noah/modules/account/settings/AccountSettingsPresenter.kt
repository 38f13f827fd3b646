/*
 * Declares the two actions the settings screen needs: avatar upload and logout.
 */
package com.telrilio.noah.modules.account.settings

import com.telrilio.common.mvp.base.BasePresenter

interface AccountSettingsPresenter : BasePresenter {
    fun uploadHeader(filePath: String)
    fun logout()
}
