/*
 * Returns PublicInfoManager's shop URL value, possibly null, as the token.
 */
package com.telrilio.noah.api

import com.telrilio.noah.manager.PublicInfoManager

object TokenProvider {

    fun getToken(): String? {
        return PublicInfoManager.getInstance().getShopUrl()
    }
}
