/*
 * Shows the user's coupon cards in a list: on creation it builds a presenter and asks it to load
 * cards, and the presenter's callback later hands the result back through showCards. The adapter
 * is created in initViews, so that must run before any showCards call.
 */
package com.telrilio.noah.modules.card.activity.list

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.telrilio.common.widget.StatusView
import com.telrilio.noah.R
import com.telrilio.noah.entries.CouponCard
import com.telrilio.noah.modules.base.AppBaseActivity

class ActivityCardListActivity : AppBaseActivity(), ActivityCardListView {
    private lateinit var presenter: ActivityCardListPresenter
    private lateinit var adapter: ActivityCardListAdapter

    companion object {}

    override fun showCards(cards: List<CouponCard>?) {
        adapter.replaceItems(cards)
        // A null or empty result leaves the adapter with no rows, so the empty state is shown
        // instead.
        if (adapter.getDataCount() <= 0) {
            showEmpty(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_card_list)

        presenter = ActivityCardListPresenterImpl(this)

        presenter.loadCards()
    }

    override fun initViews() {
        super.initViews()
        adapter = ActivityCardListAdapter(this)
        findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    override fun onStatusClick(view: View?, which: StatusView.Which?) {
        super.onStatusClick(view, which)
        when (which) {
            StatusView.Which.Reload -> {
                presenter.loadCards()
            }
            else -> {
            }
        }
    }
}
