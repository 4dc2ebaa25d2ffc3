/*
 * Forwards the player's playback-complete event to PdfActivity.onCompletion, which resets the
 * player and moves on to the next sound file.
 */
package com.tordezo.teach.activity;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener  {
  private final PdfActivity activity;

  private CompletionListener(PdfActivity activity) {
    this.activity = activity;
  }

  public static MediaPlayer.OnCompletionListener create(PdfActivity activity) {
    return new CompletionListener(activity);
  }

  private static MediaPlayer.OnCompletionListener createInstance(PdfActivity activity) {
    return new CompletionListener(activity);
  }

  @Override public void onCompletion(MediaPlayer player) {
    activity.onCompletion(player);
  }

}
