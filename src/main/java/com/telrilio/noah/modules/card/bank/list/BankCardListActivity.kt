/*
 * Shows bank cards in two swipeable tabs, one list fragment per card type, and clears the shared
 * reload flag when it sets up its data. The flag is raised by BindBankCardCallback after a card is
 * bound, and cleared again by LoadBankCardsCallback after a list loads.
 */
package com.telrilio.noah.modules.card.bank.list

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.telrilio.common.ui.SpUtils
import com.telrilio.common.widget.tablayout.TabLayoutPro
import com.telrilio.noah.R
import com.telrilio.noah.modules.base.AppBaseActivity

class BankCardListActivity : AppBaseActivity() {

    companion object {
        const val KEY_NEED_RELOAD = "key_need_reload_bank_card_list"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_card_list)
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        val editor = SpUtils.edit(context)
        editor.putBoolean(KEY_NEED_RELOAD, false)
        editor.apply()
    }

    override fun initViews() {
        super.initViews()
        // The tab layout is linked to the ViewPager after the adapter is set, so the tabs can take
        // their titles from getPageTitle.
        findViewById<ViewPager>(R.id.viewPager).adapter = CardTypeAdapter()
        findViewById<TabLayoutPro>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }

    private inner class CardTypeAdapter : FragmentPagerAdapter(supportFragmentManager) {

        private val fragments = ArrayList<BankCardListFragment>()

        /**
         * Order matters: position 0 is the recharge list and position 1 is the credit list, and
         * getPageTitle relies on this.
         */
        init {
            fragments.add(BankCardListFragment.newInstance("recharge"))
            fragments.add(BankCardListFragment.newInstance("credit"))
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Every position other than 0 gets the credit card title.
            return if (position == 0) getString(R.string.saving_banck_card) else getString(R.string.credit_bank_card)
        }
    }

}
