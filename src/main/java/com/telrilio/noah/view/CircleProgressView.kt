/*
 * Draws a circular progress ring. A full background circle goes underneath, and on top of it a
 * round-capped arc is filled with a sweep gradient from the start color to the end color. The init
 * block reads the stroke width and colors from XML attributes and sets up both paints. onMeasure
 * forces a square. onSizeChanged then derives the center, radius, arc bounds, gradient and gap
 * angle that onDraw relies on, so drawing only has real geometry after the first size change.
 * setProgress turns any progress/max pair into a 0–100 value and stores it, either at once or
 * animated.
 */
package com.telrilio.noah.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator

import com.telrilio.noah.R
import com.telrilio.noah.utils.UnitUtils

class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * The value progress is measured against; setProgress always stores a percentage, so this
     * stays 100.
     */
    private var maxProgress = 100
    private var progress = 40
    private val mStrokeWidth: Int
    private var mStartColor: Int
    private var mEndColor: Int
    private val mProgressPaint = Paint()
    private val mBackgroundPaint = Paint()
    private var mRadius = 0
    private val mCenter = Point()
    private val mRectF = RectF()
    /**
     * Angle in degrees left free at each end of the arc, so the round caps do not run past the top
     * of the ring.
     */
    private var mGapAngle = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressView)
        mStrokeWidth = typedArray.getDimensionPixelSize(
                R.styleable.CircleProgressView_s_progress_stroke_width, UnitUtils.dp2px(
                context,6F))
        mStartColor = typedArray.getColor(
                R.styleable.CircleProgressView_s_progress_start_color, Color.WHITE)
        mEndColor = typedArray.getColor(
                R.styleable.CircleProgressView_s_progress_end_color, Color.WHITE)
        val mDefaultColor = typedArray.getColor(
                R.styleable.CircleProgressView_s_progress_default_color, Color.BLUE)
        val mBackgroundColor = typedArray.getColor(
                R.styleable.CircleProgressView_s_progress_background_color, 0xFFE8E8E8.toInt())
        maxProgress = 100
        progress = 40
        typedArray.recycle()
        // Color.WHITE is -1 as an Int, so a missing color attribute falls back to the default
        // color, and so does an explicit white.
        if (mStartColor == -1) {
            mStartColor = mDefaultColor
        }
        if (mEndColor == -1) {
            mEndColor = mDefaultColor
        }
        mProgressPaint.isAntiAlias = true
        mProgressPaint.isDither = true
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.strokeWidth = mStrokeWidth.toFloat()
        // Only the progress arc gets round caps; the background is a closed circle and needs none.
        mProgressPaint.strokeCap = Paint.Cap.ROUND
        mBackgroundPaint.isAntiAlias = true
        mBackgroundPaint.isDither = true
        mBackgroundPaint.style = Paint.Style.STROKE
        mBackgroundPaint.strokeWidth = mStrokeWidth.toFloat()
        mBackgroundPaint.color = mBackgroundColor
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // First: get the center and radius of progress.
        mCenter.x = w / 2
        mCenter.y = h / 2
        // The radius comes from the width alone, which works because onMeasure makes the view
        // square. For example, w=200 and a 12px stroke give a radius of 94.
        mRadius = (w - mStrokeWidth) / 2
        // The bounds are inset by half the stroke because a stroke is centered on its path. With a
        // 12px stroke the box runs from 6 to 194, and the outer stroke edge lands on 0 and 200.
        mRectF.left = (mStrokeWidth / 2).toFloat()
        mRectF.top = (mStrokeWidth / 2).toFloat()
        mRectF.right = mRectF.left + mRadius * 2
        mRectF.bottom = mRectF.top + mRadius * 2

        // Second: to set the gradient for progress, here we should rotate it 270' at center point,
        // and then use start and end point color, it will be show as the same as the start angle at right.
        val matrix = Matrix()
        // A SweepGradient starts at 3 o'clock; rotating it -90° puts the start color at 12
        // o'clock, where the arc begins.
        matrix.setRotate(-90f, mCenter.x.toFloat(), mCenter.y.toFloat())
        val sweepGradient = SweepGradient(mCenter.x.toFloat(), mCenter.y.toFloat(),
                mStartColor, mEndColor)
        sweepGradient.setLocalMatrix(matrix)
        mProgressPaint.shader = sweepGradient

        // Third: Compute the angle which has no progress bar and translate to gap degree by the whole circle.
        mGapAngle = (mStrokeWidth / 2).toFloat() / (mRadius * 6.28f) * 360
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The mode of each spec is ignored, so the view takes the smaller of the two spec sizes
        // even under wrap_content.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height))
    }

    override fun onDraw(canvas: Canvas) {
        drawProgress(canvas)
    }

    private fun drawProgress(canvas: Canvas) {
        canvas.drawCircle(mCenter.x.toFloat(), mCenter.y.toFloat(), mRadius.toFloat(), mBackgroundPaint)
        // The usable span is 360° minus one gap at each end, scaled by progress. Progress 40 with
        // a 3.66° gap gives 40 × 352.68 / 100 ≈ 141.1°.
        val sweepAngle = progress * (360f - 2 * mGapAngle) / maxProgress * 1f
        // In drawArc, -90° is 12 o'clock, and the arc sweeps clockwise from just past the top.
        canvas.drawArc(mRectF, mGapAngle - 90, sweepAngle, false, mProgressPaint)
    }

    fun setProgress(progress: Int, max: Int, withAnimation: Boolean = false) {
        // Integer math gives a whole percentage. Progress 3 of 7 gives 300/7 = 42, and a max of 0
        // or less is treated as 1 before clamping to 0..100.
        var currentProgress = progress * 100 / (if (max <= 0) 1 else max)
        currentProgress = Math.max(0, currentProgress)
        currentProgress = Math.min(100, currentProgress)
        if (withAnimation) {
            val va = ValueAnimator.ofInt(0, currentProgress)
            va.addUpdateListener { animation ->
                this.progress = animation.animatedValue as Int
                invalidate()
            }
            // An OvershootInterpolator can push the animated value briefly above the target before
            // it settles, and these values are not clamped.
            va.interpolator = OvershootInterpolator()
            va.duration = 1000
            va.start()
        } else {
            this.progress = currentProgress
            invalidate()
        }
    }
}
