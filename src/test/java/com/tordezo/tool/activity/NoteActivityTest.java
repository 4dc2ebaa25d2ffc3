/*
 * Tests the class notes screen and two rating screens against the shared test backend. The screens
 * run with Robolectric's native graphics, so real bitmaps can be written as picked pictures. Each
 * screen is started through its own launch method from a plain caller activity, and the intent
 * that call records is used to build the screen. Effects are read from the next started intent,
 * the latest toast, and the comments and memos stored in the backend. The memo helper finds a
 * stored memo by id for these checks.
 */
package com.tordezo.tool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordezo.BackendTest;
import com.tordezo.event.RefreshClassCommentEvent;
import com.tordezo.http.entity.CommentSuccEntity;
import com.tordezo.teach.activity.PdfActivity;
import com.tordezo.tool.R;
import com.tordezo.tool.entity.SoundFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class notes and the two ways of rating a class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteActivityTest extends BackendTest {

    /**
     * Scans the backend's memos for the id and throws an AssertionError naming the id when there
     * is none.
     */
    private JsonObject memo(String id) {
        for (com.google.gson.JsonElement item : server.data().getAsJsonArray("memos")) {
            if (id.equals(item.getAsJsonObject().get("id").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Logs in first, then waits for the teacher's words to get text, taken as the sign that the
     * memo has loaded.
     */
    private NoteActivity open(String memoId, boolean canComment) throws Exception {
        login("13800000001", "tordezo123");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NoteActivity.launch(caller, memoId, "t1", "Anna", null, canComment, new ArrayList<SoundFile>(), 1, false);
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        final TextView words = note.findViewById(R.id.note_tv_word);
        waitUntil(() -> words.getText().length() > 0);
        return note;
    }

    /**
     * Takes the next started intent off the queue and expects one to be there.
     */
    private String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheNotesAndOpensTheirParts() throws Exception {
        // A 100 ms duration lets the voice play through quickly, so the progress bar shows on the
        // tap and is gone once playback ends.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        NoteActivity note = open("4001", true);
        assertEquals("New Concept English 1", ((TextView) note.findViewById(R.id.note_check_tv_mname)).getText().toString());
        assertEquals("Anna", ((TextView) note.findViewById(R.id.note_check_tv_tname)).getText().toString());
        assertEquals("Is this your handbag?", ((TextView) note.findViewById(R.id.note_tv_sentence)).getText().toString());
        assertEquals("Speak a little slower.", ((TextView) note.findViewById(R.id.note_tv_performance)).getText().toString());

        View voice = note.findViewById(R.id.note_line_playVoice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        assertEquals(View.VISIBLE, note.findViewById(R.id.note_progress_bar).getVisibility());
        waitUntil(() -> note.findViewById(R.id.note_progress_bar).getVisibility() == View.GONE);

        note.findViewById(R.id.note_line_material).performClick();
        Intent pdf = shadowOf(note).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("pdfurl").endsWith("/files/lesson1.pdf"));
        note.findViewById(R.id.note_line_teacher).performClick();
        assertEquals(CheckTeacherActivity.class.getName(), started(note));
        note.findViewById(R.id.class_chat_history).performClick();
        assertEquals(ChatHistoryActivity.class.getName(), started(note));

        note.findViewById(R.id.note_btn_comment).performClick();
        // The rating page is started through the application, so its intent is read from the
        // application's queue. Its address ends with the memo id.
        Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(comment.getStringExtra(WebViewActivity.KEY_URL).endsWith("memo_id=4001"));

        // A rating made elsewhere turns the button off.
        EventBus.getDefault().post(new CommentSuccEntity("4001", 2));
        assertEquals(View.GONE, note.findViewById(R.id.note_btn_comment).getVisibility());
        assertEquals(View.VISIBLE, note.findViewById(R.id.note_btn_cantcom).getVisibility());
    }

    @Test
    public void aTestClassWithNothingWrittenSaysSo() throws Exception {
        // A rating sent while the notes are still loading turns the button off too.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // No login is done and nothing is awaited here, so the refresh event arrives before any
        // memo has loaded.
        NoteActivity.launch(caller, "4001", "t1", "Anna", null, true, new ArrayList<SoundFile>(), 1, false);
        NoteActivity loading = Robolectric.buildActivity(NoteActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        EventBus.getDefault().post(new RefreshClassCommentEvent());
        assertEquals(View.GONE, loading.findViewById(R.id.note_btn_comment).getVisibility());

        // Memo 4002 has no words and no voice, and opened without rating rights it has no material
        // either, which is reported by toast.
        NoteActivity note = open("4002", false);
        assertEquals(note.getString(R.string.teacher_not_write), ((TextView) note.findViewById(R.id.note_tv_word)).getText().toString());
        assertEquals(View.GONE, note.findViewById(R.id.note_line_playVoice).getVisibility());
        note.findViewById(R.id.note_line_material).performClick();
        assertEquals(note.getString(R.string.toast_no_material), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLowRatingNeedsAnOptionAndSendsPictures() throws Exception {
        login("13800000001", "tordezo123");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewCommentActivity.launch(caller, "4001", null, "Anna");
        NewCommentActivity comment = Robolectric.buildActivity(NewCommentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final ViewGroup options = comment.findViewById(R.id.newcomment_line_badcommentinfo);
        // The bad-rating options come from the server and are awaited before the checks start.
        waitUntil(() -> options.getChildCount() > 0);

        // Nothing chosen gives commit_description. After picking the rating behind
        // newcomment_line_bmy, written text alone still gives commit_choose because no option is
        // ticked.
        comment.findViewById(R.id.newcomment_btn_submit).performClick();
        assertEquals(comment.getString(R.string.commit_description), ShadowToast.getTextOfLatestToast());
        comment.findViewById(R.id.newcomment_line_bmy).performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        ((EditText) comment.findViewById(R.id.newcomment_et_comment)).setText("声音不太清楚");
        comment.findViewById(R.id.newcomment_btn_submit).performClick();
        assertEquals(comment.getString(R.string.commit_choose), ShadowToast.getTextOfLatestToast());

        // A picture, shown and removable; then a second one stays.
        ViewGroup images = comment.findViewById(R.id.fl_teacher_comment_add_img);
        for (int i = 0; i < 2; i++) {
            // The add tile is always the last child. Each pass taps it, writes a 30×30 PNG into
            // the cache directory and returns that file as the picker's result.
            images.getChildAt(images.getChildCount() - 1).findViewById(R.id.image_select_pic).performClick();
            Intent pick = shadowOf(comment).getNextStartedActivity();
            File picture = new File(comment.getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        // Two pictures plus the add tile make three children. Deleting the first picture leaves
        // two, one picture and the tile.
        assertEquals(3, images.getChildCount());
        images.getChildAt(0).findViewById(R.id.iv_img).performClick();
        assertEquals(ImageViewerActivity.class.getName(), started(comment));
        images.getChildAt(0).findViewById(R.id.delete_photo).performClick();
        assertEquals(2, images.getChildCount());

        ((CheckBox) ((ViewGroup) options.getChildAt(2)).getChildAt(1)).setChecked(true);
        comment.findViewById(R.id.newcomment_btn_submit).performClick();
        waitUntil(comment::isFinishing);
        // The stored comment has level -1 and the one remaining picture, and memo 4001 can no
        // longer be rated.
        JsonObject sent = server.data().getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals(-1, sent.get("level").getAsInt());
        assertEquals(1, sent.getAsJsonArray("pics").size());
        assertTrue(sent.get("bad_values").getAsString().length() > 0);
        assertEquals(false, memo("4001").get("canCom").getAsBoolean());
    }

    @Test
    public void aBadRatingTicksItsReasonsAndIsSent() throws Exception {
        login("13800000001", "tordezo123");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommentActivity.startWithSection(caller, "4001", 0, 0, null, "Anna", "t1");
        // Picked while the server still holds back its reasons, the bad rating shows them once
        // they have loaded.
        CommentActivity comment;
        // Both building the screen and the bad-rating click happen while the test holds the server
        // object's lock. The wait for the reasons adapter comes only after the block.
        synchronized (server) {
            comment = Robolectric.buildActivity(CommentActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            comment.findViewById(R.id.radioBad).performClick();
        }
        final ExpandableListView reasons = comment.findViewById(R.id.exp_bad_commit);
        waitUntil(() -> reasons.getExpandableListAdapter() != null);
        assertEquals(View.VISIBLE, comment.findViewById(R.id.ll_bad_comment).getVisibility());
        ((EditText) comment.findViewById(R.id.et_comment)).setText("老师迟到了");
        comment.findViewById(R.id.comment_tv_upload).performClick();
        // The text alone is refused with commit_choose until a reason is ticked.
        assertEquals(comment.getString(R.string.commit_choose), ShadowToast.getTextOfLatestToast());

        // The box is built straight from the adapter for group 0, child 1, rather than found in
        // the list. Ticking it must be what records the reason.
        CheckBox late = (CheckBox) reasons.getExpandableListAdapter().getChildView(0, 1, false, null, reasons);
        late.setChecked(true);
        comment.findViewById(R.id.comment_tv_upload).performClick();
        waitUntil(comment::isFinishing);
        assertEquals(comment.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.data().getAsJsonArray("comments").get(0).getAsJsonObject();
        // With that one reason ticked, the server is expected to receive "12" as bad_values and
        // level -1.
        assertEquals("12", sent.get("bad_values").getAsString());
        assertEquals(-1, sent.get("level").getAsInt());
    }
}
