/*
 * Implements MegLive's PreCallback. It ignores the start of preparation and, at the finish, logs
 * only the error code under tag "HTTP".
 */
package com.telrilio.noah.manager

import android.util.Log
import com.megvii.meglive_sdk.listener.PreCallback

class PeopleLivePreCallback : PreCallback {

    override fun onPreStart() {
    }

    override fun onPreFinish(token: String, errorCode: Int, errorMessage: String) {
        Log.i("HTTP", "onPreFinish: errorCode = $errorCode")
    }
}
