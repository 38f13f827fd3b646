/*
 * Two-wheel picker for an education level and its optional degree, read from Education entries
 * whose children hold KeyValue degrees. show() fills the level wheel and the degree wheel for the
 * remembered level, and scrolling the level wheel refills the degrees. On confirm, the chosen
 * level and degree are joined with hyphens into a key and a display value for onSelected, and the
 * dialog closes.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.entries.Education
import com.telrilio.noah.entries.result.KeyValue
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.ScreenUtils
import com.telrilio.noah.view.loop.LoopView

/**
 *Description  学历选择框
 */
class SelectEducationDialog constructor(
    activity: Activity,
    private val educations: List<Education>,
    private val onSelected: (key: String, value: String) -> Unit
) : BaseDialog(activity, R.layout.dialog_select_education, R.style.BaseDialog_BottomInOut) {
    private val educationNames = mutableListOf<String>()
    private val degreeNames = mutableListOf<String>()

    /**
     * educationIndex keeps the last scrolled level across shows. degreeIndex is never reassigned
     * here, so the degree wheel always starts at 0.
     */
    private var educationIndex = 0
    private var degreeIndex = 0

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
        educationNames.clear()
        educations.forEach {
            educationNames.add(it.value)
        }

        findViewById<LoopView>(R.id.lv_education).dataList = educationNames
        findViewById<LoopView>(R.id.lv_education).initPosition = educationIndex
        // Requires educations to be non-empty. A null or empty children list leaves the degree
        // wheel empty.
        populateDegrees(educations[educationIndex].children)
        findViewById<LoopView>(R.id.lv_education).setLoopListener { index ->
            educationIndex = index
            populateDegrees(educations[educationIndex].children)
        }

        findViewById<TextView>(R.id.tv_sure).clickWithTrigger {
            val selectedEducation = findViewById<LoopView>(R.id.lv_education).getSelectedItem()
            val educationEntry = educations[selectedEducation]
            // The degree position is read only when the level has children, since an empty degree
            // wheel has no item to index.
            if (!educationEntry.children.isNullOrEmpty()) {
                var degreeEntry =
                    educationEntry.children!![findViewById<LoopView>(R.id.lv_degree).getSelectedItem()]

                // Both the key and the value are hyphen-joined, e.g. level key 3 with degree key 1
                // gives key "3-1".
                onSelected(
                    "${educationEntry.key}-${degreeEntry.key}",
                    (educationEntry.value + "-" + degreeEntry.value)
                )
            } else {
                // Without degrees, the key gets the literal suffix -nothing, while the value is
                // the level name alone.
                onSelected(
                    "${educationEntry.key}-nothing",
                    educationEntry.value
                )
            }
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
            dismiss()
        }
    }

    private fun populateDegrees(list: List<KeyValue>?) {
        degreeNames.clear()
        if (!list.isNullOrEmpty()) {
            list.forEach {
                degreeNames.add(it.value)
            }
        }
        findViewById<LoopView>(R.id.lv_degree).dataList = degreeNames
        findViewById<LoopView>(R.id.lv_degree).initPosition = degreeIndex
    }
}
