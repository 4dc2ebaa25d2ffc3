/*
 * Tests the coupon picker against the test backend. Opening it can pass ids that should come
 * pre-checked. A tap on a coupon applies or releases it on the server, and the view's selection
 * changes only when that call succeeds. Save refuses to close while nothing is selected. Leaving
 * the screen posts one CouponChangeEvent on the default EventBus.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.tordezo.BackendTest;
import com.tordezo.event.CouponChangeEvent;
import com.tordezo.tool.R;
import com.tordezo.tool.widgets.CouponView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CouponActivityTest extends BackendTest {

    /**
     * Returns the controller rather than the activity, so one test can still drive the lifecycle
     * afterwards. The helper waits until at least one coupon row has loaded.
     */
    private ActivityController<CouponActivity> open(String... checkedIds) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        // The couponIds extra is added only when ids are given, so a call with no ids also checks
        // the case where the extra is absent.
        if (checkedIds.length > 0) {
            intent.putStringArrayListExtra("couponIds", new ArrayList<>(Arrays.asList(checkedIds)));
        }
        ActivityController<CouponActivity> controller = Robolectric.buildActivity(CouponActivity.class, intent).setup();
        final LinearLayout items = controller.get().findViewById(R.id.activity_coupon_ll_items);
        // Rows come from the backend asynchronously; with no coupons the wait would never end, so
        // the logged-in user must have some.
        waitUntil(() -> items.getChildCount() > 0);
        return controller;
    }

    /**
     * Rows are children of the items layout in the order the list shows them; a non-CouponView
     * child would fail the cast.
     */
    private static CouponView coupon(CouponActivity activity, int index) {
        return (CouponView) ((LinearLayout) activity.findViewById(R.id.activity_coupon_ll_items)).getChildAt(index);
    }

    /**
     * Reads the applied flag of one coupon straight from the server's data, so the check does not
     * depend on what the screen shows.
     */
    private boolean applied(String couponId) {
        for (JsonElement coupon : server.data().getAsJsonArray("coupons")) {
            if (coupon.getAsJsonObject().get("id").getAsString().equals(couponId)) {
                return coupon.getAsJsonObject().get("applied").getAsBoolean();
            }
        }
        // An unknown id fails the test at once, instead of being read as false.
        throw new AssertionError(couponId);
    }

    @Test
    public void listsUsableCouponsAndAppliesThenReleasesOnTap() throws Exception {
        login("13800000001", "tordezo123");
        CouponActivity activity = open("c2").get();
        LinearLayout items = activity.findViewById(R.id.activity_coupon_ll_items);
        // c3 has passed its deadline.
        assertEquals(2, items.getChildCount());
        // c1 comes first unchecked and c2 second checked, because c2 was passed as a pre-checked
        // id.
        final CouponView first = coupon(activity, 0);
        assertEquals("c1", first.getCouponId());
        assertEquals(20, first.getAmount());
        assertFalse(first.isSelected());
        assertTrue(coupon(activity, 1).isSelected());
        // The expected text is built with the default time zone and the yyyy-MM-dd pattern, so the
        // screen must format the deadline the same way.
        assertEquals("有效期至 " + new SimpleDateFormat("yyyy-MM-dd").format(1893456000000L),
                ((android.widget.TextView) first.findViewById(R.id.coupon_time)).getText().toString());

        first.performClick();
        // Selection follows the server reply, so the test polls; the applied flag on the server is
        // checked only once the view shows it.
        waitUntil(first::isSelected);
        assertTrue(applied("c1"));

        first.performClick();
        waitUntil(() -> !first.isSelected());
        assertFalse(applied("c1"));
    }

    @Test
    public void failedApplyOrReleaseLeavesCouponAndSelectionAsTheyWere() throws Exception {
        login("13800000001", "tordezo123");
        // Marks c1 as already applied before the screen opens, so applying it again is refused by
        // the backend.
        server.data().getAsJsonArray("coupons").get(0).getAsJsonObject().addProperty("applied", true);
        CouponActivity activity = open().get();
        CouponView first = coupon(activity, 0);
        first.performClick();
        waitUntil(() -> "优惠券已使用".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused apply, the coupon stays unselected and the toast carries the server's
        // message.
        assertFalse(first.isSelected());
        activity.findViewById(R.id.activity_coupon_tv_save).performClick();
        // Nothing is selected, so save shows the choose-a-coupon toast and the screen stays open.
        assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());

        // c2 comes checked but was never applied on the server, so its release fails.
        CouponActivity second = open("c2").get();
        CouponView checked = coupon(second, 1);
        checked.performClick();
        waitUntil(() -> "优惠券未使用".equals(ShadowToast.getTextOfLatestToast()));
        // A release that fails keeps the coupon selected, so save has a selection and finishes the
        // activity.
        assertTrue(checked.isSelected());
        second.findViewById(R.id.activity_coupon_tv_save).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void saveWithNoneSelectedSaysSoAndLeavingPostsChange() throws Exception {
        login("13800000001", "tordezo123");
        Listener listener = new Listener();
        // The listener is unregistered in the finally block, so a failed assertion does not leave
        // it on the shared default bus for later tests.
        EventBus.getDefault().register(listener);
        try {
            ActivityController<CouponActivity> controller = open();
            controller.get().findViewById(R.id.activity_coupon_tv_save).performClick();
            assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
            assertFalse(controller.get().isFinishing());
            // Only destroying the activity posts the change event; the refused save before it must
            // not post anything.
            controller.pause().stop().destroy();
            assertEquals(1, listener.events.size());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /**
     * Public and static with a public onEvent method, which is the shape this EventBus looks for
     * when it finds subscriber methods by name.
     */
    public static class Listener {
        final List<CouponChangeEvent> events = new ArrayList<>();

        public void onEvent(CouponChangeEvent event) {
            events.add(event);
        }
    }
}
