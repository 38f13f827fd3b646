package com.telrilio.noah.ui.widget.area

import com.telrilio.common.widget.pickview.listener.OnSelectedListener

/**
 * Hands the city picked at the given position on to the [AreaPicker].
 */
internal class CitySelectListener(private val owner: AreaPicker) : OnSelectedListener {

    override fun onSelected(i: Int) {
        // Position comes from the city picker and indexes the city adapter.
        val city = owner.cityAdapter.getItem(i)
        owner.onCitySelected(city)
    }

}
