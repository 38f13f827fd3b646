/*
 * Passes messages straight to android.util.Log at error and warning level.
 */
package com.telrilio.common.ui.log;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
