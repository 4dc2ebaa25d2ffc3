/*
 * Shows one coupon from the view_coupon layout inflated into itself. The amount and id are kept in
 * fields for the code that reads the chosen coupon, and the time only goes to its text view.
 */
package com.tordezo.tool.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordezo.tool.R;

/**
 * One coupon: its amount and last day. Checked shows as the view's selected state.
 */
public class CouponView extends LinearLayout {
    private final TextView amountView;
    private final TextView timeView;
    private String couponId;
    private int amount;

    public CouponView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.coupon_background);
        // Must come before the findViewById calls, since the two text views come from this layout.
        inflate(context, R.layout.view_coupon, this);
        amountView = findViewById(R.id.coupon_amount);
        timeView = findViewById(R.id.coupon_time);
    }

    public void setAmount(int amount) {
        this.amount = amount;
        // An amount of 20 shows as "¥20"; the int is kept as given.
        amountView.setText("¥" + amount);
    }

    public int getAmount() {
        return amount;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setTime(String time) {
        // A fixed label goes before the given date text.
        timeView.setText("有效期至 " + time);
    }

    public void setChecked(boolean checked) {
        // Uses the view's selected state, so a background with a selected state can show the
        // choice.
        setSelected(checked);
    }
}
