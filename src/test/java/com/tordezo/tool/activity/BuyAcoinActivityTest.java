/*
 * Checks the store's two price-list screens and the course selection screen against the test
 * backend. One helper runs the same checks on both price-list activities. It waits for four rows,
 * reads one row's title, clicks a row and inspects the started intent's extras, then opens the
 * purchase instructions from the menu. The course selection test starts its screen with teacher
 * extras and checks its title, the values it shows and its back button.
 */
package com.tordezo.tool.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tordezo.BackendTest;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two price lists of the store, and the course choice.
 */
public class BuyAcoinActivityTest extends BackendTest {

    /**
     * Both activities expose the same lv_buy_acoin list and instructions menu item, so one body
     * serves both. The activity passed in must already be set up, and a user must be logged in for
     * the rows to load.
     */
    private void listsPricesAndOpensTheirCourse(Activity activity) throws Exception {
        final ListView list = activity.findViewById(R.id.lv_buy_acoin);
        // Rows arrive asynchronously from the backend, so the helper polls until the adapter holds
        // all four rather than asserting at once.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("欧美外教套餐", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_price_introduction)).getText().toString());
        // A click on position 2 has to start the course detail screen with catalog "1" and type
        // "2", both as string extras.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseBuyCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("catalog"));
        assertEquals("2", detail.getStringExtra("type"));
        // The menu item is handed straight to onOptionsItemSelected, so no menu has to be inflated
        // or shown.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_purchase_instructions));
        assertEquals(PurchaseInstructionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothPriceListsListTheCoursesAndOpenThem() throws Exception {
        login("13800000001", "tordezo123");
        listsPricesAndOpensTheirCourse(Robolectric.buildActivity(BuyAcoinActivity.class).setup().get());
        listsPricesAndOpensTheirCourse(Robolectric.buildActivity(BuyPackageActivity.class).setup().get());
    }

    @Test
    public void courseSelectionShowsTheChangeForItsTeacherAndCloses() throws Exception {
        // With isChange true and an id, the screen is expected to use the change title and to pass
        // the id on as changeId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSelectionActivity.class)
                .putExtra("teacherName", "Anna").putExtra("teacherId", "t1").putExtra("isChange", true).putExtra("id", "5002");
        CourseSelectionActivity activity = Robolectric.buildActivity(CourseSelectionActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.changecourse), ((TextView) activity.findViewById(R.id.course_select_or_choose)).getText().toString());
        // The screen shows its values as "name: value" pairs in the text of main_frame's first
        // child.
        String shown = ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.main_frame)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("teacherName: Anna") && shown.contains("changeId: 5002"));
        // The back button alone must finish the activity; nothing else is clicked first.
        activity.findViewById(R.id.reservation_button_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
