/*
 * Item listener for CardContentListActivity's adapter that hands each click, with its view holder
 * and item, to the static bindCoupon. It also passes the activity and a date format captured at
 * creation.
 */
package com.tordezo.tool.activity;

import com.tordezo.http.entity.GetCpnsCanUseEntity;

import java.text.SimpleDateFormat;

final class CardCouponItemListener implements CardContentListActivity.Adapter.ItemListener {
    private final CardContentListActivity activity;
    /**
     * SimpleDateFormat is not synchronized, so sharing this instance across threads can make
     * concurrent formatting calls interfere with each other.
     */
    private final SimpleDateFormat dateFormat;

    private CardCouponItemListener(CardContentListActivity cardContentListActivity, SimpleDateFormat simpleDateFormat) {
        this.activity = cardContentListActivity;
        this.dateFormat = simpleDateFormat;
    }

    public static CardContentListActivity.Adapter.ItemListener create(CardContentListActivity cardContentListActivity, SimpleDateFormat simpleDateFormat) {
        return new CardCouponItemListener(cardContentListActivity, simpleDateFormat);
    }

    @Override
    public void onItemClick(CardContentListActivity.Adapter.ViewHolder viewHolder, Object item) {
        // Throws ClassCastException unless item is a GetCpnsCanUseEntity.coupon. A null item passes
        // the cast unchanged.
        CardContentListActivity.bindCoupon(this.activity, this.dateFormat, viewHolder, (GetCpnsCanUseEntity.coupon) item);
    }
}
