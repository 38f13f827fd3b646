/*
 * Holds the server-provided PublicDictModel as a process-wide singleton and exposes its fields
 * through typed getters. A model set by config takes priority. Otherwise the getters fall back to
 * the JSON copy saved in preferences, parsing it again on each call because the parsed result is
 * not kept. A getter returns null when no model is available or its field is absent.
 */
package com.telrilio.noah.manager

import com.google.gson.Gson
import com.telrilio.noah.network.response.model.PublicDictModel
import com.telrilio.noah.network.response.model.TopBanner
import com.telrilio.noah.utils.SpUtils

class PublicDictManager {

    companion object {

        val instance: PublicDictManager
            get() {
                // Double-checked locking: the unsynchronized read serves the common case, and the
                // second check inside the lock stops two threads from each creating an instance.
                // @Volatile makes the write visible to other threads.
                if (cachedInstance != null) return cachedInstance!!

                synchronized(PublicDictManager::class) {
                    if (cachedInstance != null) return cachedInstance!!
                    cachedInstance = PublicDictManager()
                    return cachedInstance!!
                }
            }

        @Volatile
        private var cachedInstance: PublicDictManager? = null

        //公共变量缓存Key
        const val publicDictCacheKey = "public_dict_cache"

    }

    private var publicDictModel: PublicDictModel? = null

    /**
     * Replaces the in-memory model only and does not write the preference cache itself.
     */
    fun config(model: PublicDictModel) {
        this.publicDictModel = model
    }

    private fun getDictModel(): PublicDictModel? {
        publicDictModel?.let { return it }
        // Reads the JSON that JuHeManager.getQueryVariable wrote under publicDictCacheKey.
        val cache = SpUtils.pref?.let { it.getString(publicDictCacheKey, "") as String }
        return Gson().fromJson(cache, PublicDictModel::class.java)
    }


    fun getUserPrivateAgreement(): String? {
        return getDictModel()?.userPrivateAgreementUrl
    }

    fun getProtocolRegister(): String? {
        return getDictModel()?.variableMap?.variable_query_register_protocol_key
    }

    fun getProtocolUserPrivacy(): String? {
        return getDictModel()?.variableMap?.variable_query_register_protocol_key1
    }

    fun getRegisterBottomTip(): String? {
        return getDictModel()?.variableMap?.register_tips
    }

    fun getAboutUrl(): String? {
        return getDictModel()?.variableMap?.variable_query_about_card_loan_key
    }

    fun getHotLine(): String? {
        return getDictModel()?.variableMap?.customer_service_phones
    }

    fun getHotLineWorkDate(): String? {
        return getDictModel()?.variableMap?.customer_work_time
    }


    fun getLimitInterest(): String? {
        return getDictModel()?.limitInterest
    }

    fun getHelpCenterUrl(): String? {
        return getDictModel()?.variableMap?.variable_query_help_center_key
    }

    fun getShopUrl(): String? {
        return getDictModel()?.variableMap?.variable_mall_url
    }

    fun getHeaderInfo(): TopBanner? {
        return getDictModel()?.appTopLow
    }

    fun getCurrentServerTime(): String? {
        return getDictModel()?.variableMap?.currentTime
    }

    fun getJuHePaymentValidStartTime(): String? {
        return getDictModel()?.variableMap?.juHePaymentValidStartTime
    }

    fun getJuHePaymentValidEndTime(): String? {
        return getDictModel()?.variableMap?.juHePaymentValidEndTime
    }

    fun getRealNameAuthValidTerm(): String? {
        return getDictModel()?.variableMap?.realNameAuthValidTerm
    }

    fun getRepaymentIdCardValidTerm(): String? {
        // Unlike the other getters, this reads only the in-memory model, so it returns null until
        // config has been called.
        return publicDictModel?.variableMap?.repaymentIdCardValidTerm
    }
}
