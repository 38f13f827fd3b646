/*
 * Takes the parsed reply for one message center page request and forwards it to the presenter's
 * view. Both outcomes pass !isRefresh to the view, so a first-page load passes false and a later
 * page passes true.
 */
package com.telrilio.noah.modules.message

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.pager.PagerMessageCenter
import com.telrilio.noah.http.AppResponseParser

class MessageListCallback(
        private val presenter: MessagePresenter,
        private val isRefresh: Boolean,
        context: Context
) : AppResponseParser<PagerMessageCenter>(context) {
    override fun onError(error: HttpError) {
        presenter.mView.stopLoading(!isRefresh)
        // The third argument is always 0 here.
        presenter.mView.showError(error.message, !isRefresh, 0)
    }

    override fun onSuccess(result: PagerMessageCenter) {
        presenter.mView.stopLoading(!isRefresh)
        // isLastPage comes straight from the reply.
        presenter.mView.showMessages(result.commonMessageInfos, result.isLastPage)
    }

}
