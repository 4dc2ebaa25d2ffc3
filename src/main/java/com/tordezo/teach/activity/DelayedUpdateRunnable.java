/*
 * Wraps a call to TeachingActivityFT.onDelayedUpdate in a Runnable; the activity is fixed at
 * creation and each run makes one call.
 */
package com.tordezo.teach.activity;

final class DelayedUpdateRunnable implements Runnable  {
  private final TeachingActivityFT activity;

  private DelayedUpdateRunnable(TeachingActivityFT activity) {
    this.activity = activity;
  }

  public static Runnable create(TeachingActivityFT activity) {
    return new DelayedUpdateRunnable(activity);
  }

  private static Runnable createInstance(TeachingActivityFT activity) {
    return new DelayedUpdateRunnable(activity);
  }

  @Override public void run() {
    activity.onDelayedUpdate();
  }

}
