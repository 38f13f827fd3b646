/*
 * Message center screen contract: it receives one loaded page of messages and whether that page is
 * the last.
 */
package com.telrilio.noah.modules.message

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.Message

interface MessageCenterView : BaseView, BaseLifecycleView {
    fun showMessages(list: List<Message>, isLastPage: Boolean)
}
