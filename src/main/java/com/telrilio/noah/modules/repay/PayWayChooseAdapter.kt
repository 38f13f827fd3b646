/*
 * Shows the repayment-method list, giving each row an icon and label chosen by the item's type
 * string and a status view whose selected state follows the item's isSelect flag. convert hands
 * every row to bindItem. selectItem changes the isSelect flags in the list given to the
 * constructor and then redraws every row, so one item is marked selected at a time.
 */
package com.telrilio.noah.modules.repay

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.noah.R
import com.telrilio.noah.network.response.model.PayWayModel

class PayWayChooseAdapter : BaseQuickAdapter<PayWayModel, BaseViewHolder> {

    /**
     * Same list object passed to the base adapter, so flag changes made through it show up on the
     * next bind.
     */
    private val payWays: List<PayWayModel>
    /**
     * Starts at 0, so the first selectItem call clears the flag at index 0, whatever item was
     * flagged at first.
     */
    var selectedPosition: Int = 0
        private set
    private var previousPosition: Int = 0

    constructor(datas: MutableList<PayWayModel>) : super(R.layout.item_repay_way_choose, datas) {
        this.payWays = datas
    }

    public override fun convert(helper: BaseViewHolder, item: PayWayModel) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: PayWayModel) {

        // A null type skips the icon and label entirely, and so does any type not matched below.
        // The status view is still set in both cases.
        item.type?.let {
            when (it) {
                "TTF_ALI_APP" -> {
                    helper.setImageResource(R.id.image, R.mipmap.repay_alipay)
                    helper.setText(R.id.name, R.string.pay_channel_alipay)
                }
                "EBJ_ALI_APP" -> {
                    helper.setImageResource(R.id.image, R.mipmap.repay_alipay)
                    helper.setText(R.id.name, R.string.pay_channel_alipay)
                }
                "EBJ_ALI_QR_CODE" -> {
                    helper.setImageResource(R.id.image, R.mipmap.repay_alipay)
                    helper.setText(R.id.name, R.string.pay_channel_alipay)
                }
                "EBJ_ALI_H5" -> {
                    helper.setImageResource(R.id.image, R.mipmap.repay_alipay)
                    helper.setText(R.id.name, R.string.pay_channel_alipay)
                }
                "TTF_ALI_QR_CODE" -> {
                    helper.setImageResource(R.id.image, R.mipmap.repay_alipay)
                    helper.setText(R.id.name, R.string.pay_channel_alipay)
                }
                "EBJ_WX_MINI" -> {
                    helper.setImageResource(R.id.image, R.mipmap.repay_wechat)
                    helper.setText(R.id.name, R.string.pay_channel_weixin)
                }
                "card" -> {
                    helper.setImageResource(R.id.image, R.mipmap.repay_card)
                    helper.setText(R.id.name, R.string.pay_channel_card)
                }
                else -> {}
            }
        }

        helper.getView<ImageView>(R.id.status).isSelected = item.isSelect

    }

    /**
     * The old flag is cleared before the new one is set, so choosing the current row again leaves
     * it selected. Example: selectedPosition 0, selectItem(2): index 0 goes false, index 2 goes
     * true, and the whole list rebinds. A position outside the list throws from indexing.
     */
    fun selectItem(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position
        payWays[previousPosition].isSelect = false
        payWays[selectedPosition].isSelect = true
        notifyDataSetChanged()
    }
}
