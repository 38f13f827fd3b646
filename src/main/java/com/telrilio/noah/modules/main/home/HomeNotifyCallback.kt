/*
 * Parses the home announcement response and hands its announcement list to the presenter's view;
 * any error is ignored.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.HomeNotifyContainer
import com.telrilio.noah.http.AppResponseParser

class HomeNotifyCallback internal constructor(
    private val presenter: HomePresenter,
    context: Context
) : AppResponseParser<HomeNotifyContainer>(context) {

    override fun onSuccess(result: HomeNotifyContainer?) {
        // A null result skips the update, so announcements already shown stay on screen.
        result?.let {
            presenter.view.showAnnouncements(it.announcementList)
        }
    }

    override fun onError(error: HttpError) {}
}
