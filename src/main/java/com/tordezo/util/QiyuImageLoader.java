/*
 * Serves the customer-service chat library's picture requests from Universal Image Loader's shared
 * instance, blocking until the bitmap is ready.
 */
package com.tordezo.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * Loads the customer-service chat's pictures through the app's image loader.
 */
public class QiyuImageLoader implements UnicornImageLoader {

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // A width or height of 0 or less passes no target size.
        return ImageLoader.getInstance().loadImageSync(uri, width > 0 && height > 0 ? new ImageSize(width, height) : null);
    }
}
