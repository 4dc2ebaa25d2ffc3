/*
 * Opens the lesson-step screen through BizLearnCircleActivity.newIntent with 31 and a lesson id,
 * then waits for the loaded circle before checking titles, step count and where each step leads.
 * Lessons 301 and 302 come from the server's data file; 302 shows the all-done text. Tests that
 * expect content log in first. The retry test builds the screen before logging in, so its first
 * load fails.
 */
package com.tordezo.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tordezo.BackendTest;
import com.tordezo.business.widgets.LearnCircleView;
import com.tordezo.http.entity.biz.BizBookClass;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BizLearnCircleActivityTest extends BackendTest {

    /**
     * The circle layout gets its single LearnCircleView child only after the lesson loads, so one
     * child means the steps are drawn.
     */
    private BizLearnCircleActivity open(int lessonId) throws Exception {
        Intent intent = BizLearnCircleActivity.newIntent(RuntimeEnvironment.getApplication(), 31, lessonId);
        BizLearnCircleActivity activity = Robolectric.buildActivity(BizLearnCircleActivity.class, intent).setup().get();
        final LinearLayout circle = activity.findViewById(R.id.circleLayout);
        waitUntil(() -> circle.getChildCount() == 1);
        return activity;
    }

    @Test
    public void showsTheLessonsStepsAndOpensEachStepsScreen() throws Exception {
        login("13800000001", "tordezo123");
        BizLearnCircleActivity activity = open(301);
        assertEquals("Meeting people", ((TextView) activity.findViewById(R.id.biz_circle_tv_en)).getText().toString());
        assertEquals("认识新朋友", ((TextView) activity.findViewById(R.id.biz_circle_tv_cn)).getText().toString());
        assertEquals("Business English · Lesson 1", activity.getSupportActionBar().getTitle().toString());
        LearnCircleView circle = (LearnCircleView) ((LinearLayout) activity.findViewById(R.id.circleLayout)).getChildAt(0);
        // Seven step views plus one TextView at index 7, which shows "3. Listening" for lesson 301
        // and the all-done string for lesson 302.
        assertEquals(7 + 1, circle.getChildCount());
        assertEquals("3. Listening", ((TextView) circle.getChildAt(7)).getText().toString());

        // Child 1 opens BizSpeakWordActivity with step_id 702 from the lesson's data.
        circle.getChildAt(1).performClick();
        Intent words = shadowOf(activity).getNextStartedActivity();
        assertEquals(BizSpeakWordActivity.class.getName(), words.getComponent().getClassName());
        assertEquals(702, words.getIntExtra("step_id", 0));

        // The one-to-one class step books its class; the booking's result opens the booked class.
        circle.getChildAt(4).performClick();
        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(BizBookClassActivity.class.getName(), booking.getComponent().getClassName());
        // The result is built as a booking screen would return it, class 5005 with its class info
        // extra; receiveResult hands it to onActivityResult, which must then start the
        // booked-class screen.
        Intent booked = BizBookClassInfoActivity.newIntent(activity, 5005)
                .putExtra("extra_data_class_info", new BizBookClass.BookClassInfo(new BizBookClass(5005)));
        shadowOf(activity).receiveResult(booking, Activity.RESULT_OK, booked);
        assertEquals(BizBookClassInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFinishedLessonShowsAllDoneAndBackAsksTheCourseListToReload() throws Exception {
        login("13800000001", "tordezo123");
        BizLearnCircleActivity activity = open(302);
        LearnCircleView circle = (LearnCircleView) ((LinearLayout) activity.findViewById(R.id.circleLayout)).getChildAt(0);
        assertEquals(activity.getString(R.string.biz_all_steps_done), ((TextView) circle.getChildAt(7)).getText().toString());

        // Registered only around onBackPressed, so the count covers just the RefreshEvent that
        // back posts; EventBus delivers onEvent on the posting thread by default, so the count is
        // ready at once.
        RefreshListener listener = new RefreshListener();
        EventBus.getDefault().register(listener);
        activity.onBackPressed();
        EventBus.getDefault().unregister(listener);
        assertEquals(1, listener.refreshes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        // No login yet, so the load fails: a MaterialDialog appears and the main layout stays
        // hidden.
        Intent intent = BizLearnCircleActivity.newIntent(RuntimeEnvironment.getApplication(), 31, 301);
        BizLearnCircleActivity activity = Robolectric.buildActivity(BizLearnCircleActivity.class, intent).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_main).getVisibility());

        // Logging in before pressing the positive button lets the retried load succeed and show
        // the main layout.
        login("13800000001", "tordezo123");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> activity.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE);
    }

    /**
     * Public, with an onEvent method, because EventBus 2 finds subscriber methods by that name.
     */
    public static class RefreshListener {
        int refreshes;

        public void onEvent(BizLearnCircleActivity.RefreshEvent event) {
            refreshes++;
        }
    }
}
