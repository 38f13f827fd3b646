/*
 * Single-wheel picker over a titled list of KeyValue items. show() lists each item's value and
 * preselects the entry whose key equals defaultKey. On confirm, it passes the KeyValue at the
 * wheel's position to onSelected before closing.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.entries.result.KeyValue
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.ScreenUtils
import com.telrilio.noah.view.loop.LoopView

/**
 *Description  单列LoopView选择框
 */
class SelectListItemDialog constructor(
    activity: Activity,
    private val title: String,
    private val items: List<KeyValue>,
    private val defaultKey: String = "",
    private val onSelected: (keyValue: KeyValue) -> Unit
) : BaseDialog(activity, R.layout.dialog_select_list_item, R.style.BaseDialog_BottomInOut) {
    private val itemNames = mutableListOf<String>()

    /**
     * Kept across shows. If defaultKey matches nothing, it keeps its previous value, which is 0 on
     * the first show.
     */
    private var selectedIndex = 0

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        val attributes = window?.attributes
        attributes?.width = ScreenUtils.getCurrentScreenWidth(activity)
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.BOTTOM
        window?.attributes = attributes
    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.tv_list_title).text = title
        itemNames.clear()
        for (index in 0 until items.size) {
            val item = items[index]
            itemNames.add(item.value)
            // An empty defaultKey skips matching. With duplicate keys the loop keeps going, so the
            // last match wins, e.g. keys a, b, a with default a select index 2.
            if (defaultKey.isNotEmpty() && item.key == defaultKey)
                selectedIndex = index

        }

        findViewById<LoopView>(R.id.lv_item).dataList = itemNames
        findViewById<LoopView>(R.id.lv_item).initPosition = selectedIndex

        findViewById<TextView>(R.id.tv_sure).clickWithTrigger {
            val selectedItem = findViewById<LoopView>(R.id.lv_item).getSelectedItem()
            // The wheel position maps straight into items because itemNames was built in the same
            // order.
            val keyValue = items[selectedItem]

            onSelected(keyValue)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
            dismiss()
        }
    }
}
