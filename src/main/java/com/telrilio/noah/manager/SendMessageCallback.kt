/*
 * Adapts the response parser to OnMessageActionCallBack. Errors are passed through, the String
 * body is discarded on success, and a null callback hears nothing.
 */
package com.telrilio.noah.manager

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.http.AppResponseParser

class SendMessageCallback(private val callback: MessageManager.OnMessageActionCallBack?) : AppResponseParser<String?>() {

    override fun onError(error: HttpError) {
        callback?.onError(error)
    }

    override fun onSuccess(data: String?) {
        callback?.onSuccess()
    }
}
