/*
 * Looks up the live city row on each selection, marks its right text selected, replaces the stored
 * code and reruns the activity's submit check, so choosing a city can enable submitting.
 */
package com.telrilio.noah.modules.loan.step.verified.personinfo

import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.Area
import com.telrilio.noah.ui.widget.area.AreaPicker

/**
 * Shows the picked city and keeps its code in the row's tag (sent as cityCode).
 */
class LiveCitySelectListener(private val activity: VerifyPersonInfoActivity) : AreaPicker.OnCitySelectListener {
    override fun onCitySelected(city: Area) {
        val liveCity = activity.findViewById<TextViewPro>(R.id.liveCity)
        liveCity.setRightText(city.cityName)
        liveCity.setRightTextSelected(true)
        liveCity.tag = city.cityCode
        activity.checkSubmit()
    }
}
