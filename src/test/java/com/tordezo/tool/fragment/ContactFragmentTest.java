/*
 * Checks the contact tab against the test backend after logging in: the rows it lists, the newest
 * entry and unread dot per group, pull-to-refresh, and the screen each row opens. Each test calls
 * open first, which logs in, hosts the fragment and waits for its rows. Intents are read with
 * getNextStartedActivity, which removes each one, so every click is checked against the intent it
 * started.
 */
package com.tordezo.tool.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordezo.BackendTest;
import com.tordezo.event.ContactReloadEvent;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.CommunityActivity;
import com.tordezo.tool.activity.MessageCenterActivity;
import com.tordezo.tool.activity.WebViewActivity;
import com.tordezo.http.entity.ShareEntity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall enough screen lets the RecyclerView lay out all five rows, which open waits for and row
 * reads.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ContactFragmentTest extends BackendTest {
    private AppCompatActivity host;
    private RecyclerView list;

    private void open() throws Exception {
        login("13800000001", "tordezo123");
        host = host(new ContactFragment());
        list = host.findViewById(R.id.recycler_view);
        // getChildCount counts laid-out child views, not adapter items, so this waits until the
        // five rows are bound and attached.
        waitUntil(() -> list.getChildCount() == 5);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // works only for the five rows open waited for.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMessageGroupsWithTheirNewestEntryAndUnreadDot() throws Exception {
        open();
        assertEquals("学习圈", text(0, R.id.contact_title));
        assertEquals("每天十分钟，练好英语口语", text(0, R.id.contact_content));
        assertEquals("课程助手", text(2, R.id.contact_title));
        assertEquals("课前提醒", text(2, R.id.contact_content));
        assertTrue(text(2, R.id.contact_time).length() > 0);
        // The fifth group has no entry time, so its time text is empty.
        assertEquals("", text(4, R.id.contact_time));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.image_red_dot).getVisibility());
        assertEquals(View.INVISIBLE, row(4).findViewById(R.id.image_red_dot).getVisibility());

        // Opening the course assistant reads it: after a reload its dot is gone.
        row(2).performClick();
        Intent messages = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), messages.getComponent().getClassName());
        // The course assistant opens the message centre with type 3; the group at position 3
        // passes type 4.
        assertEquals(3, messages.getIntExtra("type", 0));
        // Posting the reload event makes the fragment fetch its groups again, and the cleared dot
        // shows only after that reply is bound.
        EventBus.getDefault().post(new ContactReloadEvent());
        waitUntil(() -> row(2).findViewById(R.id.image_red_dot).getVisibility() == View.INVISIBLE);
        // Reading one group leaves the unread dot of the group below it.
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.image_red_dot).getVisibility());
    }

    @Test
    public void pullToRefreshShowsNewEntries() throws Exception {
        open();
        // deepCopy gives a separate object, so changing the title and time leaves the first post
        // as it was.
        JsonObject post = server.data().getAsJsonArray("posts").get(0).getAsJsonObject().deepCopy();
        post.addProperty("title", "新的学习圈文章");
        // A later create_time than the other posts makes this the group's newest entry.
        post.addProperty("create_time", 1797000000L);
        server.data().getAsJsonArray("posts").add(post);
        SwipeRefreshLayout refresh = host.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private field
        // and onRefresh runs as if the list were pulled down.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> "新的学习圈文章".equals(text(0, R.id.contact_content)));
        // The spinner must stop once the reload's reply is shown.
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void eachGroupOpensItsScreen() throws Exception {
        open();
        row(0).performClick();
        Intent circle = shadowOf(host).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("学习圈", circle.getStringExtra("title"));

        row(1).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebViewActivity.KEY_URL).endsWith("/files/notice.html"));
        assertTrue(web.getBooleanExtra("share", false));
        assertEquals("寒假活动", ((ShareEntity) web.getSerializableExtra("share_data")).title);

        row(3).performClick();
        assertEquals(4, shadowOf(host).getNextStartedActivity().getIntExtra("type", 0));

        // Customer service: the user's details go to the chat, which opens.
        row(4).performClick();
        // The chat dialog may show after the click returns, so this polls until it exists.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chat = ShadowAlertDialog.getLatestAlertDialog();
        String details = shadowOf(chat).getMessage().toString();
        // The message is also the failure text, so a failed check prints what the dialog held.
        assertTrue(details, details.contains("1001") && details.contains("13800000001"));
    }
}
