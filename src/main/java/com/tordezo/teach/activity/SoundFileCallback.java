/*
 * Links one batch-download task to its SoundFile: when BatchDownloader reports the file
 * downloaded, PdfActivity.setLocalAudioPath stores the local path on that SoundFile for playback
 * to read.
 */
package com.tordezo.teach.activity;

import com.tordezo.tool.entity.SoundFile;
import com.tordezo.util.BatchDownloader;

final class SoundFileCallback implements BatchDownloader.TaskListener  {
  private final SoundFile soundFile;

  private SoundFileCallback(SoundFile soundFile) {
    this.soundFile = soundFile;
  }

  public static BatchDownloader.TaskListener create(SoundFile soundFile) {
    return new SoundFileCallback(soundFile);
  }

  private static BatchDownloader.TaskListener createForFile(SoundFile soundFile) {
    return new SoundFileCallback(soundFile);
  }

  @Override public void onDownloaded(String path, BatchDownloader.Task info) {
    PdfActivity.setLocalAudioPath(soundFile, path, info);
  }

}
