package com.telrilio.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

/**
 * Toast对外的工具类
 */
public class ToastUtils {
    /**
     * 显示toast
     * @param context 当前的上下文信息
     * @param resId 文字资源信息
     */
    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast
     * @param context 当前的上下文信息
     * @param text 要显示的文字
     */
    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast
     * @param context 当前的上下文信息
     * @param resId 显示的文字信息
     * @param duration 显示的时长信息
     * @see android.widget.Toast#LENGTH_SHORT
     * @see android.widget.Toast#LENGTH_LONG
     */
    public static void showToast(Context context, int resId, int duration) {
        // The string is resolved before the null check below, so a null context fails here rather
        // than being logged.
        showToast(context, context.getString(resId), duration);
    }

    /**
     * 显示toast
     * @param context 当前的上下文信息
     * @param text 显示的文字
     * @param duration 显示的时长信息
     * @see android.widget.Toast#LENGTH_SHORT
     * @see android.widget.Toast#LENGTH_LONG
     */
    @SuppressLint("ShowToast")
    public static void showToast(Context context, CharSequence text, int duration) {
        // A null context is logged and ignored instead of throwing.
        if (context == null) {
            Log.i("ToastUtils", "makeText: context is null");
            return;
        }
        // Only Activity contexts are checked; a finishing activity gets no toast, other contexts
        // always pass.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            Log.i("ToastUtils", "makeText: activity is alreay finish");
            return;
        }
        // new Handler() binds to the calling thread's Looper, so the toast appears after the
        // current message; a thread without a Looper throws here.
        Handler toastHandler = new Handler();
        toastHandler.post(new ToastTask(context, text, duration));
    }
}
