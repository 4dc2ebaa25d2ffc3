/*
 * Tests the course store activity against the test backend. One test covers its package list: a
 * tap on each row position opens the screen for that kind. It also checks the instructions button
 * on the first tab and the back button. A second test makes the first load fail by pointing the
 * API root at an unreachable port, then restores the root and retries. A third checks the message
 * shown to a user who has no packages.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordezo.BackendTest;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CourseStoreActivityTest extends BackendTest {

    private CourseStoreActivity open() {
        return Robolectric.buildActivity(CourseStoreActivity.class).setup().get();
    }

    @Test
    public void listsThePackagesAndATapOpensTheScreenOfItsKind() throws Exception {
        login("13800000001", "tordezo123");
        CourseStoreActivity store = open();
        final ListView list = store.findViewById(R.id.lv_buy_acoin);
        // The package list loads asynchronously; four rows mean the first tab is ready.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("欧美外教套餐", ((TextView) row.findViewById(R.id.tv_price_introduction)).getText().toString());

        // The same row view is reused for every click; only the position decides which screen
        // opens. Position 0 leads to the business chooser.
        list.performItemClick(row, 0, 0);
        assertEquals(ChooseBuyBusinessDetailActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // Position 1 opens the Europe package screen and passes catalog "2" as a string extra.
        list.performItemClick(row, 1, 0);
        Intent europe = shadowOf(store).getNextStartedActivity();
        assertEquals(ChooseBuyEuropePackageActivity.class.getName(), europe.getComponent().getClassName());
        assertEquals("2", europe.getStringExtra("catalog"));
        // Position 3 opens the course detail screen; position 2 is not clicked.
        list.performItemClick(row, 3, 0);
        assertEquals(ChooseBuyCourseDetailActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // The instructions button belongs to the first tab only.
        View intro = store.findViewById(R.id.buy_intro);
        intro.performClick();
        assertEquals(PurchaseInstructionsActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        ((ViewPager) store.findViewById(R.id.acoin_viewpager)).setCurrentItem(1);
        assertEquals(View.GONE, intro.getVisibility());
        store.findViewById(R.id.iv_back).performClick();
        assertEquals(true, store.isFinishing());
    }

    @Test
    public void aFailureShowsTheErrorViewWhoseRetryReloads() throws Exception {
        login("13800000001", "tordezo123");
        // The static API root is saved so it can be put back; later tests share this static field.
        String root = com.tordezo.tool.activity.FactorySettingActivity.apiRoot;
        // Port 9 on the loopback address is expected to refuse the connection, which turns the
        // first load into a failure.
        FactorySettingActivity.apiRoot = "http://127.0.0.1:9/app/";
        CourseStoreActivity store = open();
        final View error = store.findViewById(R.id.error_view);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // The root is restored before the retry, so the reload reaches the backend again.
        FactorySettingActivity.apiRoot = root;
        store.findViewById(R.id.button_retry).performClick();
        final ListView list = store.findViewById(R.id.lv_buy_acoin);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        // Once the retry has loaded all four rows, the error view must be hidden again.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aUserWithNoLevelIsToldThereIsNoPackageForHim() throws Exception {
        // This second account has no level on the backend, so the store shows its no-package view
        // instead of a list.
        login("13800000002", "tordezo123");
        CourseStoreActivity store = open();
        final View none = store.findViewById(R.id.container_no_direction);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
    }
}
