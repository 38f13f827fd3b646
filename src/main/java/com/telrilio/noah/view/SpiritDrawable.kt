/*
 * Base class for looping loader drawables: one ValueAnimator per instance feeds progress and asks
 * for a redraw on each frame, and subclasses only implement draw. Alpha and color filters are
 * ignored.
 */
package com.telrilio.noah.view

import android.animation.ValueAnimator
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * 加载动画 Drawable 的基类: start 后 [progress] 在 0..1 之间循环变化并重绘, 子类按 progress 绘制。
 */
abstract class SpiritDrawable : Drawable(), Animatable {

    /**
     * 当前动画进度, 0..1
     */
    protected var progress = 0f
        private set

    /**
     * One linear 1.2-second pass from 0 to 1, repeated without end.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidateSelf()
        }
    }

    override fun start() {
        // The isStarted guard keeps a second start from resetting the cycle.
        if (!animator.isStarted) {
            animator.start()
        }
    }

    override fun stop() {
        // cancel leaves progress at its last value, so a later draw shows that frame.
        animator.cancel()
    }

    override fun isRunning(): Boolean = animator.isRunning

    /**
     * Alpha and the color filter are ignored; subclasses use their own paint as it is.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
