/*
 * Bridges item clicks from CardContentListActivity's adapter to the static bindCardAction, passing
 * along the activity and the SimpleDateFormat fixed when create was called.
 */
package com.tordezo.tool.activity;

import com.tordezo.http.entity.CardEntity;

import java.text.SimpleDateFormat;

final class CardItemActionListener implements CardContentListActivity.Adapter.ItemListener {
    private final CardContentListActivity activity;
    private final SimpleDateFormat dateFormat;

    private CardItemActionListener(CardContentListActivity cardContentListActivity, SimpleDateFormat simpleDateFormat) {
        this.activity = cardContentListActivity;
        this.dateFormat = simpleDateFormat;
    }

    /**
     * Each call builds a new listener, and because both fields are final the activity and date
     * format it stores never change afterwards.
     */
    public static CardContentListActivity.Adapter.ItemListener create(CardContentListActivity cardContentListActivity, SimpleDateFormat simpleDateFormat) {
        return new CardItemActionListener(cardContentListActivity, simpleDateFormat);
    }

    @Override
    public void onItemClick(CardContentListActivity.Adapter.ViewHolder viewHolder, Object item) {
        // Throws ClassCastException unless item is a CardEntity.CardItem. A null item goes through.
        CardContentListActivity.bindCardAction(this.activity, this.dateFormat, viewHolder, (CardEntity.CardItem) item);
    }
}
