/*
 * Lists agreements, each with a header, a title and a checkbox, and keeps the checked state on the
 * Agreement2 objects themselves. setData seeds isChecked from isSelect, and the checkbox listener
 * writes user changes back and notifies the optional OnCheckedChangeListener. isSelectedAll and
 * setSelectAll read or set that state across all items, and tapping a title opens OnlyWebActivity
 * with the agreement's name and URL.
 */
package com.telrilio.noah.modules.others.agreement

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.ui.ClickUtils
import com.telrilio.noah.R
import com.telrilio.noah.entries.Agreement2
import com.telrilio.noah.modules.base.OnlyWebActivity

class Agreement2Adapter(context: Context?) : RecyclerAdapter<Agreement2, Agreement2Adapter.ViewHolder>(context) {

    /**
     * Returns true for an empty list, because the loop finds no unchecked item.
     */
    fun isSelectedAll(): Boolean {
        for (agreement in items) {
            if (!agreement.isChecked) return false
        }
        return true
    }

    fun setSelectAll() {
        for (agreement in items) {
            agreement.isChecked = true
        }
        // A full rebind makes visible checkboxes show the new state. Any box that flips fires
        // onCheckedChanged, which can call onSelectionChanged.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, type: Int) {
        val agreement = getItem(position)
        // The tag is set before isChecked so that, if setting isChecked on a recycled holder fires
        // the listener, the change is written to this row's agreement and not to the one bound
        // before.
        holder.checkBox.tag = agreement
        holder.checkBox.isChecked = agreement.isChecked
        holder.headerView.text = agreement.head
        holder.agreementView.text = agreement.agreementTitle
        holder.agreementView.tag = agreement
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        return ViewHolder(parent.inflateLayout(R.layout.item_agreement_2), type)
    }

    override fun setData(data: MutableList<Agreement2>?) {
        if (data != null && !data.isEmpty()) {
            for (agreement in data) {
                // A null isSelect defaults to checked. Otherwise only 1 counts as checked:
                // isSelect 0 or 2 gives unchecked.
                agreement.isChecked = if (agreement.isSelect == null) true else agreement.isSelect == 1
            }
        }
        super.setData(data)
    }

    inner class ViewHolder(item: View,viewType: Int) : RecyclerViewHolder(item,viewType), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        val checkBox: CheckBox = item.findViewById(R.id.control)
        val headerView: TextView = item.findViewById(R.id.header)
        val agreementView: TextView = item.findViewById(R.id.agreement)

        /**
         * The listeners are attached once per holder. The row each one acts on comes from the view
         * tags set in onBindViewHolder.
         */
        init {
            agreementView.setOnClickListener(this)
            checkBox.setOnCheckedChangeListener(this)
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val agreement = buttonView.tag as Agreement2
            agreement.isChecked = isChecked
            mOnCheckedChangeListener?.onSelectionChanged()
        }

        override fun onClick(v: View) {
            // Returns early when ClickUtils.isFastClick() is true, so such a tap starts no
            // activity.
            if (ClickUtils.isFastClick()) return
            val agreement = v.tag as Agreement2
            val builder = ActivityNavigator.from(context)
            builder.setTarget(OnlyWebActivity::class.java)
            builder.putExtra("key_title", agreement.agreementName)
            builder.putExtra("key_content", agreement.agreementUrl)
            builder.start()
        }
    }

    /**
     * Stays null until setOnCheckedChangeListener is called. Until then checkbox changes are still
     * stored on the items, but no one is notified.
     */
    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.mOnCheckedChangeListener = listener
    }

    interface OnCheckedChangeListener {
        fun onSelectionChanged()
    }
}
