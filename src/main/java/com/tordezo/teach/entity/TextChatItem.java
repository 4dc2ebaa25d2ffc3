package com.tordezo.teach.entity;

/**
 * A text of a class's chat with its translation: translateStatus 0 none, 1 asked for, 2 shown,
 * 3 failed.
 */
public class TextChatItem extends ChatItem {
    public final String text;
    public int translateStatus;
    public String translation;

    public TextChatItem(String text, String senderId, boolean isMine, String avatarUrl) {
        super(senderId, isMine, avatarUrl);
        this.text = text;
    }
}
