/*
 * Shows a home pop-up tip at most once while the shared StatusManager flag stays set; errors are
 * ignored.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.HomePopTips
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.manager.StatusManager

class HomePopTipsCallback internal constructor(
    private val presenter: HomePresenter,
    context: Context
) : AppResponseParser<HomePopTips>(context) {

    override fun onSuccess(result: HomePopTips?) {
        if (StatusManager.isActive()) return

        result?.let {
            presenter.view.showHomePopTips(it)
            // The flag is set only after a tip is actually shown, so a null result does not block
            // later tips.
            StatusManager.setActive(true)
        }
    }

    override fun onError(error: HttpError) {}

}
