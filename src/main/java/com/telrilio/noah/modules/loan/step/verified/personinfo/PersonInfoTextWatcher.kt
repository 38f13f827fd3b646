/*
 * Only afterTextChanged acts; the other two hooks are empty. One instance can serve every field,
 * since it rechecks the whole form rather than the edited text.
 */
package com.telrilio.noah.modules.loan.step.verified.personinfo

import android.text.Editable
import android.text.TextWatcher

/**
 * Re-checks whether the form can be submitted after any typed change.
 */
class PersonInfoTextWatcher(private val activity: VerifyPersonInfoActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.checkSubmit()
    }
}
