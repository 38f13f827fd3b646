/*
 * Turns the coupon request's outcome into view calls through the presenter's view, dismissing the
 * loading state first on both success and failure.
 */
package com.telrilio.noah.modules.card.activity.list

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.CouponCardContainer
import com.telrilio.noah.http.AppResponseParser

class CouponCardCallback(private val presenter: ActivityCardListPresenterImpl, context: Context) : AppResponseParser<CouponCardContainer>(context) {
    override fun onFailed(error: HttpError) {
        presenter.view.dismissLoading(false)
        presenter.view.showError(error.message, false, 0)
    }

    override fun onSuccess(result: CouponCardContainer) {
        presenter.view.dismissLoading(false)
        // coupon may be null; showCards then shows the empty state.
        presenter.view.showCards(result.coupon)
    }
}
