/*
 * Forwards the player's prepared event to PdfActivity.onPrepared, which starts playback and
 * switches the voice button to its pause icon.
 */
package com.tordezo.teach.activity;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener  {
  private final PdfActivity activity;

  private PreparedListener(PdfActivity activity) {
    this.activity = activity;
  }

  public static MediaPlayer.OnPreparedListener create(PdfActivity activity) {
    return new PreparedListener(activity);
  }

  private static MediaPlayer.OnPreparedListener createInstance(PdfActivity activity) {
    return new PreparedListener(activity);
  }

  @Override public void onPrepared(MediaPlayer player) {
    activity.onPrepared(player);
  }

}
