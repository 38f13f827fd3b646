/*
 * Presenter contract whose loadCards starts fetching the card list.
 */
package com.telrilio.noah.modules.card.activity.list

import com.telrilio.common.mvp.base.BasePresenter

interface ActivityCardListPresenter : BasePresenter {
    fun loadCards()
}
