/*
 * Wraps a call to TeachingActivityFT.refresh in a Runnable; the activity is fixed at creation and
 * each run makes one call.
 */
package com.tordezo.teach.activity;

final class FtRefreshRunnable implements Runnable  {
  private final TeachingActivityFT activity;

  private FtRefreshRunnable(TeachingActivityFT activity) {
    this.activity = activity;
  }

  public static Runnable create(TeachingActivityFT activity) {
    return new FtRefreshRunnable(activity);
  }

  private static Runnable createInstance(TeachingActivityFT activity) {
    return new FtRefreshRunnable(activity);
  }

  @Override public void run() {
    activity.refresh();
  }

}
