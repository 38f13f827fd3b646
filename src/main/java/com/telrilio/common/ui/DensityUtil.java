/*
 * Uses the system display density rather than any scaling set on an app context.
 */
package com.telrilio.common.ui;

import android.content.res.Resources;

/**
 * dp 与 px 的换算（按系统屏幕密度）
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }
}
