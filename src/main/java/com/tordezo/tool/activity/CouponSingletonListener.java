/*
 * Stateless adapter item listener that passes each view holder and item to the static
 * bindCouponItem. Because it holds no fields, one shared instance serves every caller.
 */
package com.tordezo.tool.activity;

import com.tordezo.http.entity.GetCpnsCanUseEntity;

final class CouponSingletonListener implements CardContentListActivity.Adapter.ItemListener {
    /**
     * Created eagerly when the class is initialized; class-initialization rules make it visible to
     * all threads without locking.
     */
    private static final CouponSingletonListener INSTANCE = new CouponSingletonListener();

    private CouponSingletonListener() {
    }

    public static CardContentListActivity.Adapter.ItemListener create() {
        return INSTANCE;
    }

    @Override
    public void onItemClick(CardContentListActivity.Adapter.ViewHolder viewHolder, Object item) {
        // A non-coupon item throws ClassCastException.
        CardContentListActivity.bindCouponItem(viewHolder, (GetCpnsCanUseEntity.coupon) item);
    }
}
