/*
 * Handles the PublicInfo query response for PublicInfoManager: errors go to the optional caller
 * callback, and non-null data updates the manager's field and cache before the caller hears of it.
 */
package com.telrilio.noah.manager

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.PublicInfo
import com.telrilio.noah.http.AppResponseParser

class PublicInfoRequestCallback(private val manager: PublicInfoManager, private val callback: PublicInfoManager.PublicInfoCallBack?, private val context: Context) : AppResponseParser<PublicInfo?>() {

    override fun onError(error: HttpError) {
        callback?.onError(error)
    }

    override fun onSuccess(data: PublicInfo?) {
        // When data is null, nothing is stored and the caller's callback never fires.
        data?.let {
            manager.mPushInfo = data
            PublicInfoManager.savePublicInfo(manager,context, data)
            callback?.onSuccess(data)
        }
    }
}
