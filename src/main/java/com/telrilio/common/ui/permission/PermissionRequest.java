package com.telrilio.common.ui.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * One permission request: which permissions, its code and the object whose annotated methods get
 * the answer (the activity unless target says otherwise). Already granted permissions answer at
 * once.
 */
public class PermissionRequest {

    private static final SparseArray<Object> TARGETS = new SparseArray<>();

    private final Activity activity;
    private Object target;
    private String[] permissions = new String[0];
    private int requestCode;

    PermissionRequest(Activity activity) {
        this.activity = activity;
        this.target = activity;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest target(Object target) {
        this.target = target;
        return this;
    }

    /** The explanation to show; the system dialog is used as it is. */
    public PermissionRequest rationale(int resId) {
        return this;
    }

    public void request() {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= PermissionHelper.hasPermission(activity, permission);
        }
        if (granted) {
            invoke(target, PermissionGranted.class, requestCode);
            return;
        }
        TARGETS.put(requestCode, target);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void start() {
        request();
    }

    static void dispatch(Activity activity, int requestCode, int[] grantResults) {
        Object target = TARGETS.get(requestCode);
        if (target == null) {
            return;
        }
        TARGETS.remove(requestCode);
        // An activity recreated while the system dialog showed gets the answer, not its old instance.
        if (target.getClass() == activity.getClass()) {
            target = activity;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        invoke(target, granted ? PermissionGranted.class : PermissionDenied.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                int code = annotation instanceof PermissionGranted ? ((PermissionGranted) annotation).value()
                        : annotation instanceof PermissionDenied ? ((PermissionDenied) annotation).value() : -1;
                if (annotation != null && code == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }
}
