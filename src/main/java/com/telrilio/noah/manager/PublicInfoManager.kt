/*
 * Keeps one PublicInfo in mPushInfo and serves help, hotline, agreement, shop and about texts from
 * its variableMap. init fills the field from the SpUtils JSON cache at once and then starts a
 * network fetch. PublicInfoRequestCallback stores the fetched data in the field and rewrites the
 * cache through savePublicInfo. If init has not run, or both cache and fetch come back empty,
 * every getter returns null.
 */
package com.telrilio.noah.manager

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.telrilio.common.ui.SpUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.PublicInfo

class PublicInfoManager {


    /**
     * This is public so PublicInfoRequestCallback can replace it when a fetch succeeds.
     */
    var mPushInfo: PublicInfo? = null

    interface PublicInfoCallBack {

        fun onSuccess(publicInfo: PublicInfo)

        fun onError(error: HttpError)
    }

    /**
     * Like every getter here, this returns null when either mPushInfo or its variableMap is
     * missing, so callers must handle null.
     */
    fun getHelpCenterUrl(): String? {
        if (mPushInfo != null) {
            val variableMap = mPushInfo!!.variableMap
            if (variableMap != null) {
                return variableMap.variable_query_help_center_key
            }
        }
        return null
    }

    fun getHotLine(): String? {
        if (mPushInfo != null) {
            val variableMap = mPushInfo!!.variableMap
            if (variableMap != null) {
                return variableMap.customer_service_phones
            }
        }
        return null
    }

    fun getHotLineWorkDate(): String? {
        if (mPushInfo != null) {
            val variableMap = mPushInfo!!.variableMap
            if (variableMap != null) {
                return variableMap.customer_work_time
            }
        }
        return null
    }

    fun getRegisterAgreement(): String? {
        if (mPushInfo != null) {
            val variableMap = mPushInfo!!.variableMap
            if (variableMap != null) {
                return variableMap.variable_query_register_protocol_key
            }
        }
        return null
    }

    fun getRegisterBottomTip(): String? {
        if (mPushInfo != null) {
            val variableMap = mPushInfo!!.variableMap
            if (variableMap != null) {
                return variableMap.register_tips
            }
        }
        return null
    }

    fun getShopUrl(): String? {
        if (mPushInfo != null) {
            val variableMap = mPushInfo!!.variableMap
            if (variableMap != null) {
                return variableMap.variable_mall_url
            }
        }
        return null
    }

    /**
     * Loading from the cache first lets the getters answer before the network replies. The fetch
     * that follows has no callback and only refreshes the field and the cache.
     */
    fun init(context: Context) {
        val context1=context.applicationContext
        mPushInfo = getPublicInfoFromCache(context1)
        getInfo(context.applicationContext, null)
    }

    fun getAboutUrl(): String? {
        if (mPushInfo != null) {
            val variableMap = mPushInfo!!.variableMap
            if (variableMap != null) {
                return variableMap.variable_query_about_card_loan_key
            }
        }
        return null
    }

    /**
     * This reads the same key that savePublicInfoToCache writes. TextUtils.isEmpty treats null and
     * empty alike, so an absent entry returns null instead of being parsed.
     */
    private fun getPublicInfoFromCache(context: Context): PublicInfo? {
        val editor = SpUtils.get(context)
        editor.key("key_cache_public_info")
        val json = editor.get("") as String
        return if (TextUtils.isEmpty(json)) {
            null
        } else JSON.parseObject(json, PublicInfo::class.java)
    }

    /**
     * If data is already held, the callback fires at once with no request. Otherwise it fires only
     * when a fetch returns non-null data or fails.
     */
    fun getCopyRight(context: Context, callBack: PublicInfoCallBack) {
        if (mPushInfo != null) {
            callBack.onSuccess(mPushInfo!!)
        } else {
            getInfo(context, callBack)
        }
    }

    private fun getInfo(context: Context, callBack: PublicInfoCallBack?) {
        RestClient.request()
                .url(ApiUrls.queryVariable())
                .addParam("variableVersion", "2018040101")
                .execute(PublicInfoRequestCallback(this, callBack, context))
    }


    /**
     * The entry is overwritten whole with the latest PublicInfo.
     */
    private fun savePublicInfoToCache(context: Context, publicInfo: PublicInfo) {
        val editor = SpUtils.get(context)
        editor.put("key_cache_public_info", JSON.toJSONString(publicInfo))
        editor.commit()
    }

    companion object {

        private var instance: PublicInfoManager? = null

        /**
         * getInstance and singleInstance return the same object, created lazily under a class lock
         * with a double null check.
         */
        fun getInstance(): PublicInfoManager = singleInstance
        val singleInstance: PublicInfoManager
            get() {
                if (instance == null) {
                    synchronized(PublicInfoManager::class.java) {
                        if (instance == null) {
                            instance = PublicInfoManager()
                        }
                    }
                }
                return instance ?: throw NullPointerException()
            }

        /**
         * This exposes the private cache write so PublicInfoRequestCallback can save fetched data.
         */
        fun savePublicInfo(manager: PublicInfoManager,context: Context, publicInfo: PublicInfo){
            manager.savePublicInfoToCache(context,publicInfo)
        }
    }

}
