/*
 * Wraps a PopupWindow that is configured through a nested Builder. build() runs createPopupWindow:
 * it inflates or takes the content view, can dim the host Activity window, creates the PopupWindow
 * at a fixed or measured size, and applies the stored settings. showAsDropDown only does something
 * after build. Closing always ends in dismiss(): the PopupWindow reports back through onDismiss,
 * and only then is the user's listener called and the window alpha reset. When contentFocusMode is
 * false, this object also serves as the popup's touch interceptor and key listener.
 */
package com.telrilio.noah.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.annotation.RequiresApi

/**
 * 说明：封装PopupWindow
 */
class CustomPopWindow private constructor(private val context: Context)
    : View.OnKeyListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    //这里控制弹出菜单获取焦点的状态
    private var contentFocusMode = true
    /**
     * Zero means wrap content. createPopupWindow then fills in the measured size, which onTouch
     * uses as the content bounds.
     */
    var width: Int = 0
        private set
    private var height: Int = 0

    private var focusable = true
    private var clippingEnabled = true
    private var ignoreCheekPress = false
    private var dismissListener: PopupWindow.OnDismissListener? = null
    private var touchInterceptor: View.OnTouchListener? = null
    private var touchable = true
    private var outsideTouchable = true
    /**
     * 透明度相关的
     */
    private var backgroundAlpha = 0f
    //窗口背景
    private var window: Window? = null
    //    控制是否窗体背景透明
    private var dimBackground = false


    /**
     * 布局文件相关的属性
     */
    private var layoutRes = -1
    //    用户设置的View对象
    private var contentView: View? = null
    /**
     * A value of -1 here and in the next two fields means "not set", so the PopupWindow keeps its
     * own default.
     */
    private var animationStyle = -1
    private var inputMethodMode = -1
    private var softInputMode = -1

    /**
     * Set by createPopupWindow. The listeners that dereference it are only registered on this
     * popup, so they run after it exists.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Registered only when contentFocusMode is false; Back closes the popup and is consumed, while
     * every other key passes through.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupWindow!!.dismiss()
            return true
        }
        return false
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        // Coordinates are relative to the content. A press outside the measured size is consumed,
        // as are outside events: with width 300, a press at x=-5 or x=300 returns true.
        if (event.action == MotionEvent.ACTION_DOWN && (x < 0 || x >= width || y < 0 || y >= height)) {
            Log.e(TAG, "out side ")
            Log.e(TAG, "width:" + popupWindow!!.width + "height:" + popupWindow!!.height + " x:" + x + " y  :" + y)
            return true
        } else if (event.action == MotionEvent.ACTION_OUTSIDE) {
            Log.e(TAG, "out side ...")
            return true
        }
        return false
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int): CustomPopWindow {
        // This does nothing before build(), because popupWindow is still null; it returns this
        // either way so calls can be chained.
        popupWindow?.let {
            it.showAsDropDown(anchor, xoff, yoff, gravity)
        }
        return this
    }


    // 创建PopupWindow并应用配置
    private fun createPopupWindow(): PopupWindow {
        // A layout is inflated only when no view was supplied; setContentView resets layoutRes, so
        // a given view always takes precedence.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null)
        }
        val view = contentView!!
        // The content view's context must be an Activity, since it is cast here in order to reach
        // its window for dimming.
        val activity = view.context as Activity

        if (activity != null && dimBackground) {
            // Only a value strictly between 0 and 1 is used. The unset value 0, or 1.0, falls back
            // to defaultAlpha (0.7).
            val alpha = if (backgroundAlpha > 0 && backgroundAlpha < 1) {
                backgroundAlpha
            } else {
                defaultAlpha
            }
            window = activity.window
            val params = window!!.attributes
            params.alpha = alpha
            window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // The whole Activity window is dimmed by lowering its alpha; dismiss() later sets it
            // back to 1.0.
            window!!.attributes = params
        }
        if (width != 0 && height != 0) {
            //手动设置弹出的宽和高
            popupWindow = PopupWindow(contentView, width, height)
        } else {
            //自适应弹出的宽和高
            popupWindow = PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val popup = popupWindow!!
        if (this.animationStyle != -1) {
            popup.animationStyle = this.animationStyle
        }

        // This runs before setOnDismissListener(this) below, which replaces any user
        // dismissListener applied here; dismiss() calls that listener itself instead.
        applyPopupConfig(popup)
        // If either size is unset, the content is measured unconstrained, and its natural size is
        // stored so onTouch has real bounds.
        if (width == 0 || height == 0) {
            //此处需要measure宽度和高度，否则 拿不到宽度和高度
            popup.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            //如果外面没有设置宽高的情况下,计算宽高并赋值
            this.width = popup.contentView.measuredWidth
            this.height = popup.contentView.measuredHeight
        }
        popup.setOnDismissListener(this)
        // In this mode the popup stays open on outside touches and closes on Back. This object
        // replaces any custom touch interceptor, and the content view is made focusable so it can
        // receive key events.
        if (!contentFocusMode) {
            popup.isFocusable = true
            popup.isOutsideTouchable = false
            popup.setBackgroundDrawable(null)
            popup.setTouchInterceptor(this as View.OnTouchListener)
            popup.contentView.isFocusable = true
            popup.contentView.isFocusableInTouchMode = true
            popup.contentView.setOnKeyListener(this as View.OnKeyListener)
        } else {
            popup.isFocusable = this.focusable
            //告诉PopupWindow他的背景是透明的
            popup.setBackgroundDrawable(ColorDrawable(0))
            popup.isOutsideTouchable = this.outsideTouchable
        }

        // Pushes the attributes changed after construction to the popup.
        popup.update()
        return popup
    }

    private fun applyPopupConfig(popup: PopupWindow) {
        popup.isClippingEnabled = this.clippingEnabled
        if (this.ignoreCheekPress) {
            popup.setIgnoreCheekPress()
        }
        if (this.inputMethodMode != -1) {
            popup.inputMethodMode = this.inputMethodMode
        }
        if (this.softInputMode != -1) {
            popup.softInputMode = this.softInputMode
        }

        if (this.dismissListener != null) {
            popup.setOnDismissListener(this.dismissListener)
        }
        if (this.touchInterceptor != null) {
            popup.setTouchInterceptor(this.touchInterceptor)
        }
        popup.isTouchable = this.touchable
    }

    /**
     * The PopupWindow calls this after it has closed, so isShowing is false and dismiss() runs its
     * cleanup branch.
     */
    override fun onDismiss() {
        dismiss()
    }

    /**
     * If the popup is never shown, or was never built, this skips the first branch and calls the
     * user listener and resets the alpha directly.
     */
    fun dismiss() {
        if (popupWindow?.isShowing == true) {
            // The window's dismissal calls back through onDismiss, which runs the rest once.
            popupWindow!!.dismiss()
            return
        }
        if (dismissListener != null) {
            dismissListener!!.onDismiss()
        }
        // The window is only stored when dimming was applied, so there is nothing to restore
        // otherwise.
        if (this.window != null) {
            val params = this.window!!.attributes
            params.alpha = 1.0f
            this.window!!.attributes = params
        }
    }

    /**
     * The wrapper is created right away. Setters write straight into its fields, and build() must
     * come before showAsDropDown.
     */
    class Builder(context: Context) {
        private val popWindow: CustomPopWindow

        init {
            popWindow = CustomPopWindow(context)
        }

        fun setContentView(view: View): Builder {
            popWindow.contentView = view
            popWindow.layoutRes = -1
            return this
        }

        /**
         * Each call builds a new PopupWindow and replaces the previous reference.
         */
        fun build(): CustomPopWindow {
            popWindow.createPopupWindow()
            return popWindow
        }
    }

    companion object {
        private var TAG = CustomPopWindow::class.java.simpleName

        /**
         * The window alpha used for dimming when backgroundAlpha is outside (0, 1).
         */
        private var defaultAlpha = 0.7f//屏幕的昏暗度
    }


}
