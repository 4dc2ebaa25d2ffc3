/*
 * Checks the picture editor without the backend base class. It copies a file from the stub
 * server's files into the cache directory and passes its path in as an extra. Once the image is
 * drawn, the delete button must post exactly one DeleteImageEvent and finish the activity.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.tordezo.event.DeleteImageEvent;
import com.tordezo.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.tordezo.BackendTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs under Robolectric directly; only the static waitUntil is borrowed from BackendTest.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackEditImageActivityTest {

    @Test
    public void showsHandedPictureAndDeletePostsEventAndCloses() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The copy fails if picked.png already exists in the cache directory, so each run needs a
        // fresh cache.
        Files.copy(Paths.get("stubs/server/files/feedback1.png"), picture.toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackEditImageActivity.class)
                .putExtra(FeedbackEditImageActivity.EXTRA_IMAGE_FILE_PATH, picture.getAbsolutePath());
        FeedbackEditImageActivity activity = Robolectric.buildActivity(FeedbackEditImageActivity.class, intent).setup().get();
        final ImageView image = activity.findViewById(R.id.image_content);
        // The image is decoded asynchronously, so the test polls for the drawable.
        waitUntil(() -> image.getDrawable() != null);
        // The intrinsic width is expected to be 160 pixels, which ties this check to the size of
        // the stub file.
        assertEquals(160, image.getDrawable().getIntrinsicWidth());

        // The listener is registered only around the click, so only events posted by the delete
        // button are counted.
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            activity.findViewById(R.id.text_delete).performClick();
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(1, listener.events.size());
        assertTrue(activity.isFinishing());
    }

    public static class Listener {
        final List<DeleteImageEvent> events = new ArrayList<>();

        public void onEvent(DeleteImageEvent event) {
            events.add(event);
        }
    }
}
