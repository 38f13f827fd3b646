/*
 * Shows a paged, pull-to-refresh list of messages and opens a follow-up screen when a row is
 * tapped. initView sets up the refresh layout, asks the presenter for page 1 and builds a
 * three-layout adapter. The presenter's results arrive in showMessages, which replaces or appends
 * rows and turns load-more on or off. Tapping a payment row marks it read and requests repay
 * details for its bizId; showSpecialRepay hands such details to the payment chooser.
 */
package com.telrilio.noah.modules.message

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.config.RefreshConfig
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.network.response.model.MessageInfoModel
import com.telrilio.noah.network.response.model.MessageModel
import com.telrilio.noah.network.response.model.SpecialRepayModel
import com.telrilio.noah.router.ActivityRouter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_message_center.*

class MessageCenterActivity : BaseAppCompatActivity<MessageCenterPresenter, MessageCenterContract.View>(), MessageCenterContract.View {
    // Kept as a string because the presenter's loadMessages takes its paging arguments as strings.
    private val pageSize: String = "10"
    // One-based page counter: reset to 1 on refresh and incremented on each load-more, then sent
    // as a string.
    private var page: Int = 1
    private var adapter: BaseMultiItemQuickAdapter<MessageModel, BaseViewHolder>? = null
    override fun initPresenter(): MessageCenterPresenter {
        return MessageCenterPresenter(this as RxAppCompatActivity, this as MessageCenterContract.View)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_message_center
    }

    override fun initView() {
        setupRefresh()
        // Passing false for loadMore makes showMessages clear the list before adding this page.
        mPresenter?.loadMessages(pageSize, page.toString(), false)
        adapter = object : BaseMultiItemQuickAdapter<MessageModel, BaseViewHolder>() {
            init {
                // view types: 0 normal, 1 payment, 2 tip
                addItemType(0, R.layout.item_message_center)
                addItemType(1, R.layout.item_message_center_pay)
                addItemType(2, R.layout.item_message_center_tip)
            }

            override fun convert(helper: BaseViewHolder, item: MessageModel) {
                // A readType of 0 shows the status mark, and any other value hides it.
                when (item.readType) {
                    0 -> {
                        helper.setVisible(R.id.status, true)
                    }
                    else -> {
                        helper.setVisible(R.id.status, false)

                    }
                }
                helper.setText(R.id.content, item.content)
                helper.setText(R.id.date, item.pushTime)
                // Branches on the adapter's view type rather than a model field, so the click
                // behaviour follows the layout chosen for the row.
                when (helper.itemViewType) {
                    1 -> {
                        helper.setText(R.id.title, item.title)
                        helper.itemView.clickWithTrigger {
                            mPresenter?.markMessageRead(item.messageId)
                            // A null bizId is sent as an empty string rather than skipping the
                            // request.
                            mPresenter?.loadSpecialRepayInfo(item.bizId ?: "")
                        }
                    }
                    // The tip layout sets no title. A tap opens the page only when pageUrl is
                    // non-empty; otherwise it just marks the message read.
                    2 -> {
                        helper.itemView.clickWithTrigger {
                            mPresenter?.markMessageRead(item.messageId)
                            if (!item.pageUrl.isNullOrEmpty()) {
                                ActivityRouter.openAppWebWithForceRead(mActivity!!, item.pageUrl, item.pageTitle)
                            }
                        }
                    }
                    else -> {
                        helper.setText(R.id.title, item.title)
                        helper.itemView.clickWithTrigger {
                            mPresenter?.markMessageRead(item.messageId)
                            if (!item.pageUrl.isNullOrEmpty()) {
                                ActivityRouter.openAppWebWithForceRead(mActivity!!, item.pageUrl, item.pageTitle)
                            }
                        }
                    }
                }

            }
        }
        rv_list.adapter = adapter
        // Reuses the shared empty-list layout and only swaps its title to the no-messages text.
        var emptyList = item_empty_list.findViewById<TextView>(R.id.tv_empty_title)
        emptyList.setText(R.string.no_messge)
        rv_list.setEmptyView(item_empty_list)
    }

