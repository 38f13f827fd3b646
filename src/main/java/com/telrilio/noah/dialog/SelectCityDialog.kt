/*
 * Bottom-anchored picker with three linked wheels for province, city and district, fed by an Area
 * tree whose provinces hold cities and whose cities hold districts. show() fills the province
 * wheel, then the city and district wheels for the remembered provinceIndex and cityIndex.
 * Scrolling a wheel refills the wheels below it. On confirm, the three wheel positions index back
 * into the tree, and onSelected gets the district code, a joined label and the three names before
 * the dialog closes.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.entries.Area
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.ScreenUtils
import com.telrilio.noah.view.loop.LoopView

/**
 *Description  省市区选择框
 */
class SelectCityDialog constructor(
    activity: Activity,
    private val areas: List<Area>,
    private val onSelected: (
        countryCode: String, targetName: String, province: String, city: String,
        district: String
    ) -> Unit
) : BaseDialog(activity, R.layout.dialog_select_city, R.style.BaseDialog_BottomInOut) {
    private val provinceNames = mutableListOf<String>()
    private val cityNames = mutableListOf<String>()
    private val districtNames = mutableListOf<String>()

    /**
     * These positions persist between show() calls, so reopening starts where the wheels were last
     * scrolled. areaIndex is never reassigned here, so districts always start at 0.
     */
    private var provinceIndex = 0
    private var cityIndex = 0
    private var areaIndex = 0

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        // The window may be null, hence the safe calls. The attributes are set back on the window
        // so that the full width, content height and bottom gravity take effect.
        val attributes = window?.attributes
        attributes?.width = ScreenUtils.getCurrentScreenWidth(activity)
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.BOTTOM
        window?.attributes = attributes
    }

    override fun show() {
        super.show()
        provinceNames.clear()
        areas.forEach {
            provinceNames.add(it.provinceName)
        }
        findViewById<LoopView>(R.id.lv_province).dataList = provinceNames
        findViewById<LoopView>(R.id.lv_province).initPosition = provinceIndex
        // Requires areas to be non-empty and the remembered province and city to have at least one
        // child, or the indexing throws.
        populateCities(areas[provinceIndex].children)
        populateAreas(areas[provinceIndex].children[cityIndex].children)


        findViewById<LoopView>(R.id.lv_province).setLoopListener { index ->

            provinceIndex = index
            // A new province resets to its first city, and districts are built from city 0 rather
            // than the old cityIndex, which could be out of range for the new province.
            cityIndex = 0
            populateCities(areas[provinceIndex].children)
            populateAreas(areas[provinceIndex].children[0].children)
        }
        findViewById<LoopView>(R.id.lv_city).setLoopListener { index ->
            cityIndex = index
            populateAreas(areas[provinceIndex].children[cityIndex].children)
        }

        findViewById<TextView>(R.id.tv_sure).clickWithTrigger {
            val selectedProvince = findViewById<LoopView>(R.id.lv_province).getSelectedItem()
            val selectedCity = findViewById<LoopView>(R.id.lv_city).getSelectedItem()
            val selectedArea = findViewById<LoopView>(R.id.lv_area).getSelectedItem()
            // Reads the current wheel positions rather than provinceIndex and cityIndex, then
            // walks areas[p].children[c].children[d].
            val areaEntry = areas[selectedProvince]
                .children[selectedCity]
                .children[selectedArea]
            // Joins the three names with single spaces, e.g. province A, city B and district C
            // give "A B C".
            val target =
                "${areas[selectedProvince].provinceName} ${areas[selectedProvince].children[selectedCity].cityName} ${areas[selectedProvince].children[selectedCity].children[selectedArea].districtName}"


            onSelected(
                areaEntry.districtCode, target, areas[selectedProvince].provinceName,
                areas[selectedProvince].children[selectedCity].cityName,
                areas[selectedProvince].children[selectedCity].children[selectedArea].districtName
            )
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
            dismiss()
        }
    }

    private fun populateCities(list: List<Area>?) {
        cityNames.clear()
        if (!list.isNullOrEmpty()) {
            list.forEach {
                cityNames.add(it.cityName)
            }
        }
        findViewById<LoopView>(R.id.lv_city).dataList = cityNames
        findViewById<LoopView>(R.id.lv_city).initPosition = cityIndex
    }

    private fun populateAreas(list: List<Area>?) {
        districtNames.clear()
        if (!list.isNullOrEmpty()) {
            list.forEach {
                districtNames.add(it.districtName)
            }
        }
        findViewById<LoopView>(R.id.lv_area).dataList = districtNames
        findViewById<LoopView>(R.id.lv_area).initPosition = areaIndex
    }
}
