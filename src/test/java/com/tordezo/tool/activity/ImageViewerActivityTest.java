/*
 * Opens the image viewer with the address of a file served by the test backend, passed under the
 * "image_file_path" extra. It then checks the picture that ends up in the viewer's content view.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.tordezo.BackendTest;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class ImageViewerActivityTest extends BackendTest {

    @Test
    public void showsThePictureAtTheHandedUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("image_file_path", server.fileUrl("files/feedback1.png"));
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        final ImageView image = activity.findViewById(R.id.image_content);
        // The drawable is set only after loading finishes, so the height check has to wait for it;
        // 120 is the height expected for the served picture.
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(120, image.getDrawable().getIntrinsicHeight());
    }
}
