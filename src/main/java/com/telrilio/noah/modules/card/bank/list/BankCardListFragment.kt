/*
 * Each page gets its card type through the arguments and, once its view exists, creates a
 * presenter around cardsView and asks it to load the cards. The presenter answers through
 * cardsView: card lists replace the adapter's data, while loading, errors, empty states and toasts
 * are forwarded to the hosting activity, which must be a BaseActivity.
 */
package com.telrilio.noah.modules.card.bank.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.common.app.activity.BaseActivity
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.modules.base.AppBaseFragment

/**
 * One page of BankCardListActivity: the bound cards of one card type ("recharge" or "credit").
 */
class BankCardListFragment : AppBaseFragment() {

    companion object {
        private const val KEY_CARD_TYPE = "key_card_type"

        /**
         * Putting the type in the arguments lets it survive the fragment being recreated by the
         * system.
         */
        fun newInstance(cardType: String): BankCardListFragment {
            val fragment = BankCardListFragment()
            fragment.arguments = Bundle().apply { putString(KEY_CARD_TYPE, cardType) }
            return fragment
        }
    }

    /**
     * Created in onViewCreated; a card list delivered before that throws.
     */
    private lateinit var adapter: BankCardListAdapter

    /**
     * The presenter's view. Loading, errors and toasts show on the hosting screen. (A Fragment
     * cannot be the BaseView itself: its getContext() is nullable.)
     */
    private val cardsView = object : BankCardListView {
        override val context: Context
            get() = requireContext()

        private val host: BaseActivity
            get() = requireActivity() as BaseActivity

        override fun showLoading(message: String?, dialog: Boolean) = host.showLoading(message, dialog)

        override fun dismissLoading(dialog: Boolean) = host.dismissLoading(dialog)

        override fun showError(message: String?, dialog: Boolean, errorType: Int) = host.showError(message, dialog, errorType)

        override fun showEmpty(message: String?) = host.showEmpty(message)

        override fun showToast(message: String?, short: Boolean, code: Int) = host.showToast(message, short, code)

        override fun showBankCards(bankCards: List<BankCard>) {
            // A mutable copy is handed over, so the adapter does not hold the presenter's list.
            adapter.setData(bankCards.toMutableList())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_bank_card_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = BankCardListAdapter(context)
        view.findViewById<RecyclerView>(R.id.list).adapter = adapter
        // A new presenter is made on each view creation; missing arguments send a null card type.
        BankCardListPresenterImpl(cardsView).loadBankCards(arguments?.getString(KEY_CARD_TYPE))
    }
}
