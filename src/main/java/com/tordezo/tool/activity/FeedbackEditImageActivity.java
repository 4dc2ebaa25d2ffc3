/*
 * Full-screen preview of the feedback image, loaded from the path in EXTRA_IMAGE_FILE_PATH, with a
 * delete action. Delete posts a DeleteImageEvent on the default EventBus and closes the screen,
 * and FeedbackActivity clears its image when the event arrives. On Lollipop and later the status
 * bar takes this screen's own color.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.event.DeleteImageEvent;
import com.tordezo.tool.R;
import com.tordezo.util.ImageLoaderUtil;

import de.greenrobot.event.EventBus;

public class FeedbackEditImageActivity extends BaseToolbarActivity {
    private static final String TAG = "FeedbackEditImageActivity";
    /**
     * Intent key written by FeedbackActivity when it opens this screen.
     */
    public static final String EXTRA_IMAGE_FILE_PATH = "image_file_path";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = $(R.id.image_content);
        Intent intent = getIntent();
        if(intent !=null){
            String imagePath = intent.getStringExtra(EXTRA_IMAGE_FILE_PATH);
            ImageLoaderUtil.load(imageView, "file://" + imagePath);
        }

        $(R.id.text_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before finish() so the registered FeedbackActivity resets its image as
                // this screen closes.
                EventBus.getDefault().post(new DeleteImageEvent());
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback_edit_image;
    }

    @Override
    protected void setStatusBar() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.feedback_edit_image_main_color));
        }
    }
}
