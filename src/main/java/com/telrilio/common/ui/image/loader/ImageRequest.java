/*
 * Builder-style request whose setters return this for chaining; into() makes sure an engine
 * exists, then hands the whole request and the target view to it, and the engine reads the options
 * back through the getters.
 */
package com.telrilio.common.ui.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageRequest {
    private Context context;
    private String url;
    private int mode;
    private Drawable placeholder;
    private Drawable errorDrawable;
    private int placeholderRes;
    private int errorRes;
    private int priority;
    private ImageLoadCallback callback;

    /**
     * Package-private, so code outside this package gets requests from ImageLoader.with; mode
     * starts at 0 and priority at 1.
     */
    ImageRequest(Context context) {
        this.context = context;
        this.mode = 0;
        this.priority = 1;
    }

    public ImageRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public ImageLoadCallback getCallback() {
        return callback;
    }

    public int getMode() {
        return mode;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public ImageRequest setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ImageRequest setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageRequest setCallback(ImageLoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageRequest into(ImageView imageView) {
        // A null context fails here, before any engine is initialised.
        if (context == null)
            throw new IllegalArgumentException("need a context");
        // If ImageLoader.init has not been called yet, the default engine with an empty config is
        // installed on first use.
        if (ImageLoader.getLoadEngine() == null)
            ImageLoader.init(context);
        ImageLoadEngine loadEngine = ImageLoader.getLoadEngine();
        loadEngine.load(this, imageView);
        // Returns this same request after load returns, so the caller can still read its fields.
        return this;
    }

    /**
     * Runs the same context check as into without loading anything, throwing
     * IllegalArgumentException on a null context.
     */
    public void validate() {
        if (getContext() == null)
            throw new IllegalArgumentException(" need a context");
    }
}
