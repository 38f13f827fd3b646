/*
 * Hides the soft keyboard for an activity.
 */
package com.telrilio.noah.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {

    /**
     * 收起软键盘(当前获得焦点的窗口)
     */
    fun hideSoftInput(activity: Activity) {
        // With no focused view, the decor view supplies this window's token, so the call still
        // targets the right window.
        val view = activity.currentFocus ?: activity.window.decorView
        // The nullable cast lets a missing service skip the call.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
