/*
 * Forwards each chat-view item click, with its position and ChatItem, to onChatItemClick on the
 * TeachingActivityFT it was built with.
 */
package com.tordezo.teach.activity;

import com.tordezo.teach.entity.ChatItem;
import com.tordezo.teach.widget.ChatView;

final class ChatItemClickListener implements ChatView.OnItemClickListener  {
  private final TeachingActivityFT activity;

  private ChatItemClickListener(TeachingActivityFT activity) {
    this.activity = activity;
  }

  public static ChatView.OnItemClickListener create(TeachingActivityFT activity) {
    return new ChatItemClickListener(activity);
  }

  /**
   * Builds the same listener as create.
   */
  private static ChatView.OnItemClickListener createInstance(TeachingActivityFT activity) {
    return new ChatItemClickListener(activity);
  }

  @Override public void onClick(int position, ChatItem item) {
    activity.onChatItemClick(position, item);
  }

}
