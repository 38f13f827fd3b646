/*
 * Reads screen facts from the default Display: physical and real pixel sizes, a density snapped to
 * 2x, 3x or 4x, and the status bar height. Each display lookup goes through getDisplay, which
 * prefers an Activity's own window manager.
 */
package com.telrilio.noah.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

/**
 * 功能描述：屏幕宽高 获取工具类
 */
object ScreenUtils {


    /**
     * 获取物理宽度
     * @param context
     * @return
     */
    fun getPhysicalWidth(context: Context): Int {
        // From API 23 the size comes from the display mode. Older releases fall back to
        // getRealSize, which includes the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getDisplay(context).mode.physicalWidth
        }
        return getCurrentScreenWidth(context)
    }

    /**
     * 获取物理高度
     * @param context
     * @return
     */
    fun getPhysicalHeight(context: Context): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getDisplay(context).mode.physicalHeight
        }
        return getCurrentScreenHeight(context)
    }

    /**
     * 获取当前屏幕的宽度 单位像素
     * @param context
     * @return
     */
    fun getCurrentScreenWidth(context: Context): Int {
        val size = Point()
        getDisplay(context).getRealSize(size)
        return size.x
    }

    /**
     * 获取当前屏幕的高度 单位像素
     * @param context
     * @return
     */
    fun getCurrentScreenHeight(context: Context): Int {
        val size = Point()
        getDisplay(context).getRealSize(size)
        return size.y
    }

    /**
     * 7.0及以上 禁止切换非标准的大屏幕显示。获取标准的屏幕密度值
     * dpi——>每英寸像素（dots per inch）:长度的单位。
     * dpi是针对打印机打印的1英寸长度里所需打印的点数，1dpi = 1个点/英寸。
     * @param context
     * @return
     */
    fun getFixDensityDpi(context: Context): Int {
        // Snaps density to the nearest of 2, 3 and 4 and returns 160 dpi times that factor; an
        // exact match returns the device's own densityDpi instead. E.g. density 2.625 is nearest 3
        // and gives 480. 2.5 ties between 2 and 3, and because of <= the later 3 wins. A density
        // of 8 is farther than 3.25 from all three, so it keeps the default 3.
        val validValues = floatArrayOf(2f, 3f, 4f)
        val metrics = DisplayMetrics()
        getDisplay(context).getMetrics(metrics)
        val density = metrics.density
        var finalResult = 3f
        var distanceMin = 3.25f // 初始设置一个3.25的距离作为对比
        for (i in validValues) {
            if (density == i) {
                return metrics.densityDpi
            }
            val distance = Math.abs(density - i)
            if (distance <= distanceMin) {
                distanceMin = distance
                finalResult = i
            }
        }
        return (160 * finalResult).toInt()
    }

    /**
     * 获取当前屏幕的 Display 显示对象
     * 可以通过WindowManager.getDefaultDisplay()或 Context.getSystemService(WINDOW_SERVICE)获得
     * 其中Display最为重要，可以通过它获得屏幕的宽度和高度，以及其他屏幕信息。
     * Display的属性分为静态属性和动态属性。静态属性指显示屏分辨率等一些基本属性，可以从DisplayMetrics里读取；
     * 动态属性指显示屏显示面的方向和大小等，常用于读取手机方向。
     * @param context
     * @return
     */
    fun getDisplay(context: Context): Display {
        var windowManager: WindowManager
        if (context is Activity) {
            windowManager = context.windowManager
        } else windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.defaultDisplay
    }


    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the platform's own status_bar_height dimen by name; getIdentifier returns 0
        // when it is absent, which leaves the result at 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
