/*
 * Turns an ImageRequest into one Glide request tied to the request's context, and loads it into a
 * target that fills the given ImageView and reports to the request's callback. For both the
 * placeholder and the error image a drawable wins over a resource id, and an id of 0 means none.
 */
package com.telrilio.common.ui.image.loader.engine;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.telrilio.common.ui.image.loader.ImageLoadCallback;
import com.telrilio.common.ui.image.loader.ImageLoadEngine;
import com.telrilio.common.ui.image.loader.ImageRequest;

/**
 * Loads each request with Glide: its placeholder and error image (drawable or resource), and its
 * callback told when the load starts and when the image is ready.
 */
public class DefaultImageLoadEngine implements ImageLoadEngine {

    @Override
    public void load(ImageRequest request, ImageView imageView) {
        RequestBuilder<Drawable> builder = Glide.with(request.getContext()).load(request.getUrl());
        if (request.getPlaceholder() != null) {
            builder = builder.placeholder(request.getPlaceholder());
        } else if (request.getPlaceholderRes() != 0) {
            builder = builder.placeholder(request.getPlaceholderRes());
        }
        if (request.getErrorDrawable() != null) {
            builder = builder.error(request.getErrorDrawable());
        } else if (request.getErrorRes() != 0) {
            builder = builder.error(request.getErrorRes());
        }
        final ImageLoadCallback callback = request.getCallback();
        // The target keeps ImageViewTarget's failure handling, which shows the error image; the
        // callback hears only of the start and of success.
        builder.into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // super shows the placeholder first, so the callback runs with it already in the
                // view.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onLoadStart();
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                // super hands the drawable to setResource, so the view already shows the image
                // when the callback is told.
                super.onResourceReady(resource, transition);
                if (callback != null) {
                    callback.onResourceReady(resource);
                }
            }

            @Override
            protected void setResource(@Nullable Drawable resource) {
                view.setImageDrawable(resource);
            }
        });
    }
}
