/*
 * Builds the message center requests. Each load sends page, pageSize and the user's userId and
 * uuid to the query URL, and hands the reply to a MessageListCallback bound to this presenter.
 */
package com.telrilio.noah.modules.message

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager

class MessagePresenter(val mView: MessageCenterView) : MessageCenterPresenter {
    /**
     * Read once at construction, so this instance does not see a later change of user; when it is
     * null, userId and uuid are passed to addParam as null.
     */
    private val user = UserManager.getInstance().getUser(mView.context)
    override fun loadFirstPage(pageSize: Int) {
        // Pages are numbered from 1.
        requestMessages(1, pageSize, true)
    }

    override fun loadPage(page: Int, pageSize: Int) {
        // Sends isRefresh as false, so the page is appended.
        requestMessages(page, pageSize, false)
    }

    private fun requestMessages(page: Int, pageSize: Int, isRefresh: Boolean) {
        RestClient.builder()
                .url(ApiUrls.queryMessageCenter())
                .addParam("pageSize", pageSize)
                .addParam("page", page)
                .addParam("userId", user?.userId)
                .addParam("uuid", user?.uuid)
                .enqueue<MessageListCallback>(MessageListCallback(this, isRefresh, mView.context))
    }
}
