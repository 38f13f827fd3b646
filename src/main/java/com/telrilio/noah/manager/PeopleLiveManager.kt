/*
 * Singleton that drives a MegLive face check in three steps. init builds a time-limited signature
 * with RequestSigner. getKey sends that signature with the ID card fields to bizTokenUrl and
 * leaves the response to the caller's CallBack. start hands a DetectCallback to MegLiveManager.
 * getKey reads the sign that init stored, so init has to run first; otherwise sign is still null
 * when it is added.
 */
package com.telrilio.noah.manager

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.common.utils.http.rest.callback.CallBack
import com.telrilio.noah.sign.RequestSigner
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager

class PeopleLiveManager private constructor() {

    private val mPreCallback: PreCallback = PeopleLivePreCallback()
    var sign: String? = null
        private set


    /**
     * 获取签名
     */
    fun init(){
        // Both times are in seconds. The offset is 60 * 100 * 60 = 360000 ms, so a start of
        // 1000000 s gives an expiry of 1000360 s.
        val currentTime = System.currentTimeMillis() / 1000
        val expireTime = (System.currentTimeMillis() + 60 * 100 * 60) / 1000
        sign = RequestSigner.generateSignedParams(accessKey, secretKey, currentTime, expireTime)

    }

    /**
     * The response is not handled here; whatever comes back goes straight to the caller's
     * callback.
     */
    fun getKey(name:String, idNumber:String, phone:String, callback: CallBack<*>){
        RestClient
                .request()
                .url(bizTokenUrl)
                .addParam("sign",sign)
                .addParam("sign_version", signVersion)
                .addParam("liveness_type", "meglive")
                .addParam("comparison_type", "1")
                .addParam("idcard_name", name)
                .addParam("idcard_number",idNumber)
                .execute(callback)

    }



    /**
     * With a null callback, detection is never started.
     */
    fun start(callback: DetectCallback?) {
        callback?.let { MegLiveManager.getInstance().startDetect(callback) }
    }


    companion object {
        private var instance: PeopleLiveManager? = null
        private var accessKey = "YOUR_API_KEY"
        private var secretKey = "YOUR_API_SECRET"
        // Megvii's host, or the one the system property "noah.megvii.host" names (a run or a test points it at its server)
        private var bizTokenUrl = (System.getProperty("noah.megvii.host") ?: "https://api.megvii.com/") + "faceid/v3/sdk/get_biz_token"
        private var signVersion ="hmac_sha1"
        private val verifyUrl = "https://api.megvii.com/faceid/v3/sdk/verify"
        /**
         * The companion has no setter for signVersion, so this always returns the value set at its
         * initializer.
         */
        fun getSignVersion():String{
            return signVersion
        }
        fun getInstance() = singleInstance
        /**
         * Double-checked creation: the unlocked null test skips the lock once an instance exists,
         * and the second test inside the lock stops two threads from each building one.
         */
        val singleInstance: PeopleLiveManager
            get() {
                if (instance == null) {
                    synchronized(PeopleLiveManager::class.java) {
                        if (instance == null) {
                            instance = PeopleLiveManager()
                        }
                    }
                }
                // The elvis turns the nullable backing var into a non-null return.
                return instance ?: throw NullPointerException()
            }
    }
}
