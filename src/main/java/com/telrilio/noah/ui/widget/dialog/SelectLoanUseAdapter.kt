/*
 * Supplies a list of KeyValue options to a PickerView, using each entry's value as the row text.
 * setData replaces the list and notifies the picker to refresh.
 */
package com.telrilio.noah.ui.widget.dialog

import com.telrilio.common.widget.pickview.adapter.PickerAdapter
import com.telrilio.noah.entries.result.KeyValue
import java.util.ArrayList

class SelectLoanUseAdapter : PickerAdapter<KeyValue>() {

    private var mData: List<KeyValue> = ArrayList()

    fun setData(data: List<KeyValue>) {
        mData = data
        notifyDataSetChanged()
    }

    /**
     * An index outside the list throws.
     */
    fun getItem(index: Int) = mData[index]

    override fun getItemsCount() = mData.size

    override fun getItemText(position: Int): String {
        return mData[position].value
    }

}
