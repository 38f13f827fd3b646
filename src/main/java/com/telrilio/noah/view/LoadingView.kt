/*
 * A ProgressBar whose indeterminate drawable is a WaveSpiritDrawable, tinted with the spiritColor
 * attribute (white by default). Its default style comes from the loadingKey theme attribute and
 * the LoadingView style. Lifecycle hooks start the animation on construction while visible and
 * again on regaining window focus while visible. They stop it when the drawable is unscheduled or
 * the screen turns off.
 */
package com.telrilio.noah.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import com.telrilio.noah.R

 class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.loadingKey, defStyleRes: Int = R.style.LoadingView) : ProgressBar(context, attrs, defStyleAttr, defStyleRes) {
    private val spiritDrawable: SpiritDrawable

    init {
        // Resolution passes the default style attribute and resource, so a theme or style can set
        // the color as well as XML.
        val a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyleAttr, defStyleRes)
        val color = a.getColor(R.styleable.LoadingView_spiritColor, Color.WHITE)
        a.recycle()
        val drawable = WaveSpiritDrawable(color)
        spiritDrawable = drawable
        setIndeterminateDrawable(spiritDrawable)
    }

    private fun setIndeterminateDrawable(d: SpiritDrawable) {
        super.setIndeterminateDrawable(d)
        // Re-runs size handling with the current dimensions so the new drawable's bounds match the
        // view.
        onSizeChanged(width, height, width, height)
        if (visibility == VISIBLE) {
            spiritDrawable.start()
        }
    }

    /**
     * This returns the typed drawable, so callers get the SpiritDrawable without a cast.
     */
    override fun getIndeterminateDrawable(): SpiritDrawable {
        return spiritDrawable
    }

    override fun unscheduleDrawable(who: Drawable) {
        super.unscheduleDrawable(who)
        // Unscheduling also stops the drawable's own animation.
        if (who is SpiritDrawable) {
            who.stop()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus && visibility == VISIBLE) {
            spiritDrawable.start()
        }
    }

    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)
        // Only screen-off is handled here; a restart comes through regaining window focus while
        // visible.
        if (screenState == View.SCREEN_STATE_OFF) {
            spiritDrawable.stop()
        }
    }
}
