/*
 * Checks the upcoming-classes tab against the test backend: booked classes grouped under date
 * headers, paging on scroll, reloads from events and pulls, the empty and error views, and what
 * each row, button and long press opens or changes. Tests edit the class objects in the backend's
 * data before or during a test, and later replies reflect the change. Rows are found by class id
 * through the ClassItem tag on each class row's tvPrepare view, because positions move as headers
 * are added and classes are cancelled. The API root is a static field, so the tests that point it
 * at a failing address set it back themselves.
 */
package com.tordezo.tool.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.tordezo.BackendTest;
import com.tordezo.business.activity.BizBookClassInfoActivity;
import com.tordezo.business.activity.BizLearnCircleActivity;
import com.tordezo.event.PrepareStatusChangedEvent;
import com.tordezo.prepare.activity.PrepareActivity;
import com.tordezo.teach.activity.PdfActivity;
import com.tordezo.teach.activity.TeachingActivityFT;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.BookingClassActivity;
import com.tordezo.tool.activity.ClassHistoryActivity;
import com.tordezo.tool.activity.CourseDetailActivity;
import com.tordezo.tool.activity.FactorySettingActivity;
import com.tordezo.tool.activity.WebViewActivity;
import com.tordezo.tool.widgets.ClassItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FutureClassListFragmentTest extends BackendTest {
    private AppCompatActivity host;
    private ListView list;

    /** The tab in a support-library activity, loaded once the list shows at least minRows rows. */
    private void open(final int minRows) throws Exception {
        host = host(new FutureClassListFragment());
        list = host.findViewById(R.id.list_course);
        // The adapter's count includes its header rows and its extra non-class items, so minRows
        // counts those too; open(0) returns without waiting for any reply.
        waitUntil(() -> list.getAdapter().getCount() >= minRows);
    }

    private int positionOf(String classId) {
        // Throws rather than returning -1, so a missing class fails the test at the lookup.
        int position = find(classId);
        if (position < 0) {
            throw new AssertionError("no row of class " + classId);
        }
        return position;
    }

    private int find(String classId) {
        // Each row is built fresh through row, so this finds classes wherever they sit, even off
        // screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(i);
            View prepare = row.findViewById(R.id.tvPrepare);
            // Date header rows and extra items hold no tvPrepare view and are skipped by the null
            // check.
            if (prepare != null && classId.equals(((ClassItem) prepare.getTag()).classId)) {
                return i;
            }
        }
        return -1;
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new row, so a check never sees a view the
        // list is showing.
        View row = list.getAdapter().getView(position, null, list);
        // A measure spec of 0 is UNSPECIFIED with size 0, which gives the detached row measured
        // sizes as the list would before drawing it.
        row.measure(0, 0);
        return row;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject serverClass(String id) {
        // Returns the live object from the backend data, so a property added to it changes what
        // the backend answers next; an unknown id throws.
        for (com.google.gson.JsonElement item : server.data().getAsJsonArray("classes")) {
            if (id.equals(item.getAsJsonObject().get("id").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void listsBookedClassesUnderDateHeaders() throws Exception {
        Calendar today = Calendar.getInstance();
        // One minute ahead keeps class 5001 in the future yet still on today's date.
        today.add(Calendar.MINUTE, 1);
        // Begin times are sent as seconds, in a string: milliseconds divided by 1000.
        serverClass("5001").addProperty("begin_time", String.valueOf(today.getTimeInMillis() / 1000));
        // Adding a day from that time puts class 5002 under the tomorrow header.
        today.add(Calendar.DAY_OF_YEAR, 1);
        serverClass("5002").addProperty("begin_time", String.valueOf(today.getTimeInMillis() / 1000));
        // Class 5003's use_tool of 3 is what the recycled-row check below expects to read as
        // phone.
        serverClass("5003").addProperty("use_tool", "3");
        login("13800000001", "tordezo123");
        // Fourteen items are enough to show that the first page is bound.
        open(14);

        String header = text(row(0), R.id.tvHeader);
        // A header reads the day word, a space, then the date.
        assertTrue(header, header.startsWith(host.getString(R.string.today) + " "));
        View first = row(1);
        assertEquals("New Concept English 1", text(first, R.id.tvBookName));
        assertEquals("Lesson 1 Excuse me!", text(first, R.id.tvSectionName));
        assertEquals(host.getString(R.string.teacher_method_skpt), text(first, R.id.future_list_class_style_tv));
        assertTrue(text(row(2), R.id.tvHeader).startsWith(host.getString(R.string.tomorrow) + " "));
        assertEquals(host.getString(R.string.teacher_method_skype), text(row(3), R.id.future_list_class_style_tv));
        // Headers past tomorrow show the date and then the weekday name.
        assertEquals("2030-01-08 " + host.getString(R.string.tuesday), text(row(4), R.id.tvHeader));
        // A phone class shown in a row that held a Skype class says phone.
        View reused = list.getAdapter().getView(positionOf("5003"), row(3), list);
        assertEquals(host.getString(R.string.teacher_method_phone), text(reused, R.id.future_list_class_style_tv));

        // A learn circle closing asks the list to reload.
        serverClass("5001").addProperty("cancelled", true);
        EventBus.getDefault().post(new BizLearnCircleActivity.RefreshEvent());
        // The cancelled class drops out only after the reload's reply is bound.
        waitUntil(() -> find("5001") < 0);

        // A reload asked for while the list is away is made by the list shown next.
        android.support.v4.app.Fragment tab = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // commitNow detaches at once, so the event below is posted while the tab has no view.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        serverClass("5002").addProperty("cancelled", true);
        EventBus.getDefault().post(new BizLearnCircleActivity.RefreshEvent());
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // Attaching builds a new view hierarchy, so the list must be looked up again.
        list = host.findViewById(R.id.list_course);
        // More than two items means a page of classes is bound again, not just the extra items.
        waitUntil(() -> list.getAdapter().getCount() > 2 && find("5002") < 0);
    }

    @Test
    public void emptyFirstPageShowsTheEmptyView() throws Exception {
        login("13800000002", "tordezo123");
        open(0);
        final View empty = host.findViewById(R.id.empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // Subtracting the footers leaves no rows, so an empty first page shows no classes at all.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void networkFailureShowsTheErrorViewWhoseTapRetries() throws Exception {
        login("13800000001", "tordezo123");
        String root = FactorySettingActivity.apiRoot;
        // A loopback address on port 9 makes the request fail, which shows the error view.
        FactorySettingActivity.apiRoot = "http://127.0.0.1:9/app/";
        open(0);
        final View error = host.findViewById(R.id.error_view);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);

        FactorySettingActivity.apiRoot = root;
        error.performClick();
        // The tap hides the error view at once, before the retried request answers.
        assertEquals(View.GONE, error.getVisibility());
        waitUntil(() -> list.getAdapter().getCount() >= 14);
    }

    @Test
    public void pagesLoadOnScrollMergeTheirDayAndReloadOnPull() throws Exception {
        login("13800000001", "tordezo123");
        open(14);
        // Page 1 holds ten classes over five days; page 2 the last two, of the fifth day.
        assertEquals(15 + 2, list.getAdapter().getCount());
        // Selecting the last item scrolls the list to its bottom.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // A page that fails to load is asked for again at the next stop at the bottom.
        String root = FactorySettingActivity.apiRoot;
        FactorySettingActivity.apiRoot = "http://127.0.0.1:9/app/";
        // State 0 is SCROLL_STATE_IDLE; stopping at the bottom asks for the next page, which fails
        // here and shows a toast.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        FactorySettingActivity.apiRoot = root;
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        // Page two adds classes 5011 and 5012 to the fifth day, so no header is added: 17 rows
        // plus 2.
        waitUntil(() -> list.getAdapter().getCount() == 17 + 2);
        assertEquals(5 + 12, list.getAdapter().getCount() - 2);
        // Used for its check alone: it throws if class 5012 is not listed.
        positionOf("5012");

        // The last page was short: no further page is asked for.
        serverClass("5001").addProperty("cancelled", true);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        // Sleeping and then running the main looper's queued tasks gives any reply time to be
        // bound before the count is read.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The count is still 19, so the short second page stopped further page requests.
        assertEquals(19, list.getAdapter().getCount());

        // A pull loads page one again, so page two's rows go as well.
        pullDown((SwipeRefreshLayout) host.findViewById(R.id.swipyrefreshlayout));
        waitUntil(() -> find("5001") < 0);
        // With 5001 gone, the first class row under the first header is now Lesson 2.
        assertEquals("Lesson 2 Is this your pen?", text(row(1), R.id.tvSectionName));
        // 17 is page one again: 15 rows plus the 2 extra items.
        assertEquals(17, list.getAdapter().getCount());
    }

    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private field
        // and onRefresh stands for the pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void tappingAClassOpensItsDetail() throws Exception {
        login("13800000001", "tordezo123");
        open(14);
        int position = positionOf("5002");
        list.performItemClick(row(position), position, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5002", detail.getStringExtra("id"));
        // The detail screen gets the id as a string and the teacher's name.
        assertEquals("Ben", detail.getStringExtra("teacherName"));

        position = positionOf("5005");
        list.performItemClick(row(position), position, 0);
        Intent biz = shadowOf(host).getNextStartedActivity();
        assertEquals(BizBookClassInfoActivity.class.getName(), biz.getComponent().getClassName());
        // The business class screen gets the class id as an int, not a string.
        assertEquals(5005, biz.getIntExtra("class_id", 0));

        position = positionOf("5004");
        list.performItemClick(row(position), position, 0);
        // Class 5004 starts no screen and shows a toast instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.test_class_no_course_detail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressCancelsAClassButNotATrial() throws Exception {
        login("13800000001", "tordezo123");
        open(14);
        int position = positionOf("5004");
        list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, 0);
        MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.test_can_not_cancel), alert.getTitleView().getText().toString());
        // The positive button of the can't-cancel dialog only closes it: the backend's class stays
        // uncancelled.
        alert.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(serverClass("5004").get("cancelled").getAsBoolean());

        position = positionOf("5005");
        list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> host.getString(R.string.cancel_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverClass("5005").get("cancelled").getAsBoolean());
        waitUntil(() -> find("5005") < 0);

        position = positionOf("5003");
        list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> serverClass("5003").get("cancelled").getAsBoolean());
        // The reply is awaited too, so that it does not reach the next test.
        waitUntil(() -> find("5003") < 0);
    }

    @Test
    public void enterClassByTeachingMethod() throws Exception {
        login("13800000001", "tordezo123");
        open(14);
        row(positionOf("5002")).findViewById(R.id.tv_go_learn).performClick();
        MaterialDialog skype = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The Skype class's dialog shows the teacher's Skype id, and its negative button copies
        // that id to the clipboard.
        assertTrue(skype.getContentView().getText().toString().contains("Skype:ben.teacher"));
        skype.getActionButton(DialogAction.NEGATIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ben.teacher", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(host.getString(R.string.copy_succeed), ShadowToast.getTextOfLatestToast());

        row(positionOf("5004")).findViewById(R.id.tv_go_learn).performClick();
        // The dialog for class 5004 names its teaching method instead of a contact id.
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                .contains(host.getString(R.string.teacher_method_duobeiyun)));

        row(positionOf("5001")).findViewById(R.id.tv_go_learn).performClick();
        Intent classroom = shadowOf(host).getNextStartedActivity();
        assertEquals(TeachingActivityFT.class.getName(), classroom.getComponent().getClassName());
        assertEquals("5001", classroom.getStringExtra("classId"));
        // Entering the classroom also records one entry for the class on the backend, after the
        // activity has started.
        waitUntil(() -> serverClass("5001").get("entries").getAsInt() == 1);
    }

    @Test
    public void previewOpensTheClassMaterial() throws Exception {
        login("13800000001", "tordezo123");
        open(14);
        View pdfRow = row(positionOf("5001"));
        // Class 5001 shows its preview button; tapping it opens the PDF with the lesson file and
        // its two sound files.
        assertEquals(View.VISIBLE, pdfRow.findViewById(R.id.tvPrepare).getVisibility());
        pdfRow.findViewById(R.id.tvPrepare).performClick();
        Intent pdf = shadowOf(host).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("pdfurl").endsWith("/files/lesson1.pdf"));
        assertEquals(2, ((java.util.List<?>) pdf.getSerializableExtra("soundfileurl")).size());

        row(positionOf("5005")).findViewById(R.id.tvPrepare).performClick();
        Intent circle = shadowOf(host).getNextStartedActivity();
        assertEquals(BizLearnCircleActivity.class.getName(), circle.getComponent().getClassName());
        // The business class's preview opens the learn circle for lesson 301.
        assertEquals(301, circle.getIntExtra(BizLearnCircleActivity.LESSON_ID_EXTRA, 0));

        row(positionOf("5006")).findViewById(R.id.tvPrepare).performClick();
        assertEquals(PdfActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A level-gated class opens the preparation once the user's level reaches it.
        host.getSharedPreferences("prepare", Context.MODE_PRIVATE).edit().putString("LevelProgress", "1").commit();
        serverClass("5002").addProperty("preview_status", "0");
        // Posting this event makes the list reload and show the preview button for class 5002 once
        // the stored level allows it.
        EventBus.getDefault().post(new PrepareStatusChangedEvent());
        waitUntil(() -> row(positionOf("5002")).findViewById(R.id.tvPrepare).getVisibility() == View.VISIBLE);
        row(positionOf("5002")).findViewById(R.id.tvPrepare).performClick();
        Intent prepare = shadowOf(host).getNextStartedActivity();
        assertEquals(PrepareActivity.class.getName(), prepare.getComponent().getClassName());
        // The preparation screen gets mid 11 for class 5002.
        assertEquals("11", prepare.getStringExtra("mid"));
        // Opening the preparation marks the class as previewed on the backend, after which the
        // reloaded row hides its preview button.
        waitUntil(() -> "1".equals(serverClass("5002").get("preview_status").getAsString()));
        waitUntil(() -> row(positionOf("5002")).findViewById(R.id.tvPrepare).getVisibility() != View.VISIBLE);
    }

    @Test
    public void toolbarButtonsOpenBookingHistoryAndNotice() throws Exception {
        login("13800000001", "tordezo123");
        open(14);
        host.findViewById(R.id.go_to_book_class).performClick();
        assertEquals(BookingClassActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.go_to_class_history).performClick();
        assertEquals(ClassHistoryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.enter_class_need_know).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The notice page is a web view titled with the tab's notice string.
        assertEquals(host.getString(R.string.tab_need_know), web.getStringExtra(WebViewActivity.KEY_NAME));
    }
}
