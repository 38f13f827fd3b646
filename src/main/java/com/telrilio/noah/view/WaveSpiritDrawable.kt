/*
 * Draws three dots from the shared progress, each shifted a third of a cycle, scaled between 40%
 * and 100% of a radius set by the bounds.
 */
package com.telrilio.noah.view

import android.graphics.Canvas
import android.graphics.Paint

/**
 * 三个圆点依次放大缩小(波浪)的加载动画
 */
class WaveSpiritDrawable(color: Int) : SpiritDrawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        if (bounds.isEmpty) {
            return
        }
        val count = 3
        // The width is cut into six slots, and dot i is centered in slot 2i+1; at a width of 120,
        // step = 20 and the centers are at 20, 60 and 100.
        val step = bounds.width() / (count * 2f)
        val maxRadius = Math.min(step * 0.8f, bounds.height() / 2f)
        val cy = bounds.exactCenterY()
        for (i in 0 until count) {
            // 每个点相差 1/3 个周期
            var phase = progress - i / count.toFloat()
            if (phase < 0) phase += 1f
            // Phase 0 gives full size and phase 0.5 the 0.4 minimum; at progress 0.2, dot 1 has
            // phase 0.867 and scale 0.84.
            val scale = 0.4f + 0.6f * Math.abs(1f - 2f * phase)
            val cx = bounds.left + step * (2 * i + 1)
            canvas.drawCircle(cx, cy, maxRadius * scale, paint)
        }
    }
}
