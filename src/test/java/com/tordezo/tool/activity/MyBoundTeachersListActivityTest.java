/*
 * Checks the list of bound teachers and a teacher's detail screen against the shared test backend.
 * openList builds the list and waits for its latest dialog to close before any view is read. The
 * detail screen is built from the intent that a row click records. Following, voice playback and
 * time release are driven on it, and their effects are read from its views, the backend's
 * favorites and bound_teachers arrays, and the shadow media player.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.tordezo.BackendTest;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyBoundTeachersListActivityTest extends BackendTest {

    private MyBoundTeachersListActivity openList() throws Exception {
        MyBoundTeachersListActivity activity = Robolectric.buildActivity(MyBoundTeachersListActivity.class).setup().get();
        // The latest dialog is taken as the loading dialog; once it has closed, the list data is
        // in place.
        waitUntil(() -> !((android.app.Dialog) ShadowDialog.getLatestDialog()).isShowing());
        return activity;
    }

    @Test
    public void listsTheBoundTeachersOrSaysThereIsNone() throws Exception {
        // User 13800000002 has no bound teacher, so the empty notice shows. The bind action only
        // explains, through a dialog, that a package is needed first.
        login("13800000002", "tordezo123");
        MyBoundTeachersListActivity none = openList();
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_empty_remind).getVisibility());
        none.onOptionsItemSelected(new RoboMenuItem(R.id.action_to_bind));
        assertEquals(none.getString(R.string.you_have_not_buy_package_can_not_bind_teacher),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        login("13800000001", "tordezo123");
        // Set on the user's profile before the list opens, this value goes with a bind action that
        // starts the teacher chooser instead of the refusal dialog.
        com.tordezo.tool.userdeta.UserProfileManger.getInstance(RuntimeEnvironment.getApplication()).setLsnsPerDay("2");
        MyBoundTeachersListActivity list = openList();
        ListView rows = list.findViewById(R.id.lv_my_bound_teacher);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals(list.getString(R.string.eu_bound_teacher), ((TextView) first.findViewById(R.id.tv_bound_teacher_type)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_days)).getText().toString().startsWith(list.getString(R.string.remaining)));
        // The first row's days text starts with the remaining label, while the second row has no
        // days to show and reads "--".
        assertEquals("--", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_days)).getText().toString());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_to_bind));
        assertEquals(ChooseCanBindTeacherActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(first, 0, 0);
        assertEquals(MyBoundTeacherDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTeacherIsFollowedHeardAndHisTimesReleased() throws Exception {
        // Each media source reports a duration of 1000 ms and is prepared with no delay, so the
        // voice sample can start as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        login("13800000001", "tordezo123");
        MyBoundTeachersListActivity list = openList();
        ListView rows = list.findViewById(R.id.lv_my_bound_teacher);
        // Row 1 is the second bound teacher, whose details are expected to be Ben's.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<MyBoundTeacherDetailActivity> controller =
                Robolectric.buildActivity(MyBoundTeacherDetailActivity.class, intent).setup();
        MyBoundTeacherDetailActivity detail = controller.get();
        assertEquals("Ben", ((TextView) detail.findViewById(R.id.tv_my_bound_nickname)).getText().toString());
        assertEquals("95%", ((TextView) detail.findViewById(R.id.tv_high_praise_rate)).getText().toString());
        final TextView followers = detail.findViewById(R.id.tv_attention_degree);
        assertEquals("0", followers.getText().toString());
        assertEquals("--", ((TextView) detail.findViewById(R.id.tv_end_date)).getText().toString());

        detail.findViewById(R.id.ll_collect_action).performClick();
        // Each tap on the follow area flips the follow state. The count on screen and the
        // backend's favorites go from 0 to 1 and from 2 to 3, then back again.
        waitUntil(() -> "1".equals(followers.getText().toString()));
        assertEquals(3, server.data().getAsJsonArray("favorites").size());
        detail.findViewById(R.id.ll_collect_action).performClick();
        waitUntil(() -> "0".equals(followers.getText().toString()));
        assertEquals(2, server.data().getAsJsonArray("favorites").size());

        // The voice sample plays, and a tap pauses it.
        detail.findViewById(R.id.ll_play_audio).performClick();
        // Running the main looper's pending tasks lets the player's prepared callback start
        // playback before the icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.teacherVoiceImg).getVisibility());
        detail.findViewById(R.id.ll_play_audio).performClick();
        assertEquals(R.drawable.teacher_voice_icon_play, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.teacherVoiceImg)).getDrawable()).getCreatedFromResId());

        // Its only time slot, released after a confirmation, leaves no teacher to show.
        detail.findViewById(R.id.btn_release_bound).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ListView times = sheet.findViewById(R.id.lv_materials);
        times.getAdapter().getView(0, null, times).findViewById(R.id.tv_item_materials).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(MyBoundTeachersListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        JsonArray bound = server.data().getAsJsonArray("bound_teachers");
        // One of the two bound teachers is left in the backend.
        assertEquals(1, bound.size());

        // Closing the screen releases the player.
        android.media.MediaPlayer player = (android.media.MediaPlayer) field(detail, "voicePlayer");
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
