/*
 * Hosts the course-pack list fragment in a plain AppCompatActivity after logging in and waits for
 * the server's packs to fill the RecyclerView. It then checks each row kind: a paid pack with its
 * lessons, an unpaid pack and an expired pack. Row clicks are followed through the started intents
 * into BizHomeUnitListActivity, which is built from that intent and waits for its own rows.
 */
package com.tordezo.business.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordezo.BackendTest;
import com.tordezo.business.activity.BizBookClassActivity;
import com.tordezo.business.activity.BizBookClassInfoActivity;
import com.tordezo.business.activity.BizClassRecordActivity;
import com.tordezo.business.activity.BizHomeUnitListActivity;
import com.tordezo.business.activity.BizLearnCircleActivity;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets every row be laid out at once, so findViewHolderForAdapterPosition finds
 * each row without scrolling.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class BizHomePackListFragmentTest extends BackendTest {
    private AppCompatActivity host;
    private RecyclerView list;

    /**
     * Every test calls this first; the host and the list are kept in fields for the row helpers.
     */
    private void open() throws Exception {
        login("13800000001", "tordezo123");
        host = host(new BizHomePackListFragment());
        list = host.findViewById(R.id.recycler_view);
        // Three packs, the first with its two lessons below it.
        waitUntil(() -> list.getChildCount() == 5);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the laid-out view at an adapter position; it throws NullPointerException when that
     * position has no bound view holder.
     */
    private View row(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsThePacksWithTheirStateAndLessons() throws Exception {
        open();
        View paid = row(list, 0);
        assertEquals("商务英语 · 入门", text(paid, R.id.tv_biz_name));
        assertEquals("欧美外教", text(paid, R.id.tv_biz_homepage_course_type));
        // Only the leading 剩余 is checked, so the rest of the description may vary.
        assertTrue(text(paid, R.id.tv_biz_description).startsWith("剩余"));
        // 9 of 14 steps done over its two lessons.
        assertEquals(host.getString(R.string.biz_pack_precent, 64), text(paid, R.id.tv_progress));
        assertEquals(View.GONE, paid.findViewById(R.id.layout_limit_view).getVisibility());

        View lesson = row(list, 1);
        assertEquals("认识新朋友", text(lesson, R.id.tv_lesson_title_cn));
        assertEquals("Meeting people", text(lesson, R.id.tv_lesson_title_en));
        // Lesson rows show done/total steps: 2/7 here and 7/7 in row 2 make the pack's 9 of 14,
        // and 9 / 14 = 64.3% is shown as 64.
        assertEquals("2/7", text(lesson, R.id.tv_progress));
        assertEquals("7/7", text(row(list, 2), R.id.tv_progress));
        lesson.performClick();
        Intent circle = shadowOf(host).getNextStartedActivity();
        assertEquals(BizLearnCircleActivity.class.getName(), circle.getComponent().getClassName());
        // The lesson row passes lesson id 301, the same lesson BizLearnCircleActivityTest opens.
        assertEquals(301, circle.getIntExtra(BizLearnCircleActivity.LESSON_ID_EXTRA, 0));

        // Row 3 is the unpaid pack: its info layout shows level, unit count, lesson count and
        // audience text.
        View unpaid = row(list, 3);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.layout_biz_info).getVisibility());
        assertEquals("5", text(unpaid, R.id.tv_biz_level));
        assertEquals("2", text(unpaid, R.id.tv_biz_unit_count));
        assertEquals("8", text(unpaid, R.id.tv_biz_lesson_count));
        assertEquals("适合有一定基础的职场人士", text(unpaid, R.id.tv_limit_text));

        // Row 4 is the expired pack; both its texts come from string resources, not from the
        // server.
        View expired = row(list, 4);
        assertEquals(host.getString(R.string.biz_pkg_is_out_of_date), text(expired, R.id.tv_biz_description));
        assertEquals(host.getString(R.string.biz_pack_date_out), text(expired, R.id.tv_limit_text));
    }

    /**
     * Clicks a pack row, builds the unit list from the intent that click started, and waits for
     * count rows; a count that does not match the server's data times out after ten seconds.
     */
    private BizHomeUnitListActivity openUnits(int position, int count) throws Exception {
        row(list, position).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BizHomeUnitListActivity.class.getName(), intent.getComponent().getClassName());
        BizHomeUnitListActivity units = Robolectric.buildActivity(BizHomeUnitListActivity.class, intent).setup().get();
        final RecyclerView rows = units.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getChildCount() == count);
        return units;
    }

    @Test
    public void aPackCardOpensItsUnitsAndACertificateTestMustWait() throws Exception {
        open();
        // The paid pack at row 0 opens three unit rows; row 1 is the meetings unit, at lesson 1 of
        // 3.
        BizHomeUnitListActivity units = openUnits(0, 3);
        final RecyclerView rows = units.findViewById(R.id.recycler_view);
        assertEquals("商务英语 · 入门", units.getTitle().toString());
        View meetings = row(rows, 1);
        assertEquals("会议", text(meetings, R.id.tv_unit_title_cn));
        assertEquals(units.getString(R.string.biz_unit_cur_lesson_show, 1, 3), text(meetings, R.id.tv_unit_progress));
        assertEquals(View.GONE, meetings.findViewById(R.id.tv_unit_description_layout).getVisibility());
        // The click expands the unit; the row may be rebound, so each check looks the holder up
        // again and waits for the description to show.
        meetings.performClick();
        waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null
                && row(rows, 1).findViewById(R.id.tv_unit_description_layout).getVisibility() == View.VISIBLE);

        // Row 2 is a certificate test that cannot start yet: a dialog says so, and no activity
        // starts.
        row(rows, 2).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(units.getString(R.string.biz_test_class_must_finished), ((MaterialDialog) wait).getContentView().getText().toString());
        assertEquals(null, shadowOf(units).getNextStartedActivity());
    }

    @Test
    public void certificateTestsOpenTheirRecordTheirBookingOrBookTheirClass() throws Exception {
        open();
        // The expired pack at row 4 opens four rows; rows 1 to 3 are certificate tests that lead
        // to a record, a booked class and booking.
        BizHomeUnitListActivity units = openUnits(4, 4);
        RecyclerView rows = units.findViewById(R.id.recycler_view);
        row(rows, 1).performClick();
        // These rows start activities through the application context, so the intents are read
        // from the application's shadow rather than from the unit list.
        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BizClassRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(5006, record.getIntExtra("class_id", 0));
        row(rows, 2).performClick();
        Intent booked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BizBookClassInfoActivity.class.getName(), booked.getComponent().getClassName());
        assertEquals(5005, booked.getIntExtra("class_id", 0));
        row(rows, 3).performClick();
        assertEquals(BizBookClassActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
