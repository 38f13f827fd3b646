package com.telrilio.common.extensions

import android.app.Activity
import android.view.LayoutInflater
import android.view.View

fun Activity.inflate(layoutRes: Int): View {
    return LayoutInflater.from(this).inflate(layoutRes, null)
}
