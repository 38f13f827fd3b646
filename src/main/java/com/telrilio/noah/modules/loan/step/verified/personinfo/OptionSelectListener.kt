/*
 * Casts the row it was given to TextViewPro, so it must be one. Each choice overwrites the earlier
 * text and key, marks the text selected and reruns the activity's submit check.
 */
package com.telrilio.noah.modules.loan.step.verified.personinfo

import android.view.View
import com.telrilio.common.widget.select.unit.UnitSelector
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.entries.result.KeyValue

/**
 * Shows the chosen value on the tapped row and keeps its key in the row's tag, as showPersonInfo
 * does for saved answers.
 */
class OptionSelectListener(private val activity: VerifyPersonInfoActivity, private val view: View)
    : UnitSelector.OptionSelectListener<KeyValue> {
    override fun onOptionSelected(value: KeyValue) {
        (view as TextViewPro).setRightText(value.value)
        view.setRightTextSelected(true)
        view.tag = value.key
        activity.checkSubmit()
    }
}
