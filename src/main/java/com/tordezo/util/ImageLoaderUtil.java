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
        return buildOptions(placeholderResId, placeholderResId, placeholderResId);
    }

    /**
     * The default options, showing the first picture while loading, the second for no image and
     * the third when it fails.
     */
    public static DisplayImageOptions buildOptions(int loadingResId, int emptyResId, int failedResId) {
        return new DisplayImageOptions.Builder()
                .cloneFrom(defaultOptions())
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(emptyResId)
                .showImageOnFail(failedResId)
                .build();
    }

    public static void displayImage(ImageView imageView, String uri, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}
