/*
 * Base dialog that inflates a required layout and sizes its window to three quarters of the screen
 * width, with wrapped height and centred, before calling a hook that subclasses may override. For
 * example, if the reported width is 1080 pixels, the window becomes 810 pixels wide.
 */
package com.telrilio.noah.base

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import com.telrilio.noah.R
import com.telrilio.noah.utils.ScreenUtils

/**
 * 基础弹框((项目中的弹框尽量继承此类或此类的子类))
 */
open class BaseDialog(private val activity: Activity, layoutResId: Int = -1, themeResId: Int = R.style.BaseDialog) : Dialog(activity, themeResId) {

    init {
        // The default of -1 means no layout was given, so building a dialog without one throws
        // IllegalStateException.
        if (layoutResId == -1) {
            throw IllegalStateException("layoutResId is invalid param")
        }

        setContentView(layoutResId)
        adjustWindowLayout()
        // This runs from the superclass init, so an override executes before the subclass's own
        // property initializers.
        onActivityBound(activity)
    }

    private fun adjustWindowLayout() {
        val layoutParams = window?.attributes ?: return
        layoutParams.width = (ScreenUtils.getCurrentScreenWidth(activity) * 0.75).toInt()
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        window?.attributes = layoutParams
    }

    open fun onActivityBound(activity: Activity) {

    }

}
