/*
 * Opens the screens the messages tab leads to: the message list, the study circle list and a
 * single plain message. They run against the shared test backend after logging in. Rows are built
 * straight from each list's adapter and clicked. The results are then read from the next started
 * intent, from events posted on the default EventBus, and from the read flags the backend stores.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordezo.BackendTest;
import com.tordezo.event.ActivitiesRefreshEvent;
import com.tordezo.http.entity.MessagesEntity;
import com.tordezo.http.entity.StudyCircleContentEntity;
import com.tordezo.http.entity.ShareEntity;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the messages tab opens: a message center, the study circle and a plain message.
 */
public class MessageCenterActivityTest extends BackendTest {

    /**
     * Looks a message up by id in the backend's stored messages with a linear scan. It throws an
     * AssertionError carrying the id when none matches.
     */
    private JsonObject message(String id) {
        for (com.google.gson.JsonElement item : server.data().getAsJsonArray("messages")) {
            if (id.equals(item.getAsJsonObject().get("id").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void listsMessagesAndATapReadsAndOpensOne() throws Exception {
        login("13800000001", "tordezo123");
        Intent intent = MessageCenterActivity.buildIntent(RuntimeEnvironment.getApplication(), 3);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.list_view);
        // The list fills from the server, so it is polled until both messages are there. Row 0 is
        // the newest, and its time must have the shape "yyyy-MM-dd HH:mm".
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("课前提醒", ((TextView) newest.findViewById(R.id.item_title)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.item_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.is_has_read).getVisibility());
        // The web address in its text is a link; a recycled row without one leaves taps on its
        // text to the row.
        assertEquals(1, ((TextView) newest.findViewById(R.id.item_message)).getUrls().length);
        // Row 1 is built into the view first made for row 0, which carries a link. It must come
        // back with its message text not clickable.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertFalse(recycled.findViewById(R.id.item_message).isClickable());

        // The listener is registered only around the tap. If the tap posted no
        // ActivitiesRefreshEvent, event stays null and the next check fails.
        RefreshListener listener = new RefreshListener();
        EventBus.getDefault().register(listener);
        newest.performClick();
        EventBus.getDefault().unregister(listener);
        assertFalse(listener.event.refresh);
        assertEquals(View.GONE, newest.findViewById(R.id.is_has_read).getVisibility());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebViewActivity.KEY_URL).endsWith("/files/notice.html"));
        // The read mark is hidden at once, but the server's read flag changes only after a
        // request, hence the wait on message m2.
        waitUntil(() -> message("m2").get("read").getAsBoolean());

        // A message with no web page opens as a plain message.
        list.getAdapter().getView(1, null, list).performClick();
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlainMessageActivity.class.getName(), plain.getComponent().getClassName());
        PlainMessageActivity shown = Robolectric.buildActivity(PlainMessageActivity.class, plain).setup().get();
        assertEquals("课程已预约", shown.getTitle().toString());
        assertTrue(((TextView) shown.findViewById(R.id.text_values)).getText().toString().endsWith("你已预约1月7日的课程。"));
        waitUntil(() -> message("m1").get("read").getAsBoolean());
    }

    /**
     * Receives events through the EventBus convention of a public method named onEvent. It keeps
     * only the last event posted.
     */
    public static class RefreshListener {
        ActivitiesRefreshEvent event;

        public void onEvent(ActivitiesRefreshEvent event) {
            this.event = event;
        }
    }

    @Test
    public void studyCirclePostsOpenTheirPageToShare() throws Exception {
        login("13800000001", "tordezo123");
        // The title passed to buildIntent becomes the screen's title.
        Intent intent = CommunityActivity.buildIntent(RuntimeEnvironment.getApplication(), "学习圈");
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
        assertEquals("学习圈", activity.getTitle().toString());
        final ListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        StudyCircleContentEntity.Data newest = (StudyCircleContentEntity.Data) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(newest.title, ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        assertEquals("每天十分钟，练好英语口语", newest.title);

        // The tap is on the row's container view, and it opens the post's page with sharing on and
        // a share entity for the same address.
        row.findViewById(R.id.container).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(newest.url, web.getStringExtra(WebViewActivity.KEY_URL));
        assertTrue(web.getBooleanExtra("share", false));
        assertEquals(newest.url, ((ShareEntity) web.getSerializableExtra("share_data")).url);
    }
}
