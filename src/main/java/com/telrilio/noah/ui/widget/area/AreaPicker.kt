/*
 * A bottom dialog with two picker wheels: the provinces are read from assets when the dialog is
 * created, and the second wheel holds the cities of whichever province is selected. The wheel
 * listeners call back into onProvinceSelected and onCitySelected, which keep the city field
 * current. The submit button reports that field and closes the dialog.
 */
package com.telrilio.noah.ui.widget.area

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.telrilio.common.widget.dialog.BaseDialog
import com.telrilio.common.widget.pickview.PickerView
import com.telrilio.noah.R
import com.telrilio.noah.entries.Area
import com.telrilio.noah.modules.verify.personal.AreaListTypeToken
import java.io.InputStreamReader

/**
 * Province and city wheels over the app's assets "area.json"; the confirm button hands the city
 * shown on the city wheel to the listener.
 */
class AreaPicker(context: Context) : BaseDialog(context, R.style.Theme_Dialog_Transparent), View.OnClickListener {
    interface OnCitySelectListener {
        fun onCitySelected(city: Area)
    }

    internal val provinceAdapter = AreaAdapter(context, 1)
    internal val cityAdapter = AreaAdapter(context, 2)
    /**
     * Null while the selected province has no cities; submit then reports nothing.
     */
    private var city: Area? = null
    private var listener: OnCitySelectListener? = null
    /**
     * Assigned in onCreate, so onProvinceSelected must not run before the dialog is created.
     */
    private lateinit var cityView: PickerView

    fun setOnCitySelectListener(listener: OnCitySelectListener) {
        this.listener = listener
    }

    internal fun onProvinceSelected(province: Area) {
        cityAdapter.setAreas(province.children)
        // The city wheel keeps its position where the new list is long enough.
        city = if (cityAdapter.itemsCount > 0) cityAdapter.getItem(cityView.currentPosition) else null
    }

    internal fun onCitySelected(city: Area) {
        this.city = city
    }

    override fun onClick(v: View) {
        // With no city the listener is skipped, but the dialog still closes.
        city?.let { listener?.onCitySelected(it) }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_area_picker)
        setFromBottom(true)
        // use closes the reader even when parsing throws; the file is parsed each time the dialog
        // is created.
        val provinces: List<Area> = InputStreamReader(context.assets.open("area.json")).use {
            Gson().fromJson<List<Area>>(it, AreaListTypeToken().type)
        }
        val provinceView = findViewById<PickerView>(R.id.province)
        provinceView.setAdapter(provinceAdapter)
        provinceView.setOnSelectedListener(ProvinceSelectListener(this))
        // cityView is assigned before any province is selected, because onProvinceSelected reads
        // its current position.
        cityView = findViewById(R.id.city)
        cityView.setAdapter(cityAdapter)
        cityView.setOnSelectedListener(CitySelectListener(this))
        provinceAdapter.setAreas(provinces)
        // The first province's cities are loaded directly, so the city wheel and the city field
        // start filled before any scroll.
        provinces.firstOrNull()?.let { onProvinceSelected(it) }
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
    }
}
