/*
 * A TextView that turns itself into a single-line marquee in init, and reports itself focused so
 * the marquee runs without real focus.
 */
package com.telrilio.noah.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 跑马灯文字: 单行, 一直处于"获得焦点"状态, 所以不需要真正的焦点也会滚动
 */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the scroll with no end.
        marqueeRepeatLimit = -1
    }

    /**
     * TextView only runs the marquee for a focused view, so always returning true keeps it
     * running.
     */
    override fun isFocused(): Boolean {
        return true
    }
}
