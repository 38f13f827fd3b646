/*
 * A reusable title bar that reads its XML attributes into fields, inflates R.layout.titleview into
 * itself, then pushes each field into the child views through the same public setters callers use
 * later. Order matters: the three-argument constructor fills the fields before the two-argument
 * one runs initView, so initView sees the values read from XML. Each setter looks up its child by
 * id and does nothing if that id isn't found. A click on the left area runs the back listener if
 * one is set and otherwise finishes the hosting activity. A click on the right area runs only the
 * right listener.
 */
package com.telrilio.noah.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.UnitUtils

/**
 *  页面统一标题头
 */

class TitleView : FrameLayout {


    // 标题背景颜色
    private var titleBackgroundColor: Int = 0
    private var titleText: String? = null // 标题内容
    private var titleColor: Int = 0 //标题颜色
    private var titleSize: Float = -1f // 标题字体大小
    private var backIconRes: Int = -1 // 返回图标资源
    private var backShow: Boolean = false  // 返回可点击显示
    private var rightText: String? = null  //右边文本显示
    private var rightColor: Int = 0// 右边文本颜色
    private var rightSize: Float = 0f// 右边文本字体大小
    private var rightIconRes: Int = -1// 右边图标资源
    private var rightShow: Boolean = false //右边图标可显示点击
    private var lineShow: Boolean = false //显示下线

    /**
     * The click handlers read this when the click happens, not when they are registered, so
     * setting it after construction still takes effect; while it is null, a left click finishes
     * the activity.
     */
    private var onTitleBackListener: ((title: View) -> Unit)? = null

    private var onTitleRightListener: ((title: View) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView(context)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Without attributes the fields keep their initial values. backShow and lineShow stay
        // false, backIconRes and rightIconRes stay -1 (the layout's icons stay), and titleSize
        // stays -1, which keeps the layout size.
        if (attrs == null) return
        // The numeric arguments below are positions in the R.styleable.TitleView array and must
        // match its order; if the declared attributes change without updating them, the wrong
        // value is read.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView)
        typeArray.apply {
            titleBackgroundColor = getColor(9, 0)
            titleText = getString(8)
            titleColor = getColor(10, 0)
            // getDimensionPixelSize returns whole pixels, so if the 18sp default converts to 54 it
            // is stored as 54f and later applied with COMPLEX_UNIT_PX, which avoids scaling it a
            // second time.
            titleSize = getDimensionPixelSize(
                11, UnitUtils.sp2px(
                    context, 18F
                )
            ).toFloat()
            backIconRes = getResourceId(0, -1)
            // When attributes exist but these ones are absent, the back area and the underline
            // default to shown and the right area to hidden, unlike the false values kept when
            // attrs is null.
            backShow = getBoolean(1, true)
            rightText = getString(3)
            rightColor = getColor(6, 0)
            rightSize = getDimensionPixelSize(
                7, UnitUtils.sp2px(
                    context, 14F
                )
            ).toFloat()
            rightIconRes = getResourceId(4, -1)
            rightShow = getBoolean(5, false)
            lineShow = getBoolean(2, true)

            // Returns the TypedArray to the system pool; it must not be read after this.
            recycle()
        }
    }


    /**
     *  加载布局
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.titleview, this, true)
        // A colour of 0 is fully transparent, so without a background attribute this replaces
        // whatever background the layout declares.
        setTitleLayoutBackground(titleBackgroundColor)
        setTitleContent(titleText) //标题内容
        // 0 is treated as unset, so the layout's own title colour stays; a fully transparent title
        // colour therefore can't be chosen from XML.
        if (titleColor != 0) setTitleColor(titleColor) // 标题颜色
        setTitleSize(titleSize) // 字体大小
        setBackSrc(backIconRes) // 返回键  图标
        setBackShow(backShow) // 返回功能 是否显示
        setRightContent(rightText)  //右边文本显示
        // With no colour given, the right text's current colour from the layout is reapplied, and
        // the call still makes the right text visible as a side effect.
        setRightColor(if (rightColor != 0) rightColor else findViewById<TextView>(R.id.title_right_text)?.currentTextColor ?: 0) // 右边文本颜色
        setRightSize(rightSize) // 右边文本字体大小
        setRightSrc(rightIconRes)// 右边图标资源
        setRightShow(rightShow) //右边图标可显示点击
        setLineShow(lineShow)    //显示下线
        findViewById<FrameLayout>(R.id.title_left).clickWithTrigger {
            if (onTitleBackListener != null) {
                onTitleBackListener?.invoke(it)
            } else {
                finishActivity()
            }
        }
        findViewById<FrameLayout>(R.id.title_right).clickWithTrigger {
            onTitleRightListener?.invoke(it)
        }
    }

    /**
     *  修改背景颜色 布局
     */
    fun setTitleLayoutBackground(color: Int) {
        if (findViewById<RelativeLayout>(R.id.common_title_layout) != null) {
            findViewById<RelativeLayout>(R.id.common_title_layout).setBackgroundColor(
                color
            )
        }
    }

