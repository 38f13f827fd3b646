/*
 * Rotates a list of notice items through a TextSwitcher, showing each item's content text. setData
 * stores the list and shows the first item. When there is more than one item, it queues a message
 * on a Handler. Each message advances currentIndex cyclically, updates the text, notifies the
 * listener and queues the next message. Visibility changes and detaching from the window start or
 * cancel that loop. The switcher's text views are built in makeView from styling read out of XML
 * attributes during construction.
 */
package com.telrilio.noah.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import com.telrilio.noah.R

/**
 *    Desc: 通告控件
 */
class NotifyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), ViewSwitcher.ViewFactory {
    /**
     * Set from inflate with attachToRoot true, which returns this view itself; it is used only to
     * look up the switcher.
     */
    private var rootView: View? = null
    private var textView: TextView? = null

    private var useMarquee = false
    /**
     * makeView maps 1, 2 and 3 to START, MIDDLE and END; any other value, including the -1
     * default, leaves ellipsize unset.
     */
    private var ellipsizeMode = -1

    /**
     * Pixels, not sp: the XML value comes through getDimensionPixelSize and makeView applies it
     * with COMPLEX_UNIT_PX.
     */
    private var textSize = 12

    private var textColor = Color.WHITE

    private var lineSpacingExtra = 0

    /**
     * A value of 0 or less skips setLines, so the line count is left unconstrained.
     */
    private var maxLines = 2

    /**
     * Milliseconds before the first switch queued by setData or onVisibilityChanged; the handler
     * uses interval for the switches after that.
     */
    private val defaultInterval = 5 * 1000

    private var interval = defaultInterval

    /**
     * The only message code the handler acts on; removeCallbacksAndMessages(null) drops every
     * pending switch.
     */
    private var switchMessage = 0

    private var currentIndex = 0

    private var dataList: List<NotifyCommonInfo>? = ArrayList()

    private var listener: OnNotifyChangedListener? = null

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == switchMessage) {

                // Wraps around: with 3 items the index runs 0, 1, 2, 0, and with one item it stays
                // 0.
                if (currentIndex >= dataList!!.size - 1) {
                    currentIndex = 0
                } else {
                    currentIndex++
                }

                updateCurrentText()

                // Every later switch waits interval ms.
                sendEmptyMessageDelayed(switchMessage, interval.toLong())
            }
        }
    }

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.NotifyView)
        useMarquee = attributes.getBoolean(R.styleable.NotifyView_use_marquee, false)
        ellipsizeMode = attributes.getInt(R.styleable.NotifyView_ellipsize_mode, -1)
        textSize = attributes.getDimensionPixelSize(R.styleable.NotifyView_notify_text_size, 12)
        textColor = attributes.getColor(R.styleable.NotifyView_notify_text_color, Color.WHITE)
        lineSpacingExtra =
            attributes.getDimensionPixelSize(R.styleable.NotifyView_notify_text_line_space_extra, 0)
        maxLines = attributes.getInt(R.styleable.NotifyView_notify_text_max_lines, 2)
        interval = attributes.getInt(R.styleable.NotifyView_notify_text_interval, defaultInterval)
        attributes.recycle()
        rootView = LayoutInflater.from(context).inflate(R.layout.view_notify, this, true)
        // ViewSwitcher.setFactory builds both child views at once through makeView, so every
        // styling field must already be read above; textView ends up as the second view built.
        rootView?.findViewById<TextSwitcher>(R.id.switcher)?.setFactory(this)
        rootView?.findViewById<TextSwitcher>(R.id.switcher)?.inAnimation = createInAnimation()
        rootView?.findViewById<TextSwitcher>(R.id.switcher)
            ?.outAnimation = createOutAnimation()
    }

    override fun makeView(): View {
        textView = if (useMarquee) MarqueeTextView(context) else TextView(context)
        when (ellipsizeMode) {
            1 -> {
                textView!!.ellipsize = TextUtils.TruncateAt.START
            }
            2 -> {
                textView!!.ellipsize = TextUtils.TruncateAt.MIDDLE
            }
            3 -> {
                textView!!.ellipsize = TextUtils.TruncateAt.END
            }
        }
        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        textView!!.setTextColor(textColor)
        // Adds lineSpacingExtra pixels between lines, with the multiplier left at 1.
        textView!!.setLineSpacing(
            lineSpacingExtra.toFloat(), 1f
        )
        if (maxLines > 0) {
            textView!!.setLines(maxLines)
        }
        return textView!!
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This also fires for visibility changes of ancestors; switching resumes only when the
        // view is visible with two or more items, and any other state drops pending switches.
        if (visibility == VISIBLE && dataList!!.size > 1) {
            handler.sendEmptyMessageDelayed(switchMessage, defaultInterval.toLong())
        } else {
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }

    fun setData(data: List<NotifyCommonInfo>) {
        dataList = data
        currentIndex = 0
        if (data.isNotEmpty()) {
            // Setting visibility can itself trigger onVisibilityChanged.
            visibility = VISIBLE
            updateCurrentText()
            if (dataList!!.size > 1) {
                // Drops any switch queued for the previous list before queuing the first switch
                // for this one.
                handler.removeCallbacksAndMessages(null)
                handler.sendEmptyMessageDelayed(switchMessage, defaultInterval.toLong())
            }
        } else {
            visibility = GONE
        }
    }

    private fun updateCurrentText() {
        // setText gives the new content to the hidden child and flips to it, playing both slide
        // animations.
        rootView?.findViewById<TextSwitcher>(R.id.switcher)?.setText(dataList?.get(currentIndex)?.content)
        listener?.onChanged(dataList!![currentIndex], currentIndex)
    }

    fun setLines(lines: Int) {
        maxLines = lines
        if (maxLines > 0) {
            textView?.setLines(maxLines)
        }
    }

    fun getCurrentData(): NotifyCommonInfo? {
        // With an empty list currentIndex is 0, so get throws; this only returns an item after
        // setData with a non-empty list.
        return dataList?.get(currentIndex)
    }

    private fun createInAnimation(): Animation {
        // Slides in over 500 ms, accelerating, from one parent height below to its resting
        // position.
        val inAnimation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        )
        inAnimation.duration = 500
        inAnimation.interpolator = AccelerateInterpolator()
        return inAnimation
    }

    private fun createOutAnimation(): Animation {
        // Slides out from its resting position to one parent height above, so notices move upward.
        val outAnimation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f
        )
        outAnimation.duration = 500
        outAnimation.interpolator = AccelerateInterpolator()
        return outAnimation
    }

    fun setOnNotifyChangedListener(onNotifyChangedListener: OnNotifyChangedListener) {
        listener = onNotifyChangedListener
    }

    /**
     * Reports focus whatever the actual focus state is.
     */
    override fun isFocused(): Boolean {
        return true
    }

    interface OnNotifyChangedListener {

        /**
         * Called from updateCurrentText each time an item is shown, including the first item set
         * by setData.
         */
        fun onChanged(info: NotifyCommonInfo, position: Int)

    }

}
