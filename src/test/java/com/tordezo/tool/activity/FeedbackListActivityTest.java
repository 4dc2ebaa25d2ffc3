/*
 * Tests the feedback list against the test backend. It loads ten entries per page and appends the
 * next page when the last row is selected. Each row shows the type tag in color, the time, a reply
 * block when there is one, and a picture that opens the image viewer. Other tests cover
 * pull-to-refresh, which reloads from the first page, the empty text for a user without feedback,
 * and the server's message when nobody is logged in.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordezo.BackendTest;
import com.tordezo.http.entity.FeedbackListEntity;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedbackListActivityTest extends BackendTest {

    private FeedbackListActivity open() {
        return Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
    }

    @Test
    public void listsFeedbackPageByPageWithPictureAndReply() throws Exception {
        login("13800000001", "tordezo123");
        FeedbackListActivity activity = open();
        final ListView list = activity.findViewById(R.id.list_view);
        // The first page holds ten of the account's twelve entries.
        waitUntil(() -> list.getAdapter().getCount() >= 10);
        FeedbackListEntity.Data first = (FeedbackListEntity.Data) list.getAdapter().getItem(0);
        assertEquals("第1条反馈", first.content);

        View row = list.getAdapter().getView(0, null, list);
        TextView text = row.findViewById(R.id.text_feedback);
        // The row text puts the type between # signs before the content, and a single color span
        // starts at offset 1, just after the first #.
        assertEquals("#建议#第1条反馈", text.getText().toString());
        ForegroundColorSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, ((Spanned) text.getText()).getSpanStart(spans[0]));
        assertTrue(((TextView) row.findViewById(R.id.text_feedback_time)).getText().length() > 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.container_reply).getVisibility());
        // The reply text ends with a count in brackets; the second row has no reply, so its reply
        // block is gone.
        assertEquals("谢谢你的反馈(1)", ((TextView) row.findViewById(R.id.text_reply)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, second.findViewById(R.id.container_reply).getVisibility());

        final View picture = row.findViewById(R.id.image_feedback);
        // The picture shows only after it has loaded, and its width is then set to 200
        // density-independent pixels.
        waitUntil(() -> picture.getVisibility() == View.VISIBLE);
        assertEquals((int) (200 * activity.getResources().getDisplayMetrics().density), picture.getLayoutParams().width);
        picture.performClick();
        Intent viewer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the entry's picture URL unchanged as image_file_path.
        assertEquals(first.pic, viewer.getStringExtra("image_file_path"));

        // The last row asks for page 2, which holds the last two.
        list.setSelection(list.getAdapter().getCount() - 1);
        // Selecting the last row makes the list request page 2, which adds the remaining two
        // entries.
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsFromFirstPage() throws Exception {
        login("13800000001", "tordezo123");
        FeedbackListActivity activity = open();
        final ListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // Removing the first server entry lets the test tell a real reload from the first page
        // apart from kept rows.
        server.data().getAsJsonArray("feedback").remove(0);

        pullDown(activity.findViewById(R.id.refresh_layout));
        // After the refresh the old second entry leads, and the count stays at ten because page 1
        // is refilled rather than appended to.
        waitUntil(() -> "第2条反馈".equals(((FeedbackListEntity.Data) list.getAdapter().getItem(0)).content));
        assertEquals(10, list.getAdapter().getCount());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    /** What the layout does once the user has pulled far enough. */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener is only reachable through SwipeRefreshLayout's private mListener
        // field, so reflection reads it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, so the check below can see the activity turn it off when the
        // reload ends.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void emptyListShowsItsEmptyText() throws Exception {
        // This second account has no feedback, so the empty view shows the no-content text.
        login("13800000002", "tordezo123");
        FeedbackListActivity activity = open();
        final TextView empty = activity.findViewById(R.id.empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_content), empty.getText().toString());
    }

    @Test
    public void failedLoadShowsTheServersMessage() throws Exception {
        // No login here, so the backend refuses the load and its message appears in the empty
        // view.
        FeedbackListActivity activity = open();
        final TextView empty = activity.findViewById(R.id.empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("请先登录", empty.getText().toString());
    }
}
