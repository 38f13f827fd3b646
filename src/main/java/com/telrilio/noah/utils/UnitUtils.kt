/*
 * Converts between pixels and dp or sp using the display density, rounding by adding 0.5 before
 * truncating: with density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
 */
package com.telrilio.noah.utils

import android.content.Context

object UnitUtils {

    fun px2dp(context: Context, value: Float): Int =
        (value / context.resources.displayMetrics.density + 0.5f).toInt()

    fun dp2px(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2sp(context: Context, value: Float): Int =
            (value / context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    fun sp2px(context: Context, value: Float): Int =
            (value * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
}