    // Copies the shared RefreshConfig flags onto this layout, then fixes the header size and inset
    // and installs a black ClassicsHeader without the last-refresh time.
    private fun setupRefresh() {
        refresh?.setEnableRefresh(RefreshConfig.enableRefresh)
        refresh?.setEnableAutoLoadMore(RefreshConfig.enableAutoLoadMore)
        refresh?.setEnableLoadMore(RefreshConfig.enableLoadMore)
        refresh?.setDisableContentWhenLoading(RefreshConfig.disableContentWhenLoading)
        refresh?.setNestedScrollingEnabled(RefreshConfig.enableNestedScroll)
        refresh?.setEnableFooterFollowWhenNoMoreData(RefreshConfig.enableFooterFollowWhenNoMoreData)
        refresh?.setEnableHeaderTranslationContent(RefreshConfig.enableHeaderTranslationContent)
        refresh?.setEnableFooterTranslationContent(RefreshConfig.enableFooterTranslationContent)
        refresh?.setDisableContentWhenRefresh(RefreshConfig.disableContentWhenRefresh)
        refresh?.setDisableContentWhenLoading(RefreshConfig.disableContentWhenLoading)
        refresh?.setEnablePureScrollMode(RefreshConfig.enablePureScrollMode)
        refresh?.setEnableScrollContentWhenLoaded(RefreshConfig.enableScrollContentWhenLoaded)
        refresh?.setEnableOverScrollDrag(RefreshConfig.enableOverScrollDrag)
        refresh?.setHeaderHeight(58.0F)
        refresh?.setHeaderInsetStart(18.0F)
        val header = ClassicsHeader(this)
        header.setAccentColor(0xFF000000.toInt())
        header.setEnableLastTime(false)
        refresh?.setRefreshHeader(header as RefreshHeader)

        refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Restarting at page 1 with loadMore false makes the next showMessages clear old
                // rows instead of appending.
                page = 1
                mPresenter?.loadMessages(pageSize, page.toString(), false)
            }
        })
    }

    override fun showMessages(model: MessageInfoModel?, loadMore: Boolean) {
        // For a refresh, the rows are cleared only once the new response has arrived. The 300
        // passed to finishRefresh and finishLoadMore is a delay in milliseconds before the
        // indicator closes.
        if (!loadMore) {
            refresh.finishRefresh(300)

            adapter?.data?.clear()
        } else {
            refresh.finishLoadMore(300)
        }
        // An empty or missing commonMessageInfos adds nothing. After a refresh this leaves the
        // list empty, so the empty view can appear.
        if (!model?.commonMessageInfos.isNullOrEmpty()) {
            adapter?.data?.addAll(model?.commonMessageInfos!!)
        }


        adapter?.notifyDataSetChanged()

        // Load-more is enabled only when the response reports isMore == 1. Any other value, or a
        // null model, disables it.
        if (model?.isMore == 1) {
            refresh?.setEnableLoadMore(true)
            refresh?.setEnableAutoLoadMore(true)

            refresh?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // Each load-more requests the next page with loadMore true, so its rows are
                    // appended after the existing ones.
                    page++
                    mPresenter?.loadMessages(pageSize, page.toString(), true)
                }
            })
        } else {
            refresh?.setEnableLoadMore(false)
        }
    }

    override fun showSpecialRepay(orderId: String, specialRepayModel: SpecialRepayModel) {
        // The repay model is serialised to JSON with Gson and passed with the order id under fixed
        // string keys; the "source_special" value marks where the payment started.
        ActivityRouter.openPayWayChoose(
            mActivity!!,
            mapOf(
                "key_pay_source" to "source_special",
                "key_order_id" to orderId,
                "key_special_pay_info" to Gson().toJson(specialRepayModel)
            )
        )
    }
}
