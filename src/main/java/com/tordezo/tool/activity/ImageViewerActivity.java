/*
 * Full-screen picture screen: onCreate reads one path from the intent and loads it into the image
 * view, and does nothing when the extra is missing.
 */
package com.tordezo.tool.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.tool.R;
import com.tordezo.util.ImageLoaderUtil;

/**
 * Shows one picture full screen: extra "image_file_path" holds its URL or a local file path.
 */
public class ImageViewerActivity extends BaseToolbarActivity {
    public static final String EXTRA_IMAGE_FILE_PATH = "image_file_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_FILE_PATH);
        if (path != null) {
            ImageView imageView = $(R.id.image_content);
            ImageLoaderUtil.load(imageView, path.contains("://") ? path : "file://" + path);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_viewer;
    }
}
