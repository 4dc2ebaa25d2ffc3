/*
 * Opens PdfActivity with a PDF URL and sound URLs on the running server. It checks the page
 * display, caching through DownloadUtil, playback of the sounds in order and the retry-or-cancel
 * dialog when a sound fails. Playback runs under ShadowMediaPlayer: the info provider sets each
 * source's length, and addException makes a chosen source fail.
 */
package com.tordezo.teach.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordezo.BackendTest;
import com.tordezo.tool.R;
import com.tordezo.tool.entity.SoundFile;
import com.tordezo.util.DownloadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PdfActivityTest extends BackendTest {

    /**
     * Each sound name becomes a SoundFile holding that file's server URL; with no sounds, the
     * voice button stays hidden.
     */
    private PdfActivity open(String pdf, String... sounds) {
        ArrayList<SoundFile> files = new ArrayList<>();
        for (String sound : sounds) {
            SoundFile file = new SoundFile();
            file.url = server.fileUrl(sound);
            files.add(file);
        }
        Intent intent = PdfActivity.createIntent(RuntimeEnvironment.getApplication(), server.fileUrl(pdf), files);
        return Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsThePdfOnceAndShowsItsPages() throws Exception {
        PdfActivity activity = open("files/lesson1.pdf");
        final TextView pageNumber = activity.findViewById(R.id.pageNumber);
        // The page label reads current/total, so "1/3" means the PDF is loaded and has three
        // pages.
        waitUntil(() -> "1/3".equals(pageNumber.getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.pdf_course_voice_btn).getVisibility());
        ViewPager pages = (ViewPager) ((FrameLayout) activity.findViewById(R.id.frameLayout)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the third page, and the label updates as soon as the page changes.
        pages.setCurrentItem(2);
        assertEquals("3/3", pageNumber.getText().toString());
        assertNotNull(DownloadUtil.getDownloadedFile(server.fileUrl("files/lesson1.pdf")));

        // A second opening takes the downloaded file, with no server.
        server.stop();
        // The label is already "1/3" right after setup, with no wait, since no request is made.
        TextView again = open("files/lesson1.pdf").findViewById(R.id.pageNumber);
        assertEquals("1/3", again.getText().toString());
        server.start(0);
    }

    @Test
    public void playsTheTeachersSoundFilesOneAfterAnother() throws Exception {
        final List<String> played = new ArrayList<>();
        // Records every source the player receives and reports each one as 100 ms long with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        PdfActivity activity = open("files/lesson1.pdf", "files/voice1.wav", "files/voice2.wav");
        final View voice = activity.findViewById(R.id.pdf_course_voice_btn);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        // Both sources played and the button enabled again mark the end of the queue.
        waitUntil(() -> played.size() == 2 && voice.isEnabled());
        // The sources are the downloaded local files, in list order, so each sound is fetched
        // before it is played.
        assertEquals(Arrays.asList(
                DataSource.toDataSource(DownloadUtil.getDownloadedFile(server.fileUrl("files/voice1.wav")).getAbsolutePath()).toString(),
                DataSource.toDataSource(DownloadUtil.getDownloadedFile(server.fileUrl("files/voice2.wav")).getAbsolutePath()).toString()),
                played);
        // Once playback ends, the button's background returns to the play drawable.
        waitUntil(() -> shadowOf(voice.getBackground()).getCreatedFromResId() == R.drawable.teacher_voice_icon_play);

        // A sound file that cannot be read leaves the button ready for another tap.
        String first = DownloadUtil.getDownloadedFile(server.fileUrl("files/voice1.wav")).getAbsolutePath();
        // Setting the first file as a data source now throws IOException; after the click the
        // button must still be enabled.
        ShadowMediaPlayer.addException(DataSource.toDataSource(first), new java.io.IOException("unreadable"));
        voice.performClick();
        assertTrue(voice.isEnabled());
    }

    @Test
    public void aSoundFileThatFailsAsksToRetryOrCancel() throws Exception {
        // The download of files/missing.wav fails, so a dialog offers retry or cancel; pressing
        // the negative button finishes the screen.
        PdfActivity activity = open("files/lesson1.pdf", "files/missing.wav");
        activity.findViewById(R.id.pdf_course_voice_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
