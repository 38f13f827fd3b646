/*
 * Adapts a Glide bitmap request to a Unicorn ImageLoaderListener, forwarding the loaded bitmap or
 * a failure to that listener when it is non-null.
 */
package com.telrilio.noah.manager

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener

class GlideImageTarget(
    private val listener: ImageLoaderListener?,
    width: Int,
    height: Int
) : SimpleTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        listener?.onLoadComplete(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // This override receives no cause, so a generic Exception is reported.
        listener?.onLoadFailed(Exception("onLoadFailed"))
    }
}
