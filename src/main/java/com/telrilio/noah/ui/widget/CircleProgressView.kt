/*
 * Draws a square ring progress indicator: a full background circle with a gradient arc over it
 * that covers currentProgress out of 100. Centre, radius, arc bounds, shader and gapAngle are all
 * computed in onSizeChanged, and onDraw only reads them together with currentProgress. Both
 * setProgress overloads turn progress/total into a percentage clamped to 0..100. The animated one
 * drives currentProgress up from 0 with a ValueAnimator, and the plain one sets it and redraws at
 * once.
 */
package com.telrilio.noah.ui.widget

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

import com.telrilio.common.ui.DensityUtil
import com.telrilio.noah.R

/**
 * 圆形进度条
 */
class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var radius: Int = 0 // 半径
    /**
     * Degrees left out at each end of the arc; e.g. stroke 18 and radius 100 give 9 / 628 * 360 ≈
     * 5.2, so at full progress the round caps just meet at the top instead of overlapping.
     */
    private var gapAngle: Float = 0.toFloat() // 圆环起始角度
    private val maxProgress = 100 // 最大进度

    private var progressStartColor: Int = 0
    private var progressEndColor: Int = 0
    private val colorArray = intArrayOf(Color.RED, Color.BLUE)
    private val progressWidth: Int
    /**
     * Percentage read by drawCircle; init starts it at 40, and during the overshoot animation it
     * can briefly exceed the target.
     */
    private var currentProgress: Int

    private val centerPoint = Point() // 圆心
    private val progressRectF = RectF()
    private val progressPaint: Paint
    private val backgroundPaint: Paint

    // 监听数值变化并在视图上呈现出来
    private inner class ProgressUpdateListener() : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            currentProgress = valueAnimator.animatedValue as Int
            invalidate()
        }
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView)
        // Values are read by styleable index; the stroke width defaults to 6 dp.
        progressWidth = array.getDimensionPixelSize(4, DensityUtil.dp2px(6))
        progressStartColor = array.getColor(3, Color.WHITE)
        progressEndColor = array.getColor(2, Color.WHITE)
        val progressColor = array.getColor(1, Color.BLUE)
        val backgroundColor = array.getColor(0, -0x171718)
        array.recycle()

        // White means "not set" here: a start or end colour that is missing or white falls back to
        // the single progress colour.
        if (progressStartColor == Color.WHITE) {
            progressStartColor = progressColor
        }
        if (progressEndColor == Color.WHITE) {
            progressEndColor = progressColor
        }

        currentProgress = 40

        progressPaint = Paint()
        progressPaint.isAntiAlias = true
        progressPaint.isDither = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = progressWidth.toFloat()
        // Only the arc gets round caps; the background ring keeps the default cap.
        progressPaint.strokeCap = Paint.Cap.ROUND

        backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        backgroundPaint.isDither = true
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeWidth = progressWidth.toFloat()
        backgroundPaint.color = backgroundColor
    }

    override fun onDraw(canvas: Canvas) {
        drawCircle(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Spec sizes are used whatever the mode, so the side is the smaller of the two offered
        // sizes.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        // 强制设置为正方形长宽
        setMeasuredDimension(Math.min(width, height), Math.min(width, height))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // 圆心
        centerPoint.x = w / 2
        centerPoint.y = h / 2
        // 半径
        radius = (w - progressWidth) / 2

        // The stroke is centred on the path, so the bounds are inset by half the stroke; e.g. w
        // 200 and stroke 18 give radius 91 and a rect from 9 to 191.
        progressRectF.left = (progressWidth / 2).toFloat() // 左上角x坐标
        progressRectF.top = (progressWidth / 2).toFloat() // 左上角y坐标
        progressRectF.right = progressRectF.left + radius * 2 // 右下角x坐标
        progressRectF.bottom = progressRectF.top + radius * 2 // 右下角y坐标

        val matrix = Matrix()
        // A SweepGradient starts at 3 o'clock; rotating it by -90 degrees about the centre puts
        // the start colour at 12 o'clock, where the arc begins.
        matrix.setRotate(-90f, centerPoint.x.toFloat(), centerPoint.y.toFloat())
        val shader = SweepGradient(centerPoint.x.toFloat(), centerPoint.y.toFloat(), progressStartColor, progressEndColor)
        shader.setLocalMatrix(matrix)
        progressPaint.shader = shader

        // 起始角度（开口的角度是每一侧的角度 而不是两侧都加起来）
        gapAngle = progressWidth / 2 / (radius * 6.28f) * 360
    }

    /**
     * 按比例设置进度（不执行动画）
     * @param progress  当前进度
     * @param total     总进度
     */
    fun setProgress(progress: Int, total: Int) {
        // Integer math: 3 of 7 gives 300 / 7 = 42. A total of zero or less is treated as 1, so any
        // positive progress then clamps to 100.
        var percent = progress * 100 / if (total <= 0) 1 else total
        percent = if (percent < 0) 0 else percent
        currentProgress = if (percent > 100) 100 else percent
        invalidate()
    }

    private fun drawCircle(canvas: Canvas) {
        canvas.drawCircle(centerPoint.x.toFloat(), centerPoint.y.toFloat(), radius.toFloat(), backgroundPaint)
        // 计算绘制的弧形占总进度的比例
        val sweepAngle = 1.0f * currentProgress * (360 - 2 * gapAngle) / maxProgress
        // Starting at gapAngle - 90 puts the arc just clockwise of 12 o'clock, over the background
        // ring drawn first.
        canvas.drawArc(progressRectF, gapAngle - 90, sweepAngle, false, progressPaint)
    }


    /**
     *
     * @param progress  当前进度
     * @param total     总进度
     * @param useAnim   是否启用动画
     */
    fun setProgress(progress: Int, total: Int, useAnim: Boolean) {
        var percent = progress * 100 / if (total <= 0) 1 else total
        percent = if (percent < 0) 0 else percent
        percent = if (percent > 100) 100 else percent

        if (useAnim) {
            // 执行动画的方式
            val animator = ValueAnimator.ofInt(0, percent)
            animator.addUpdateListener(ProgressUpdateListener())
            animator.interpolator = OvershootInterpolator()
            animator.duration = 1000
            animator.start()
        } else {
            // The non-animated path works out the same percentage again from the raw arguments.
            setProgress(progress, total)
        }
    }
}