    /**
     *  修改标题内容
     */
    fun setTitleContent(content: String?) {
        if (findViewById<TextView>(R.id.title_center) != null && content != null) {
            findViewById<TextView>(R.id.title_center).text = content
        }
    }

    /**
     *  修改标题Alpha值
     */
    fun setTitleAlpha(alpha: Float = 1.0f) {
        if (findViewById<TextView>(R.id.title_center) != null) {
            findViewById<TextView>(R.id.title_center).alpha = alpha
        }
    }

    /**
     *  修改标题颜色
     */
    fun setTitleColor(color: Int) {
        if (findViewById<TextView>(R.id.title_center) != null) {
            findViewById<TextView>(R.id.title_center).setTextColor(color)
        }
    }

    /**
     *  修改标题字体大小
     */
    fun setTitleSize(size: Float) {
        // -1 is the value that keeps the layout's size; any other value, including 0, is applied
        // in pixels.
        if (findViewById<TextView>(R.id.title_center) != null && size != -1f) {
            findViewById<TextView>(R.id.title_center).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    /**
     *  修改返回图标资源
     */
    fun setBackSrc(iconRes: Int) {
        if (findViewById<ImageView>(R.id.title_left_icon) != null && iconRes != -1) {
            findViewById<ImageView>(R.id.title_left_icon).setImageResource(iconRes)
        }
    }

    /**
     *  是否显示返回图标 和 可点击效果
     */
    fun setBackShow(show: Boolean) {
        // INVISIBLE keeps the area's space in the layout, unlike the GONE used for the underline.
        val titleLeft = findViewById<FrameLayout>(R.id.title_left)
        if (titleLeft != null) {
            if (show) {
                titleLeft.visibility = View.VISIBLE
                titleLeft.isClickable = true

            } else {
                titleLeft.visibility = View.INVISIBLE
                titleLeft.isClickable = false
            }
        }
    }

    /**
     *  修改右边文本内容
     */
    fun setRightContent(content: String?) {
        // A null content leaves both the text and its visibility unchanged; any non-null text,
        // even an empty one, makes the right text view visible.
        if (findViewById<TextView>(R.id.title_right_text) != null && content != null) {
            findViewById<TextView>(R.id.title_right_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.title_right_text).text = content
        }
    }

    /**
     *  修改右边文本颜色
     */
    fun setRightColor(color: Int) {
        if (findViewById<TextView>(R.id.title_right_text) != null) {
            findViewById<TextView>(R.id.title_right_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.title_right_text).setTextColor(color)
        }
    }

    /**
     *  修改右边文本大小
     */
    fun setRightSize(size: Float) {
        if (findViewById<TextView>(R.id.title_right_text) != null && size != -1f) {
            findViewById<TextView>(R.id.title_right_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.title_right_text).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    /**
     *  修改右边图标资源
     */
    fun setRightSrc(iconRes: Int) {
        // -1 means no icon. A real resource also forces the icon visible, separately from
        // setRightShow, which controls the surrounding right area.
        if (findViewById<ImageView>(R.id.title_right_icon) != null && iconRes != -1) {
            findViewById<ImageView>(R.id.title_right_icon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.title_right_icon).setImageResource(iconRes)
        }
    }

    /**
     *  右边是否显示图标
     */
    fun setRightShow(show: Boolean) {
        val titleRight = findViewById<FrameLayout>(R.id.title_right)
        if (titleRight != null) {
            if (show) {
                titleRight.visibility = View.VISIBLE
                titleRight.isClickable = true
            } else {
                titleRight.visibility = View.INVISIBLE
                titleRight.isClickable = false
            }
        }
    }

    /**
     *  是否显示下线
     */
    fun setLineShow(show: Boolean) {
        if (findViewById<View>(R.id.title_underline) != null) {
            val view = findViewById<View>(R.id.title_underline)
            view.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * 退出
     */
    private fun finishActivity() {
        // Only a direct Activity context is finished; a wrapper such as ContextThemeWrapper fails
        // the is-check, so the back click then does nothing.
        if (context is Activity) {
            val activity = context as Activity
            activity.finish()
        }
    }

    /**
     * 左侧点击事件回调
     */
    fun setOnTitleBackListener(listener: (title: View) -> Unit) {
        // Replaces any earlier listener; once one is set, a back click no longer finishes the
        // activity.
        onTitleBackListener = listener
    }

    /**
     *  右侧点击事件回调
     */
    fun setOnTitleRightListener(listener: (title: View) -> Unit) {
        onTitleRightListener = listener
    }
}
