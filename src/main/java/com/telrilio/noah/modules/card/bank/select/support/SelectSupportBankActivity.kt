/*
 * Screen that lists supported banks and returns the picked one to its caller. The requested card
 * type arrives as the key_bank_type extra. A presenter fetches the list and pushes it back through
 * update. A row tap serialises that BankCard to JSON under key_bank_info and sets RESULT_OK.
 */
package com.telrilio.noah.modules.card.bank.select.support

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.modules.base.AppBaseActivity

class SelectSupportBankActivity : AppBaseActivity(), SelectSupportBankView, RecyclerAdapter.OnItemClickListener {
    private lateinit var presenter: SelectSupportBankPresenter

    private lateinit var adapter :SelectSupportBankAdapter

    private var bankType:String? = null

    override fun update(list: List<BankCard>?) {
        adapter.replaceItems(list)
    }

    override fun onItemClick(position: Int) {
        val info = adapter.getItem(position) as BankCard
        val intent = Intent()
        intent.putExtra("key_bank_info", JSON.toJSONString(info))
        setResult(Activity.RESULT_OK, intent)
        // Leaving through onBackPressed delivers the result set above to the caller.
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_support_bank)
        presenter = SelectSupportBankPresenterImpl(this)
        // bankType is only set in initNecessaryData, so that must have run before this call for
        // the card type to be sent.
        presenter.loadBanks(bankType)
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        bankType = intent.getStringExtra("key_bank_type")
    }

    override fun initViews() {
        super.initViews()
        adapter = SelectSupportBankAdapter(context)
        adapter.setItemClickListener(this)
        findViewById<RecyclerView>(R.id.list).adapter = adapter
    }
}
