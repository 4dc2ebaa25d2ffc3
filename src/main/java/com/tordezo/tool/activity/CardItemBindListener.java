/*
 * Adapter item listener that calls the activity's own bindCardItem instance method with the stored
 * date format and the clicked holder and item. The card and coupon listeners above call static
 * binders instead.
 */
package com.tordezo.tool.activity;

import com.tordezo.http.entity.CardEntity;

import java.text.SimpleDateFormat;

final class CardItemBindListener implements CardContentListActivity.Adapter.ItemListener {
    private final CardContentListActivity activity;
    /**
     * Handed to bindCardItem on every click; the same instance is reused each time rather than
     * built per item.
     */
    private final SimpleDateFormat dateFormat;

    private CardItemBindListener(CardContentListActivity cardContentListActivity, SimpleDateFormat simpleDateFormat) {
        this.activity = cardContentListActivity;
        this.dateFormat = simpleDateFormat;
    }

    public static CardContentListActivity.Adapter.ItemListener create(CardContentListActivity cardContentListActivity, SimpleDateFormat simpleDateFormat) {
        return new CardItemBindListener(cardContentListActivity, simpleDateFormat);
    }

    @Override
    public void onItemClick(CardContentListActivity.Adapter.ViewHolder viewHolder, Object item) {
        // A non-CardItem item throws ClassCastException here. A null item is passed on to
        // bindCardItem.
        this.activity.bindCardItem(this.dateFormat, viewHolder, (CardEntity.CardItem) item);
    }
}
