/*
 * Shows a list of coupon cards with one marked as selected and keeps that choice in mSelectedCard.
 * setData preselects the first card. Each bind marks the row whose couponId matches the selected
 * card. A row click reads that row's card from itemView.tag, stores it and rebinds every row.
 * Callers read the current choice through getSelectedCard.
 */
package com.telrilio.noah.ui.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.ui.ClickUtils
import com.telrilio.noah.R
import com.telrilio.noah.entries.CouponCard

class SelectCouponDialogAdapter(context: Context) : RecyclerAdapter<CouponCard, SelectCouponDialogAdapter.ViewHolder>(context) {

    private var mSelectedCard: CouponCard? = null

    init {
        clickDisabled = true
    }

    fun getSelectedCard() = mSelectedCard

    override fun setData(data: MutableList<CouponCard>?) {
        super.setData(data)
        // A null or empty list keeps the previous selection, so getSelectedCard can still return a
        // card from an earlier list.
        if (data!=null && data.isNotEmpty()){
            mSelectedCard = data[0]
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, type: Int) {
        val item = getItem(position)
        // The tag carries the bound card to onClick, which reads it back instead of looking up the
        // adapter position.
        holder.itemView.tag = item
        val key = item.couponId
        // Selection is matched by couponId, not by identity, so every card sharing that id shows
        // as selected.
        holder.statusView.isSelected = (key == mSelectedCard?.couponId)
        holder.titleView.text = item.couponName
        holder.moneyView.text = item.couponMoney
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val inflateLayout = parent.inflateLayout(R.layout.item_select_coupon_dialog)
        return ViewHolder(inflateLayout, type)
    }

    inner class ViewHolder(item: View, viewType: Int) : RecyclerViewHolder(item, viewType), View.OnClickListener {

        val statusView: ImageView = item.findViewById(R.id.status)
        val titleView: TextView = item.findViewById(R.id.title)
        val moneyView: TextView = item.findViewById(R.id.des)

        init {
            item.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Rapid repeated taps are dropped before the selection changes.
            if (ClickUtils.isFastClick()) return
            // 选中被点击的优惠券并刷新列表
            mSelectedCard = v.tag as CouponCard?
            notifyDataSetChanged()
        }
    }
}
