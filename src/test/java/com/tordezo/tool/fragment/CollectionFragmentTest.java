/*
 * Covers three textbook fragments hosted in an activity from BackendTest's host:
 * CollectionFragment's series list with open and locked books, OtherFragment's refreshable list,
 * and PracticeFragment's assessment area. Tests change the server's textbook data, trigger a
 * reload by posting the collection event or by a pull-down, and wait for the adapter counts to
 * follow. The logged-in user decides what is shown: 13800000001 has a collection and hides the
 * practice area, while 13800000002 has an empty collection and sees it.
 */
package com.tordezo.tool.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tordezo.BackendTest;
import com.tordezo.prepare.activity.PrepareActivity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.MaterialListActivity;
import com.tordezo.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The textbook tabs: the collection, the other materials, and the practice area.
 */
public class CollectionFragmentTest extends BackendTest {
    /**
     * Holds the host of the latest show call; each call replaces it.
     */
    private AppCompatActivity host;

    private void show(Fragment fragment) {
        host = host(fragment);
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh, the callback
     * a pull-down would fire. This depends on that field name in the support library.
     */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void theCollectionShowsItsBooksLockedAboveTheLevelAndOpensAnOpenOne() throws Exception {
        login("13800000001", "tordezo123");
        CollectionFragment collection = new CollectionFragment();
        show(collection);
        final ListView list = host.findViewById(R.id.list_collection);
        // Four rows means two series, each a header row followed by a grid row. Removing one
        // series below leaves 2.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("新概念英语", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cName)).getText().toString());
        // Row 1 is the grid of the first series. Book 1 is open, with progress "0/96" and no lock,
        // and book 2 is locked.
        GridView books = (GridView) list.getAdapter().getView(1, null, (ViewGroup) list);
        View open = books.getAdapter().getView(1, null, books);
        View locked = books.getAdapter().getView(2, null, books);
        assertEquals("0/96", ((TextView) open.findViewById(R.id.courseProgress)).getText().toString());
        assertEquals(View.GONE, open.findViewById(R.id.imageLock).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.imageLock).getVisibility());

        // Clicking an open book starts MaterialListActivity with the book's name in tName.
        // Clicking a locked one starts nothing, so the next started activity is null.
        books.performItemClick(open, 1, 1);
        Intent material = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaterialListActivity.class.getName(), material.getComponent().getClassName());
        assertEquals("New Concept 2", material.getStringExtra("tName"));
        books.performItemClick(locked, 2, 2);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Its load event reloads it: one series left, a header and its grid.
        server.data().getAsJsonObject("textbooks").getAsJsonObject("collection").getAsJsonArray("1001").remove(1);
        EventBus.getDefault().post(CollectionFragment.LOAD_COLLECTION_EVENT);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // Its view can be rebuilt, as on the way back from the back stack.
        host.getSupportFragmentManager().beginTransaction().detach(collection).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(collection).commitNow();
        ListView shown = host.findViewById(R.id.list_collection);
        waitUntil(() -> shown.getAdapter().getCount() == 2);
    }

    @Test
    public void anEmptyCollectionSaysSoAndTheOtherMaterialsRefresh() throws Exception {
        login("13800000002", "tordezo123");
        show(new CollectionFragment());
        final View none = host.findViewById(R.id.tv_no_data_collection);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);

        show(new OtherFragment());
        final ListView list = host.findViewById(R.id.list_other);
        // Removing the first entry of "other" takes the list from 4 rows to 2 after the refresh,
        // so each entry fills two rows.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        JsonArray other = server.data().getAsJsonObject("textbooks").getAsJsonArray("other");
        other.remove(0);
        pullDown((SwipeRefreshLayout) host.findViewById(R.id.SwipyRefresh_Other));
        waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void thePracticeAreaShowsUntilTheUserHasALevel() throws Exception {
        login("13800000002", "tordezo123");
        show(new PracticeFragment());
        View area = host.findViewById(R.id.fl_practice_green_area);
        assertEquals(View.VISIBLE, area.getVisibility());
        area.performClick();
        // Clicking the area stores hasInAssessmentArea as true and starts PrepareActivity.
        assertTrue(PrefsUtil.getBoolean("hasInAssessmentArea", false));
        assertEquals(PrepareActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Logging in as the other user and showing a fresh fragment hides the area and shows the
        // divider instead.
        login("13800000001", "tordezo123");
        show(new PracticeFragment());
        assertEquals(View.GONE, host.findViewById(R.id.fl_practice_green_area).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.v_divider).getVisibility());
    }
}
