/*
 * Drives PlaybackLessonActivity under Robolectric against the BackendTest server. One test pages
 * through a lesson PDF and uses each chat row's long-press menu to copy, translate and look up
 * words. The other plays, pauses and seeks the lesson audio and taps a page to hide and show the
 * toolbar. open launches the screen for a room id. keepChat must run before open so the activity
 * finds that room's cached chat. row waits for a list position to be bound, and choose
 * long-presses that row and picks an item from the dialog it opens.
 */
package com.tordezo.tool.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordezo.BackendTest;
import com.tordezo.data.cache.CacheManager;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackLessonActivityTest extends BackendTest {

    /**
     * Every launch carries the same PDF and teacher avatar URLs from the test server. Only the
     * room id varies, and it selects which cached chat file the activity can read.
     */
    private PlaybackLessonActivity open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackLessonActivity.class)
                .putExtra("roomId", roomId)
                .putExtra("pdfPath", server.fileUrl("files/lesson1.pdf"))
                .putExtra("teacherAvatarUrl", server.fileUrl("files/teacher.png"));
        return Robolectric.buildActivity(PlaybackLessonActivity.class, intent).setup().get();
    }

    /**
     * Writes the JSON as UTF-8 to "chat_<roomId>.json" in CacheManager's cache directory, for
     * example chat_5001.json in the first test. The try-with-resources closes the stream even when
     * write throws.
     */
    private static void keepChat(String roomId, String json) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(CacheManager.getCacheDir(), "chat_" + roomId + ".json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null until that position is laid out, so the helper
     * polls first and only dereferences after a non-null result.
     */
    private static View row(RecyclerView chat, int position) throws Exception {
        waitUntil(() -> chat.findViewHolderForAdapterPosition(position) != null);
        return chat.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Assumes the long-press opened a MaterialDialog that is now the latest dialog. The option
     * index is passed as both position and id, so option 1 reaches the list as position 1, id 1.
     */
    private void choose(RecyclerView chat, int row, int option) throws Exception {
        row(chat, row).performLongClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView items = menu.getListView();
        items.performItemClick(items.getAdapter().getView(option, null, items), option, option);
    }

    @Test
    public void pagesThroughTheLessonAndShowsTheRoomsChat() throws Exception {
        login("13800000001", "tordezo123");
        // Holds three messages: one from sender 1001, which is expected to show feedback1.png as
        // its avatar, and two from t1, which take the teacherAvatarUrl from the intent.
        keepChat("5001", "{\"messages\":[{\"sender\":\"1001\",\"data\":{\"content\":\"Good morning\"}},"
                + "{\"sender\":\"t1\",\"data\":{\"content\":\"hello\"}},{\"sender\":\"t1\",\"data\":{\"content\":\"Open your book.\"}}]}");
        PlaybackLessonActivity activity = open("5001");
        final ViewPager pages = activity.findViewById(R.id.viewpager);
        waitUntil(() -> pages.getAdapter() != null);
        // The pager's adapter is expected to hold three pages for lesson1.pdf once it has been set
        // asynchronously.
        assertEquals(3, pages.getAdapter().getCount());

        final RecyclerView chat = activity.findViewById(R.id.chat_recycler_view);
        // Three children, one per cached message.
        waitUntil(() -> chat.getChildCount() == 3);
        // The avatar URL is stored as the view's tag, so the test compares URLs without loading
        // any image.
        assertEquals(server.fileUrl("files/feedback1.png"), chat.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_avatar).getTag());
        assertEquals(server.fileUrl("files/teacher.png"), chat.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chat_avatar).getTag());

        // Copy, translate, and take the translation back.
        choose(chat, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Good morning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        choose(chat, 1, 1);
        // The translation arrives asynchronously. The row is fetched again on every poll because
        // its holder can be rebound in between.
        waitUntil(() -> "你好".equals(((TextView) row(chat, 1).findViewById(R.id.chat_translation)).getText().toString()));
        assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.chat_translation).getVisibility());
        // The same menu item on an already translated row hides the translation, so option 1 works
        // as a toggle.
        choose(chat, 1, 1);
        waitUntil(() -> row(chat, 1).findViewById(R.id.chat_translation).getVisibility() == View.GONE);
        // The third message gets no dictionary result, and the activity reports this with a toast
        // instead of a translation line.
        choose(chat, 2, 1);
        waitUntil(() -> activity.getString(R.string.no_dictionary_result).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playsAndSeeksTheLessonAudioAndATapShowsTheToolbar() throws Exception {
        // Every data source reports a 60000 ms duration to the shadow player, which is where the
        // seek bar's max of 60000 comes from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackLessonActivity activity = open("9999");
        // No chat file is written for room 9999, and the empty-content reminder is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_content_empty_remind).getVisibility());
        final ViewPager pages = activity.findViewById(R.id.viewpager);
        // A touch on the pages before they have arrived is passed over.
        shadowOf(pages).getOnTouchListener().onTouch(pages, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        SeekBar seek = activity.findViewById(R.id.seek_bar);
        // The first click starts playback and shows the seek bar. The play icon's drawable level
        // reads 1 while playing and 0 once paused.
        activity.findViewById(R.id.iv_play).performClick();
        assertEquals(View.VISIBLE, seek.getVisibility());
        assertEquals(60000, seek.getMax());
        assertEquals(1, ((android.widget.ImageView) activity.findViewById(R.id.iv_play)).getDrawable().getLevel());
        // One second of main-looper time lets playback progress before the pause click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_play).performClick();
        assertEquals(0, ((android.widget.ImageView) activity.findViewById(R.id.iv_play)).getDrawable().getLevel());

        waitUntil(() -> pages.getChildCount() > 0);
        View appBar = activity.findViewById(R.id.appbar_layout);
        pages.getChildAt(0).performClick();
        // Tapping a page slides the app bar up by its full height, and a second tap brings it back
        // to 0. Both are polled because the change is animated.
        waitUntil(() -> appBar.getTranslationY() == -appBar.getHeight());
        pages.getChildAt(0).performClick();
        waitUntil(() -> appBar.getTranslationY() == 0);

        // Paused at a second and then played to its end, the clip starts over, with one timer.
        activity.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Reads progressTimer by reflection after the clip has ended. The next play click must
        // restart from position 0. Timer.schedule throws IllegalStateException only on a cancelled
        // timer, so the assertThrows shows that this earlier timer was cancelled rather than left
        // running beside a new one.
        Timer ended = (Timer) field(activity, "progressTimer");
        activity.findViewById(R.id.iv_play).performClick();
        assertEquals(0, ((MediaPlayer) field(activity, "mediaPlayer")).getCurrentPosition());
        assertThrows(IllegalStateException.class, () -> ended.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }
}
