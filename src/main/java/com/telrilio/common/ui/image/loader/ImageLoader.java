/*
 * Process-wide holder for the image engine and config: init stores them on a lazily created
 * singleton, and ImageRequest reads the engine back through getLoadEngine when it loads. with()
 * starts a request without touching the singleton.
 */
package com.telrilio.common.ui.image.loader;

import android.content.Context;

import com.telrilio.common.ui.image.loader.engine.DefaultImageLoadEngine;

public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoadEngine loadEngine;
    private ImageConfig config;

    private ImageLoader() {
    }

    public static void init(Context context) {
        init(context, ImageConfig.create());
    }

    public static void init(Context context, ImageConfig config) {
        init(context, new DefaultImageLoadEngine(), config);
    }

    /**
     * Every init overwrites the engine and config on the shared instance, so the last call wins.
     */
    public static void init(Context context, ImageLoadEngine engine, ImageConfig config) {
        ImageLoader loader = getInstance();
        loader.loadEngine = engine;
        loader.config = config;
    }


    public static ImageLoader getInstance() {
        if (instance == null)
            synchronized (ImageLoader.class) {
                // Checks again inside the lock so a thread that waited does not create a second
                // instance.
                if (instance == null)
                    instance = new ImageLoader();
            }
        return instance;
    }

    public static ImageLoadEngine getLoadEngine() {
        ImageLoader loader = getInstance();
        return loader.loadEngine;
    }

    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }

}
