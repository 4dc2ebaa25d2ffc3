/*
 * Base of a chat row: sender, whether the row is the user's own and the sender's picture URL, all
 * fixed at construction, with itemType defaulting to ITEM.
 */
package com.tordezo.teach.entity;

/**
 * A row of a class's chat.
 */
public abstract class ChatItem {
    public enum ITEM_TYPE {
        ITEM
    }

    public ITEM_TYPE itemType = ITEM_TYPE.ITEM;
    public final String senderId;
    public final boolean isMine;
    public final String avatarUrl;

    protected ChatItem(String senderId, boolean isMine, String avatarUrl) {
        this.senderId = senderId;
        this.isMine = isMine;
        this.avatarUrl = avatarUrl;
    }
}
