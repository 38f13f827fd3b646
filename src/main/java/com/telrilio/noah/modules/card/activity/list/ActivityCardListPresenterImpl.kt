/*
 * Starts a card request for the current user and lets CouponCardCallback report the outcome back
 * to the view.
 */
package com.telrilio.noah.modules.card.activity.list

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager

class ActivityCardListPresenterImpl(val view: ActivityCardListView) : ActivityCardListPresenter {

    override fun loadCards() {
        view.showLoading(null, false)
        fetchCards()
    }

    fun fetchCards() {
        val user = UserManager.getInstance().getUser(view.context)
        RestClient.newRequest()
                .url(ApiUrls.userCommunityAllCoupon())
                .addParam("userId", user!!.userId)
                .addParam("uuid", user.uuid)
                .execute(CouponCardCallback(this, view.context))
    }
}
