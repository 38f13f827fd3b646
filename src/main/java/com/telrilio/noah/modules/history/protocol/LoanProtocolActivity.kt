/*
 * Shows a loan's agreements as a list the user can tap. initView receives the list as a JSON
 * string extra and parses it with Gson. The nested adapter and the click handler both use that
 * same parsed list, so a tapped position always indexes the row it displays. Each row shows only
 * agreementTitle. Tapping a row hands its agreementName and agreementUrl to the router to open the
 * document.
 */
package com.telrilio.noah.modules.history.protocol

import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.network.response.model.ProtocolModel
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.utils.UnitUtils
import com.telrilio.noah.view.decoration.DividerItemDecoration

/**
 * 我的借款--借款协议
 */
class LoanProtocolActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>(), BaseContract.IView {

    /**
     * Filled in initView. It stays null when the extra is missing, because Gson returns null for
     * null input.
     */
    private var protocolList: MutableList<ProtocolModel>? = null
    private var adapter: ProtocolAdapter? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_loan_protocol
    }

    override fun initPresenter(): BasePresenter<BaseContract.IView> {
        return BasePresenter(this, this)
    }

    override fun initView() {
        val loanDetailJsonStr = intent.getStringExtra("key_loan_protocol_list")
        // Gson builds an ArrayList for a List type token, which is why the cast to MutableList
        // holds. Casting to the nullable type lets a null parse result pass through.
        protocolList = Gson().fromJson<List<ProtocolModel>>(loanDetailJsonStr, object : TypeToken<List<ProtocolModel>>() {

        }.type) as MutableList<ProtocolModel>?

        if (!protocolList.isNullOrEmpty()) {
            // This is reached only for a non-empty list. An empty or missing list leaves the
            // RecyclerView with no layout manager or adapter, so no rows appear.
            val recyclerView = findViewById<RecyclerView>(R.id.protocol_list)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            // The divider takes a colour plus three sizes given in dp, each converted to pixels
            // for the device's density.
            recyclerView.addItemDecoration(
                    DividerItemDecoration(
                            Color.parseColor("#FFC2CADC"),
                            UnitUtils.dp2px(mActivity!!, 0.2f),
                            UnitUtils.dp2px(mActivity!!, 20f),
                            UnitUtils.dp2px(mActivity!!, 6f)
                    ))
            adapter = ProtocolAdapter(protocolList!!)
            recyclerView.adapter = adapter
            // The position indexes protocolList directly, the same list instance the adapter
            // displays.
            adapter?.setOnItemClickListener { _, _, position ->
                val protocolBean = protocolList!![position]
                ActivityRouter.instance.openFileDisplay(this, protocolBean.agreementName, protocolBean.agreementUrl)
            }
        }

    }


    class ProtocolAdapter(list: MutableList<ProtocolModel>) : BaseQuickAdapter<ProtocolModel, BaseViewHolder>(R.layout.item_text_protocol, list) {


        protected override fun convert(helper: BaseViewHolder, item: ProtocolModel) {
            bindTitle(helper, item)
        }

        protected fun bindTitle(helper: BaseViewHolder, item: ProtocolModel) {
            // Only the title is bound here; the name and URL are read when the row is tapped.
            helper.getView<TextView>(R.id.tv_title).text = item.agreementTitle
        }
    }
}
