/*
 * Screen that lists the banks supported for one card type and lets the user pick one. On start it
 * reads the card type from the launching intent, asks the presenter to load that type, and shows
 * each bank's name and icon in a list. Pull-to-refresh repeats the same load. Results come back
 * through showBankCards, and failures come back through toastFail or toastError. Each of these
 * ends the refresh. Tapping a row returns the chosen bank as JSON to the caller and closes the
 * screen.
 */
package com.telrilio.noah.modules.card.bank

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.config.RefreshConfig
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.httpsUrl
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_support_bank.*

class SupportBankActivity :BaseAppCompatActivity<BasePresenter<*>, SupportBankContract.View>(),SupportBankContract.View{

    companion object

    private lateinit var mAdapter: BaseQuickAdapter<BankCard, BaseViewHolder>

    // Kept after initView so that a refresh reloads the same type the screen was opened with.
    private var cardType:String="credit"
    override fun initPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_support_bank
    }

    override fun initView() {
        setupRefresh()
        // A missing extra falls back to "credit".
        cardType = this.intent.getStringExtra("key_card_type")?:"credit"
        (mPresenter as SupportBankPresenter?)?.loadBankList(cardType)

        // Rows use item_support_bank, and each row binds one BankCard's name and icon.
        mAdapter = object : BaseQuickAdapter<BankCard,BaseViewHolder>(R.layout.item_support_bank){
            override fun convert(helper: BaseViewHolder, item: BankCard) {
                helper.setText(R.id.name, item.bankName)
                val iconView = helper.getView<SimpleDraweeView>(R.id.icon)
                iconView.setImageURI(item.bankIconUrl.httpsUrl())
                // The chosen card goes back as Gson JSON under "key_bankcard_data" with RESULT_OK.
                // The result is set before going back so that it travels with the finishing
                // screen.
                helper.itemView.clickWithTrigger {
                    var intent = Intent()
                    intent.putExtra("key_bankcard_data", Gson().toJson(item))
                    setResult(Activity.RESULT_OK, intent)
                    this@SupportBankActivity.onBackPressed()

                }
            }

        }

        rv_list.adapter=mAdapter
        rv_list.setEmptyView(item_empty_list)
    }

    // Runs first in initView and copies the shared RefreshConfig flags onto this screen's layout
    // before installing a header and a reload listener.
    private fun setupRefresh() {

        refresh?.setEnableRefresh(RefreshConfig.enableRefresh)
        refresh?.setEnableLoadMore(RefreshConfig.enableLoadMore)
        refresh?.setEnableAutoLoadMore(RefreshConfig.enableAutoLoadMore)
        refresh?.setEnableLoadMoreWhenContentNotFull(RefreshConfig.enableLoadMoreWhenContentNotFull)
        refresh?.setNestedScrollingEnabled(RefreshConfig.enableNestedScroll)
        refresh?.setEnablePureScrollMode(RefreshConfig.enablePureScrollMode)

        refresh?.setEnableOverScrollBounce(RefreshConfig.enableOverScrollBounce)
        refresh?.setEnableOverScrollDrag(RefreshConfig.enableOverScrollDrag)

        refresh?.setEnableScrollContentWhenLoaded(RefreshConfig.enableScrollContentWhenLoaded)
        refresh?.setEnableScrollContentWhenRefreshed(RefreshConfig.enableScrollContentWhenRefreshed)
        refresh?.setEnableFooterTranslationContent(RefreshConfig.enableFooterTranslationContent)
        refresh?.setEnableHeaderTranslationContent(RefreshConfig.enableHeaderTranslationContent)

        refresh?.setHeaderHeight(58f)
        refresh?.setFooterHeight(18f)
        val header = ClassicsHeader(this)
        header.setAccentColor(Color.BLACK)
        // Turns off the header's last-update-time line.
        header.setEnableLastTime(false)
        refresh?.setRefreshHeader(header)
        // A pull reloads the card type kept in cardType. The refresh animation is stopped later by
        // showBankCards or the failure overrides.
        refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                (mPresenter as SupportBankPresenter?)?.loadBankList(cardType)
            }

        })
    }


    // The activity is passed twice, once as the lifecycle owner and once as the view that receives
    // results.
    protected fun createPresenter(): SupportBankPresenter {
        return SupportBankPresenter(this,this)
    }


    // Replaces the rows wholesale rather than appending. For example, 5 shown rows and a 3-item
    // result leave 3 rows. An empty result leaves the adapter empty. The refresh is finished with
    // a 300 ms delay.
    override fun showBankCards(info: List<BankCard>) {
        refresh.finishRefresh(300)
        this.mAdapter.data.clear()
        if(info.isNotEmpty()){
            this.mAdapter.data.addAll(info)
        }

        this.mAdapter.notifyDataSetChanged()
    }

    // A failed load or one with no body ends the pull-to-refresh too, keeping the rows shown.
    override fun toastFail(msg: String) {
        refresh.finishRefresh(false)
        super.toastFail(msg)
    }

    override fun toastError(e: Throwable) {
        refresh.finishRefresh(false)
        super.toastError(e)
    }

}
