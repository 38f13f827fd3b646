/*
 * Shows the user's loan records as a paged list with pull-to-refresh and load-more. initView sets
 * up the refresh layout, asks LoanInfoPresenter for page 1 and builds the adapter that binds each
 * LoanRecordModel row. The presenter later calls showLoanInfo, which either replaces the list or
 * appends to it, depending on isLoadMore. The refresh and load-more listeners, the row binder and
 * showLoanInfo share pageNo and overdueTip.
 */
package com.telrilio.noah.modules.history.loan

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.config.RefreshConfig
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.response.model.LoanInfoModel
import com.telrilio.noah.network.response.model.LoanRecordModel
import com.telrilio.noah.router.ActivityRouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_loan_info.*

class LoanInfoActivity : BaseAppCompatActivity<BasePresenter<*>, LoanInfoContract.View>(), LoanInfoContract.View {

    // Assigned in initView after the first load request is issued; showLoanInfo reads and changes
    // its data list.
    private lateinit var adapter: BaseQuickAdapter<LoanRecordModel, BaseViewHolder>

    // Kept as a string because loadLoanInfo takes all paging values as strings.
    private val pageSize = "10"

    // Page number for the next request, starting at 1. It is reset to 1 on pull-to-refresh and
    // increased by 1 in each load-more callback.
    private var pageNo = 1

    // Holds the last non-empty overdueTip from any response, so it survives later pages that carry
    // none. Rows bound before any tip arrives keep the layout's default overdueMessage text.
    private var overdueTip = ""

    // The base class stores this as mPresenter, which is cast back to LoanInfoPresenter wherever
    // loadLoanInfo is called.
    override fun initPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun initView() {
        initRefresh()

        // Loan records are not queried for this mobile number
        if (UserInfoManager.getUserMobile() != "10000000000") {
            (mPresenter as LoanInfoPresenter?)?.loadLoanInfo(pageSize, pageNo.toString(), false)
        }
        // The status code picks the badge background and whether the overdue tip panel is shown.
        // Optional fields hide their rows when they are missing.
        adapter = object : BaseQuickAdapter<LoanRecordModel, BaseViewHolder>(R.layout.item_loan_info) {
            override fun convert(helper: BaseViewHolder, item: LoanRecordModel) {
                helper.setText(R.id.repaymentTime, item.applyDate)

                helper.setText(R.id.status, item.repayStatusDesc)
                // Every row hides the panel first, so a recycled view from an overdue row does not
                // keep showing it; only status 9 makes it visible again.
                helper.setGone(R.id.overdueTipContainer, true)

                // Status 7 and any unlisted code use the waiting drawable, 8 the already drawable,
                // and 9 the overdue drawable plus the tip panel.
                when (item.repayStatus) {
                    7 -> helper.setBackgroundResource(R.id.status, R.drawable.loan_list_status_waiting)
                    8 -> helper.setBackgroundResource(R.id.status, R.drawable.loan_list_status_already)
                    9 -> {
                        helper.setBackgroundResource(R.id.status, R.drawable.loan_list_status_overdue)

                        val overdueTipContainer = helper.getView<LinearLayout>(R.id.overdueTipContainer)
                        overdueTipContainer.setVisibility(View.VISIBLE)
                        if (overdueTip.isNotEmpty()) {
                            helper.setText(R.id.overdueMessage, overdueTip)
                        }

                        // Tapping the status area switches the panel between VISIBLE and GONE;
                        // because it starts VISIBLE for status 9, the first tap hides it.
                        helper.getView<LinearLayout>(R.id.container_status).clickWithTrigger {
                            if (overdueTipContainer.getVisibility() == View.VISIBLE) {
                                overdueTipContainer.setVisibility(View.GONE)
                            } else {
                                overdueTipContainer.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                    else -> helper.setBackgroundResource(R.id.status, R.drawable.loan_list_status_waiting)
                }

                val overdueDays = item.overdueDays
                // The day label shows only for a positive count: null, empty, "0" or a negative
                // value hide it, while "3" shows link_day formatted with 3.
                if (!overdueDays.isNullOrEmpty() && Integer.parseInt(overdueDays) > 0) {

                    helper.setGone(R.id.delayDay, false)
                    helper.setText(R.id.delayDay, getString(R.string.link_day, Integer.parseInt(overdueDays)))

                } else {
                    helper.setGone(R.id.delayDay, true)
                }

                helper.getView<TextView>(R.id.loanAmount).setText(item.loanAmount)
                helper.setText(R.id.loanPeriod, getString(R.string.link_period, item.loanTerm))

                val policyNo = item.policyNo
                // orderContainer is only shown when a policy number exists.
                if (!policyNo.isNullOrEmpty()) {
                    helper.setGone(R.id.orderContainer, false)
                    helper.setText(R.id.orderNumber, policyNo)
                } else {
                    helper.setGone(R.id.orderContainer, true)
                }

                // Opens the loan detail screen keyed by this record's applyId and term; mActivity
                // must be non-null at tap time.
                helper.getView<RelativeLayout>(R.id.container_enter).clickWithTrigger {
                    ActivityRouter.openLoanDetail(mActivity!!, mapOf(Pair("key_loan_apply_id", item.applyId),
                            Pair("key_loan_apply_term", item.term)))
                }
            }
        }
        rv_list.setAdapter(adapter)
        // The empty view appears whenever the adapter has no rows, for example after a failed
        // refresh clears the list.
        rv_list.setEmptyView(item_empty_list)
    }

    // Applies the shared RefreshConfig flags, then installs a black ClassicsHeader without the
    // last-refresh time, plus the pull-to-refresh listener. The load-more listener is only
    // attached later, in showLoanInfo.
    private fun initRefresh() {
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
        val refreshHeader = ClassicsHeader(this)
        refreshHeader.setAccentColor(Color.BLACK)
        refreshHeader.setEnableLastTime(false)
        refresh?.setRefreshHeader(refreshHeader)

        refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A refresh always restarts from page 1 with isLoadMore false, so showLoanInfo
                // clears the old rows.
                pageNo = 1
                if (UserInfoManager.getUserMobile() != "10000000000") {
                    (mPresenter as LoanInfoPresenter?)?.loadLoanInfo(pageSize, pageNo.toString(), false)
                }
            }
        })
    }

