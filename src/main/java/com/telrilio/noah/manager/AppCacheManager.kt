/*
 * Removes the four cached entries (user, customer uuid, shop token URL and person info) from
 * SpUtils. clearAll calls each single-key remover in turn.
 */
package com.telrilio.noah.manager

import com.telrilio.noah.utils.SpUtils

object AppCacheManager {

    fun clearAll() {
        clearUserInfo()
        clearCustomerUUid()
        clearShopTokenUrl()
        clearPersonInfo()
    }

    fun clearUserInfo() {
        SpUtils.remove("key_cache_user")
    }

    fun clearCustomerUUid() {
        SpUtils.remove("key_customer_uuid")
    }

    fun clearShopTokenUrl() {
        SpUtils.remove("KEY_SHOP_TOKEN_URL")
    }

    fun clearPersonInfo() {
        SpUtils.remove("key_person_info_cache")
    }


}
