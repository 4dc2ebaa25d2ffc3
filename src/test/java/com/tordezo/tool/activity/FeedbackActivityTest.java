/*
 * Tests the feedback form and its path into the feedback list against the test backend. Helpers
 * pick a type from the bottom sheet and feed a generated picture back as a pick result. The main
 * test sends feedback with a picture, including one round of deleting the picture through
 * FeedbackEditImageActivity. It then checks the stored entry, the list's first row, and the first
 * bytes of the served picture. A second test checks that missing type and too-short text are
 * refused without storing anything.
 */
package com.tordezo.tool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordezo.BackendTest;
import com.tordezo.event.DeleteImageEvent;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets Bitmap.compress write a real PNG file for the picked picture.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest extends BackendTest {

    /**
     * The sheet must be showing after the tap, and choosing an item must close it.
     */
    private void chooseType(FeedbackActivity activity, int itemId) {
        activity.findViewById(R.id.container_select_type).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(itemId).performClick();
        assertTrue(!sheet.isShowing());
    }

    /**
     * The tap starts a chooser, and its intent is answered with RESULT_OK and a file URI for a 60
     * by 40 PNG written into the cache directory.
     */
    private Intent pickPicture(FeedbackActivity activity) throws Exception {
        activity.findViewById(R.id.image_select_pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File picture = new File(activity.getCacheDir(), "feedback.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the same intent that was started lets the shadow route the result to the
        // activity's result handler.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return pick;
    }

    @Test
    public void sendsFeedbackOfTheChosenTypeWithItsPicture() throws Exception {
        login("13800000001", "tordezo123");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        chooseType(activity, R.id.container_advice);
        assertEquals(activity.getString(R.string.feedback_advice), ((TextView) activity.findViewById(R.id.text_select_type)).getText().toString());
        ((EditText) activity.findViewById(R.id.edittext_content)).setText("老师讲得很清楚，谢谢");
        pickPicture(activity);

        // A tap on the picture shows it to be deleted; the deletion clears it.
        activity.findViewById(R.id.image_select_pic).performClick();
        assertEquals(FeedbackEditImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Posting the delete event stands in for the editor's delete button, and it clears the
        // picture, so the next tap opens the chooser again.
        EventBus.getDefault().post(new DeleteImageEvent());
        activity.findViewById(R.id.image_select_pic).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getAction().equals(Intent.ACTION_CHOOSER));
        pickPicture(activity);

        activity.findViewById(R.id.container_commit).performClick();
        // Sending is asynchronous, and the activity finishes only after the server has accepted
        // the feedback.
        waitUntil(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals(FeedbackListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server holds twelve entries before this send, so the new one is appended at index
        // 12.
        JsonObject stored = server.data().getAsJsonArray("feedback").get(12).getAsJsonObject();
        assertEquals("建议", stored.get("type").getAsString());
        assertEquals("老师讲得很清楚，谢谢", stored.get("content").getAsString());

        // It leads the feedback list, with its picture.
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        final android.widget.ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        com.tordezo.http.entity.FeedbackListEntity.Data first = (com.tordezo.http.entity.FeedbackListEntity.Data) rows.getAdapter().getItem(0);
        assertEquals("老师讲得很清楚，谢谢", first.content);
        // The array lets the background thread hand back the bytes; null means it has not
        // finished, and an empty array means the read failed.
        final byte[][] image = {null};
        // The network read runs on another thread, because the main thread is where waitUntil
        // keeps polling.
        new Thread(() -> {
            try (java.io.InputStream in = new java.net.URL(first.pic).openStream()) {
                byte[] head = new byte[3];
                in.read(head);
                image[0] = head;
            } catch (java.io.IOException e) {
                image[0] = new byte[0];
            }
        }).start();
        waitUntil(() -> image[0] != null);
        // Only three bytes are read and the first two are compared, so a failed read, an empty
        // array, fails here with an index error.
        assertEquals((byte) 0xFF, image[0][0]);
        assertEquals((byte) 0xD8, image[0][1]);
    }

    @Test
    public void noTypeOrTooShortATextIsRefused() throws Exception {
        login("13800000001", "tordezo123");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_content)).setText("很好很好很好");
        activity.findViewById(R.id.container_commit).performClick();
        assertEquals(activity.getString(R.string.feedback_error_no_type), ShadowToast.getTextOfLatestToast());
        chooseType(activity, R.id.container_praise);
        ((EditText) activity.findViewById(R.id.edittext_content)).setText("好");
        activity.findViewById(R.id.container_commit).performClick();
        assertEquals(activity.getString(R.string.feedback_error_cnt), ShadowToast.getTextOfLatestToast());
        // Neither refused send reached the server; the count stays at its starting twelve.
        assertEquals(12, server.data().getAsJsonArray("feedback").size());
    }
}
