/*
 * Inflates a layout resource with no parent, so the root view's layout_* attributes are not
 * applied.
 */
package com.telrilio.common.extensions

import android.app.Activity
import android.view.LayoutInflater
import android.view.View

fun inflateView(activity: Activity, layoutRes: Int): View {
    return LayoutInflater.from(activity).inflate(layoutRes, null)
}
