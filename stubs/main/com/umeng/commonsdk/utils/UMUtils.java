// Stand-in for Umeng common SDK's com.umeng.commonsdk.utils.UMUtils (no registry serves it here):
// the main-process check, done by comparing this process's name with the package name.
package com.umeng.commonsdk.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public final class UMUtils {

    private UMUtils() {
    }

    /** True when this process is the app's main one (its name is the package name). */
    public static boolean isMainProgress(Context context) {
        if (context == null) {
            return false;
        }
        String name = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    name = info.processName;
                    break;
                }
            }
        }
        if (name == null && Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        // A process whose name cannot be read is taken for the main one.
        return name == null || name.equals(context.getPackageName());
    }
}
