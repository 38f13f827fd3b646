/*
 * Shows a horizontal row of equal-width period numbers, of which one is picked. setData rebuilds
 * the row: each item is inflated with its list index as tag and styled either selected (33 sp,
 * mark shown) or unselected (28 sp, mark hidden). A click restyles the previous selection and the
 * clicked item through updateViewStatus. That method records selectedView and passes the item's
 * text to the listener. The listener must be set before setData to hear the initial selection.
 */
package com.telrilio.noah.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.ui.ClickUtils
import com.telrilio.noah.R
import com.telrilio.noah.manager.ConfigManager
import kotlin.math.max

class SelectPeriodView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * This is the item whose title getCurrentPeriod returns. It is null until some item has been
     * selected.
     */
    private var selectedView: View? = null
    private var onSelectChangedListener: OnSelectChangedListener? = null

    init {
        orientation = HORIZONTAL
        init()
    }

    private fun addPeriodView(content: String, isSelected: Boolean, index: Int) {
        val layout = inflateLayout(R.layout.item_select_period)
        layout.setOnClickListener(this)
        layout.tag = index
        val titleView = layout.findViewById<TextView>(R.id.title)
        titleView.text = content
        titleView.isSelected = isSelected
        // The typeface is loaded from assets again for every item.
        titleView.typeface = Typeface.createFromAsset(context.assets, ConfigManager.getFontPath())
        val mark = layout.findViewById<View>(R.id.mark)
        mark.visibility = if (isSelected) VISIBLE else GONE
        val params = LayoutParams(0, LayoutParams.MATCH_PARENT)
        params.weight = 1F
        addView(layout, params)
        if (isSelected) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33F)
            selectedView = layout
            onSelectChangedListener?.onPeriodSelected(titleView.text.toString())
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28F)
        }
    }

    fun getCurrentPeriod(): String {
        // Throws if nothing is selected, as after setData with a current value that matches no entry.
        val periodView = selectedView!!
        val titleView = periodView.findViewById<TextView>(R.id.title)
        return titleView.text.toString()
    }

    override fun onClick(v: View) {
        // Clicks that ClickUtils reports as too fast are dropped.
        if (ClickUtils.isFastClick()) {
            return
        }
        if (v.isSelected) return
        // updateViewStatus skips a null item, so the first click works even when nothing is
        // selected.
        updateViewStatus(selectedView, false)
        updateViewStatus(v, true)
    }

    fun setData(dataList: List<Int>) {
        removeAllViews()
        if (dataList.isEmpty()) return
        // Picks the middle entry: 5 items give index 2, and 4 items also give index 2.
        val index = max(0, dataList.size / 2)
        for (i in dataList.indices) {
            addPeriodView(dataList[i].toString(), index == i, i)
        }
    }

    fun setOnSelectChangedListener(listener: OnSelectChangedListener) {
        onSelectChangedListener = listener
    }

    interface OnSelectChangedListener {
        fun onPeriodSelected(period: String?)
    }

    fun setData(data: List<Int>?, current: Int) {
        removeAllViews()
        // Cleared so that a current value matching no entry leaves no stale selection.
        selectedView = null
        if (data == null || data.isEmpty()) return
        val index = current
        for (i in data.indices) {
            // Matches on value, not position. If several entries equal current, each one is
            // selected in turn and the listener hears each. The last match ends up as
            // selectedView.
            addPeriodView(data[i].toString(), index == data[i], i)
        }
    }

    /**
     * Applies one item's selected or unselected style on click. A selected item becomes
     * selectedView and its text is reported to the listener.
     */
    private fun updateViewStatus(item: View?, isSelected: Boolean) {
        if (item == null) return
        item.isSelected = isSelected
        val titleView = item.findViewById<TextView>(R.id.title)
        titleView.isSelected = isSelected
        val mark = item.findViewById<View>(R.id.mark)
        mark.visibility = if (isSelected) VISIBLE else GONE
        if (isSelected) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33F)
            selectedView = item
            onSelectChangedListener?.onPeriodSelected(titleView.text.toString())
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28F)
        }
    }

    private fun init() {

    }

    companion object {
        private const val TAG = "SelectPeriodView"
    }
}
