/*
 * Posts a message's messageId to the ApiUrls.readMessage() endpoint through RestClient.
 * SendMessageCallback then relays the result to an optional OnMessageActionCallBack.
 */
package com.telrilio.noah.manager

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.Message

class MessageManager {

    companion object {

        /**
         * Only messageId goes into the request. The callback may be null, in which case the
         * outcome reaches no one.
         */
        fun sendMessage(message: Message, callback: OnMessageActionCallBack?) {
            RestClient.request()
                    .url(ApiUrls.readMessage())
                    .addParam("messageId", message.messageId)
                    .execute(SendMessageCallback(callback))
        }
    }

    interface OnMessageActionCallBack {

        /**
         * This carries no data because SendMessageCallback drops the response body.
         */
        fun onSuccess()

        fun onError(error: HttpError)
    }
}
