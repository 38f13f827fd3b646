/*
 * Screen contract adding showCards, which accepts a possibly null card list.
 */
package com.telrilio.noah.modules.card.activity.list

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.CouponCard

interface ActivityCardListView : BaseView, BaseLifecycleView {
    fun showCards(cards: List<CouponCard>?);
}
