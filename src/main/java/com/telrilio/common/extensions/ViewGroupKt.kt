/*
 * Inflates child layouts with this group as parent so their layout params apply, and turns on
 * CHANGING animations, creating a LayoutTransition only when none is set.
 */
package com.telrilio.common.extensions

import android.animation.LayoutTransition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflateLayout(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun ViewGroup.enableLayoutTransition() {
    (layoutTransition ?: LayoutTransition().also { layoutTransition = it })
        .enableTransitionType(LayoutTransition.CHANGING)
}
