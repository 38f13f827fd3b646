/*
 * Kept at runtime so PermissionRequest can find it by reflection. value is the request code, and
 * the method is called with no arguments.
 */
package com.telrilio.common.ui.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method PermissionHelper calls when the request with this code is refused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
