package com.tordezo.teach.control;

import android.content.Context;

/**
 * The chat of a live class's room; the class screen's chat is not in this build, so it only
 * keeps the screen's context.
 */
class ChatRoomHelper {
    private final Context context;

    ChatRoomHelper(Context context) {
        this.context = context;
    }
}
