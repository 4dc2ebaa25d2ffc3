package com.tordezo.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images from a URI ("http://...", "file://...") through Universal Image Loader.
 */
public class ImageLoaderUtil {

    /**
     * Kept in memory and on disk, with EXIF orientation applied.
     */
    public static DisplayImageOptions defaultOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public static void load(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView, defaultOptions());
    }

    /**
     * The default options, showing the given picture while loading and when the image fails.
     */
    public static DisplayImageOptions buildOptions(int placeholderResId) {
        return new DisplayImageOptions.Builder()
                .cloneFrom(defaultOptions())
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .build();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return defaultOptions();
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}
