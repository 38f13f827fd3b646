/*
 * Empty configuration type whose create() returns a new instance on every call.
 */
package com.telrilio.common.ui.image.loader;

public class ImageConfig {

    public static ImageConfig create() {
        return new ImageConfig();
    }
}
