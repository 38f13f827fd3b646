// Stand-in for NetEase Qiyu's com.qiyukf.unicorn.api.ImageLoaderListener (no registry serves it
// here).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable cause);
}
