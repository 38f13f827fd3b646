package com.telrilio.common.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: hasPermission checks, request/with start a PermissionRequest, and the
 * result (passed on by the base activity) calls the target's method annotated with
 * {@link PermissionGranted} or {@link PermissionDenied} for its request code.
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionRequest request(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    /** Called with the permission result that the activity received. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        PermissionRequest.dispatch(activity, requestCode, grantResults);
    }
}