    // The presenter calls this with the parsed page, or with null on an empty body or an error.
    override fun showLoanInfo(model: LoanInfoModel?, isLoadMore: Boolean) {
        // An empty or missing tip leaves the cached one in place.
        if (!model?.overdueTip.isNullOrEmpty()) {
            overdueTip = model?.overdueTip ?: ""
        }
        if (!isLoadMore) {
            refresh.finishRefresh(300)
            // This runs even when model is null, so a failed refresh leaves the list empty.
            adapter.data.clear()
        } else {
            refresh.finishLoadMore(300)
        }
        val records = model?.records
        if (!records.isNullOrEmpty()) {
            adapter.data.addAll(records)
        }
        adapter.notifyDataSetChanged()

        // An isMore of 1 enables auto load-more and registers the listener again; any other value
        // or a null model turns load-more off.
        if (model?.isMore == 1) {
            refresh?.setEnableLoadMore(true)
            refresh?.setEnableAutoLoadMore(true)

            refresh?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // The page number goes up before the request: after page 1, load-more asks for
                    // "2".
                    pageNo += 1
                    if (UserInfoManager.getUserMobile() != "10000000000") {
                        (mPresenter as LoanInfoPresenter?)?.loadLoanInfo(pageSize, pageNo.toString(), true)
                    }
                }
            })
        } else {
            refresh?.setEnableLoadMore(false)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_loan_info
    }

    // Passes this activity as both the lifecycle owner and the contract view.
    protected fun createPresenter(): LoanInfoPresenter {
        return LoanInfoPresenter(this, this)
    }
}
