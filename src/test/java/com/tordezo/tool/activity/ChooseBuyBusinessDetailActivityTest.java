/*
 * Exercises the business package chooser end to end against the test backend. The package kind,
 * teacher and class type each filter the content list that the backend returns. Choosing an item
 * updates the price, and buying posts an order that the test reads back from the server's data.
 * The chooser must then open the payment screen for that order, or the time-card payment screen
 * when the kind is a time card. A second test also checks that the start date picker refuses days
 * before today.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordezo.BackendTest;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseBuyBusinessDetailActivityTest extends BackendTest {
    /**
     * Set by open() and shared by the helpers and assertions of the running test.
     */
    private ChooseBuyBusinessDetailActivity activity;

    private String itemText(ViewGroup flow, int index) {
        return ((TextView) flow.getChildAt(index).findViewById(R.id.tv_item)).getText().toString();
    }

    /**
     * Logs in first, because the chooser loads its kinds and contents from the backend for the
     * current user.
     */
    private void open() throws Exception {
        login("13800000001", "tordezo123");
        activity = Robolectric.buildActivity(ChooseBuyBusinessDetailActivity.class).setup().get();
        final ViewGroup content = activity.findViewById(R.id.choose_content_fl);
        // The first load is done once the content list shows its two default packages; every later
        // step assumes that state.
        waitUntil(() -> content.getChildCount() == 2);
    }

    @Test
    public void choosesAPackageByKindTeachersAndClassTypeAndBuysIt() throws Exception {
        open();
        ViewGroup types = activity.findViewById(R.id.choose_type_fl);
        ViewGroup content = activity.findViewById(R.id.choose_content_fl);
        TextView price = activity.findViewById(R.id.tv_price);
        // The screen is expected to show two intro pictures and to select the first kind with its
        // first content, priced at ¥3980, without any click.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.intro_pic_ll)).getChildCount());
        assertEquals("商务英语套餐", itemText(types, 0));
        assertEquals("欧美外教小班 20节", itemText(content, 0));
        assertEquals("¥3980", price.getText().toString());

        // The Philippine teachers have one small-class package.
        ((ViewGroup) activity.findViewById(R.id.flowlayout_choose_teacher)).getChildAt(1).performClick();
        waitUntil(() -> content.getChildCount() == 1 && itemText(content, 0).startsWith("菲律宾"));
        // With no content picked after the filter changes, the price drops to ¥0 and buying is
        // refused with a toast.
        assertEquals("¥0", price.getText().toString());
        activity.findViewById(R.id.tv_to_buy).performClick();
        assertEquals(activity.getString(R.string.biz_no_choose_content), ShadowToast.getTextOfLatestToast());
        // ... and no one-to-one one.
        ((ViewGroup) activity.findViewById(R.id.flowlayout_choose_class_type)).getChildAt(1).performClick();
        // An empty filter result still fills the list with one placeholder item, whose text is the
        // no-package string.
        waitUntil(() -> activity.getString(R.string.biz_no_this_package).equals(itemText(content, 0)));

        ((ViewGroup) activity.findViewById(R.id.flowlayout_choose_class_type)).getChildAt(0).performClick();
        // Going back to the first class type reloads the one Philippine package, which is still
        // not selected until it is clicked.
        waitUntil(() -> content.getChildCount() == 1 && itemText(content, 0).startsWith("菲律宾"));
        content.getChildAt(0).performClick();
        assertEquals("¥1980", price.getText().toString());
        activity.findViewById(R.id.tv_to_buy).performClick();
        // The order is created on the backend asynchronously, so the test polls the server's
        // orders until one appears.
        waitUntil(() -> server.data().getAsJsonArray("orders").size() == 1);
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("菲律宾外教小班 20节", order.get("name").getAsString());
        // The order's start date must be exactly the text shown in the start date field, which
        // carries the default date since it was never changed.
        assertEquals(((TextView) activity.findViewById(R.id.tv_choose_start_date)).getText().toString(),
                order.get("start_date").getAsString());

        // The payment screen starts only after the order reply, so the test waits for a started
        // intent before taking it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment intent is fed to a new PayActivity, which must load the order and show its
        // name first and its unpaid state last.
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        final TextView shown = payActivity.findViewById(R.id.text_values);
        waitUntil(() -> shown.getText().toString().endsWith(payActivity.getString(R.string.order_unpaid)));
        assertTrue(shown.getText().toString().startsWith("菲律宾外教小班 20节"));
    }

    @Test
    public void theStartDateCannotBeBeforeTodayAndATimeCardGoesToItsPayment() throws Exception {
        open();
        TextView date = activity.findViewById(R.id.tv_choose_start_date);
        date.performClick();
        // The picker is shown as a fragment, so pending transactions must run before it can be
        // found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker =
                (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) activity.getFragmentManager().findFragmentByTag("datePickerDialog");
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Only the day of the year is compared, so the time of day the minimum carries does not
        // matter.
        assertEquals(today.get(java.util.Calendar.DAY_OF_YEAR), picker.getMinDate().get(java.util.Calendar.DAY_OF_YEAR));

        // A time card: no teacher or class type to choose.
        ((ViewGroup) activity.findViewById(R.id.choose_type_fl)).getChildAt(1).performClick();
        // Choosing the second kind hides the teacher row entirely.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.rl_choose_teacher).getVisibility());
        ((ViewGroup) activity.findViewById(R.id.choose_content_fl)).getChildAt(1).performClick();
        activity.findViewById(R.id.tv_to_buy).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The second content item of the time-card kind is the six-month card, and its order must
        // lead to the card payment screen rather than PayActivity.
        assertEquals("六个月时间卡", server.data().getAsJsonArray("orders").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(PayBusinessCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
