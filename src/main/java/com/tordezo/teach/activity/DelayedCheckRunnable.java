/*
 * Wraps a call to TeachingActivityFT.onDelayedCheck in a Runnable; the activity is fixed at
 * creation and each run makes one call.
 */
package com.tordezo.teach.activity;

final class DelayedCheckRunnable implements Runnable  {
  private final TeachingActivityFT activity;

  private DelayedCheckRunnable(TeachingActivityFT activity) {
    this.activity = activity;
  }

  public static Runnable create(TeachingActivityFT activity) {
    return new DelayedCheckRunnable(activity);
  }

  private static Runnable createInstance(TeachingActivityFT activity) {
    return new DelayedCheckRunnable(activity);
  }

  @Override public void run() {
    activity.onDelayedCheck();
  }

}
