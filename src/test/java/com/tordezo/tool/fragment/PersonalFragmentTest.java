/*
 * Checks the personal tab with two test accounts: the stored profile values it shows, the screen
 * each row opens, and the invite and coin history pages it leads to. Clicks are checked through
 * the next activity the host started, and two of them through the application instead. Both pages
 * are then built as activities from the captured intents, to check their own buttons.
 */
package com.tordezo.tool.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tordezo.BackendTest;
import com.tordezo.business.activity.WebViewWithBottomShareButtonActivity;
import com.tordezo.prepare.activity.PrepareActivity;
import com.tordezo.prepare.activity.WrongTitleSetActivity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.CardTypeListActivity;
import com.tordezo.tool.activity.CourseStoreActivity;
import com.tordezo.tool.activity.FeedbackActivity;
import com.tordezo.tool.activity.LeaveManagementActivity;
import com.tordezo.tool.activity.MyCollectionTeachersActivity;
import com.tordezo.tool.activity.MyPackageActivity;
import com.tordezo.tool.activity.ProfileActivity;
import com.tordezo.tool.activity.SettingActivity;
import com.tordezo.tool.activity.StudyPowerActivity;
import com.tordezo.tool.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalFragmentTest extends BackendTest {
    private AppCompatActivity host;

    private void open() {
        // Nothing is awaited here: the checks read the profile values stored at login, not a later
        // reply.
        host = host(PersonalFragment.newInstance());
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row and returns the class of the screen it started; each call takes that intent
     * from the queue.
     */
    private String opened(int rowId) {
        host.findViewById(rowId).performClick();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheStoredProfileAndEachRowOpensItsScreen() throws Exception {
        login("13800000001", "tordezo123");
        open();
        assertEquals("Lily", text(R.id.personal_tv_nickname));
        // The level text starts with a space before the level name.
        assertEquals(" Level 3B", text(R.id.personal_tv_level));
        assertEquals("85", text(R.id.study_power));
        // The coin value is shown with a thousands separator.
        assertEquals("12,800", text(R.id.personal_tv_my_a_coin_value));
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_medal).getVisibility());

        assertEquals(FeedbackActivity.class.getName(), opened(R.id.person_feedback));
        assertEquals(PrepareActivity.class.getName(), opened(R.id.person_prepare_sys));
        assertEquals(WrongTitleSetActivity.class.getName(), opened(R.id.person_wrong_set));
        assertEquals(CourseStoreActivity.class.getName(), opened(R.id.rl_my_class_store));
        assertEquals(ProfileActivity.class.getName(), opened(R.id.personal_line_headerbackground));
        assertEquals(SettingActivity.class.getName(), opened(R.id.rl_set_up));
        assertEquals(MyPackageActivity.class.getName(), opened(R.id.rl_my_package));
        assertEquals(MyCollectionTeachersActivity.class.getName(), opened(R.id.rl_my_bound_teacher));
        assertEquals(LeaveManagementActivity.class.getName(), opened(R.id.rl_leave_management));
        assertEquals(CardTypeListActivity.class.getName(), opened(R.id.rl_my_card));
        // The study power screen is started through the application rather than the host, so it is
        // looked for there.
        host.findViewById(R.id.personal_line_studyability).performClick();
        assertEquals(StudyPowerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invitePageCarriesTheUserAndItsButtonShares() throws Exception {
        login("13800000001", "tordezo123");
        open();
        host.findViewById(R.id.rl_invite_friend_layout).performClick();
        Intent invite = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewWithBottomShareButtonActivity.class.getName(), invite.getComponent().getClassName());
        // The invite page's URL carries the logged-in account's sid.
        assertTrue(invite.getStringExtra(WebViewActivity.KEY_URL).endsWith("/index?sid=1001"));

        // The page is built from the captured intent, so it runs with the extras the tab put
        // there.
        Activity page = Robolectric.buildActivity(WebViewWithBottomShareButtonActivity.class, invite).setup().get();
        TextView button = page.findViewById(R.id.button_bottom_share);
        assertEquals(page.getString(R.string.invite), button.getText().toString());
        button.performClick();
        // The share button starts a chooser, whose EXTRA_INTENT holds the send intent carrying the
        // text.
        Intent sent = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the invite title and ends with the sid, so it names the same
        // account as the page.
        assertTrue(text, text.startsWith(page.getString(R.string.person_invite_friend_title)) && text.endsWith("sid=1001"));
    }

    @Test
    public void coinHistoryPageRightButtonOpensTheCourseStore() throws Exception {
        // This account has no level, so the tab shows the not-evaluated text and hides the medal.
        login("13800000002", "tordezo123");
        open();
        assertEquals(host.getString(R.string.not_evaluation), text(R.id.personal_tv_level));
        assertEquals(View.GONE, host.findViewById(R.id.iv_medal).getVisibility());
        host.findViewById(R.id.rl_my_a_coin).performClick();
        Intent history = shadowOf(host).getNextStartedActivity();
        // The coin row opens a web page titled with the coin history string.
        assertEquals(host.getString(R.string.acoin_history_details), history.getStringExtra(WebViewActivity.KEY_NAME));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, history).setup().get();
        // The page's right button starts the course store through the application, so it is looked
        // for there.
        page.findViewById(R.id.text_right_custom).performClick();
        assertEquals(CourseStoreActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
