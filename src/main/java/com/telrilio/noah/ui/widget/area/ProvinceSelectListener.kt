package com.telrilio.noah.ui.widget.area

import com.telrilio.common.widget.pickview.listener.OnSelectedListener

/**
 * Hands the province picked at the given position on to the [AreaPicker].
 */
internal class ProvinceSelectListener(private val owner: AreaPicker) : OnSelectedListener {

    override fun onSelected(i: Int) {
        // Position comes from the province picker and indexes the province adapter.
        val area = owner.provinceAdapter.getItem(i)
        owner.onProvinceSelected(area)
    }
}
