/*
 * Reads pixel sizes from the system display metrics; index 0 holds the width and index 1 the
 * height.
 */
package com.telrilio.common.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen helpers.
 */
public class ScreenUtils {

    /** The screen's width and height in pixels. */
    public static int[] screenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
