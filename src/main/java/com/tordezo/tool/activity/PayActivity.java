package com.tordezo.tool.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.OrderEntity;
import com.tordezo.tool.R;

/**
 * Shows the user's newest order to pay for. Payment is an outside service this app does not
 * reach, so the order stays unpaid here.
 */
public class PayActivity extends BaseToolbarActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_plain_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = $(R.id.text_values);
        ApiClient.getInstance().getNewestOrder(this, new HttpCallback<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity entity) {
                if (entity.data != null) {
                    text.setText(getString(R.string.pay_order, entity.data.name, entity.data.price, entity.data.start_date,
                            getString(entity.data.paid ? R.string.order_paid : R.string.order_unpaid)));
                }
            }
        });
    }
}
