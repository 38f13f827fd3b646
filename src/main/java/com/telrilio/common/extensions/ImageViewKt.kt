/*
 * Loads a URL into an image view through ImageLoader with a mode (default 2) and placeholder; a
 * null or empty URL returns early and leaves the current image untouched.
 */
package com.telrilio.common.extensions

import android.text.TextUtils
import android.widget.ImageView
import com.telrilio.common.ui.image.loader.ImageLoader

fun ImageView.loadImage(url: String?, mode: Int = 2, placeholderRes: Int = android.R.color.transparent) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    val loader = ImageLoader.with(context)
    loader.setUrl(url!!)
    loader.setMode(mode)
    loader.setPlaceholderRes(placeholderRes)
    loader.into(this)
}
