/*
 * Draws a horizontal progress bar: a translucent gradient track with an opaque gradient bar over
 * it, cut off at the current progress. onSizeChanged must run before the first onDraw, because it
 * sizes the rects and renders both gradient bitmaps that onDraw reads. start animates the progress
 * from 0.3 to 1 after a 400 ms delay and redraws on every frame.
 */
package com.telrilio.noah.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.telrilio.noah.R

class ColorBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * This is always the view height minus the bitmap height, which is minus twice the corner. The
     * bitmaps are drawn shifted up, so their top rounded corners fall outside the view. With
     * height 40 and corner 16 it is -32.
     */
    private var barMoveTop: Float = 0f
    private lateinit var barBitmap: Bitmap
    private lateinit var barBgBitmap: Bitmap
    private val bitmapPaint = Paint()
    private val paint = Paint()
    private var currentProgress = 0.3f
    private val barRealRectF = RectF()
    private val barBitmapRectF = RectF()
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private var barCorner: Float = 0f
    private val valueAnimator: ValueAnimator

    init {
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isDither = true

        paint.isAntiAlias = true
        paint.isDither = true
        barCorner = context.resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
        valueAnimator = ValueAnimator.ofFloat(0.3f, 1f)
        valueAnimator.startDelay = 400L
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(barBgBitmap, barRealRectF.left, barMoveTop, bitmapPaint)
        // The layer confines the CLEAR below to the bar bitmap, so the track drawn before it stays
        // visible.
        val layer = canvas.saveLayer(barRealRectF, null)
        canvas.drawBitmap(barBitmap, barRealRectF.left, barMoveTop, bitmapPaint)
        // Clear the part of the bar beyond the current progress
        bitmapPaint.xfermode = clearMode
        // This is the left edge of the erased part. Width 300 at progress 0.3 gives 90, so x from
        // 90 to 300 is cleared.
        val x = barRealRectF.width() * currentProgress
        canvas.drawRect(x, 0f, barRealRectF.right, barRealRectF.bottom, bitmapPaint)
        bitmapPaint.xfermode = null
        canvas.restoreToCount(layer)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        barRealRectF.set(0f, 0f, w.toFloat(), h.toFloat())
        barBitmapRectF.set(0f, 0f, w.toFloat(), h + barCorner * 2)
        barMoveTop = barRealRectF.height() - barBitmapRectF.height()
        barBitmap = createBitmap(barGradientColors)
        barBgBitmap = createBitmap(bgGradientColors)

    }

    private fun createBitmap(colors: IntArray): Bitmap {
        // The gradient runs diagonally across the view rect rather than the taller bitmap, and
        // REPEAT restarts it for pixels past that span.
        val shader = LinearGradient(
            barRealRectF.left, barRealRectF.top, barRealRectF.right, barRealRectF.bottom,
            colors, gradientPositions, Shader.TileMode.REPEAT
        )
        paint.shader = shader
        val bitmap = Bitmap.createBitmap(
            barBitmapRectF.width().toInt(), barBitmapRectF.height().toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // 渐变色的圆角矩形
        canvas.drawRoundRect(barBitmapRectF, barCorner, barCorner, paint)
        return bitmap
    }

    fun start() {
        start(600L)
    }

    fun start(duration: Long) {
        // Calls made while it runs are ignored, so the duration can't change mid-animation.
        if (valueAnimator.isRunning) return
        valueAnimator.duration = duration
        valueAnimator.addUpdateListener {
            // Each frame stores a value between 0.3 and 1, and invalidate makes onDraw erase less
            // of the bar.
            currentProgress = it.animatedValue as Float
            invalidate()
        }
        valueAnimator.start()
    }

    companion object {
        /**
         * The track uses the same three colors as the bar with a lower alpha byte, which makes it
         * translucent.
         */
        private val bgGradientColors = intArrayOf(
            0x66f04e4d, 0x66ff9b2d, 0x664c7fff
        )
        private val barGradientColors = intArrayOf(
            0xfff04e4d.toInt(), 0xffff9b2d.toInt(), 0xff4c7fff.toInt()
        )
        /**
         * The third color holds from 0.63 to the end of the gradient.
         */
        private val gradientPositions = floatArrayOf(0f, 0.39f, 0.63f)
    }
}
