/*
 * Delivers a fixed int to TeachingActivityFT.setIntValue when run; the value is copied at
 * creation, so changes to the source variable afterwards are not seen.
 */
package com.tordezo.teach.activity;

final class TeachingIntRunnable implements Runnable  {
  private final TeachingActivityFT activity;

  private final int value;

  private TeachingIntRunnable(TeachingActivityFT activity, int value) {
    this.activity = activity;
    this.value = value;
  }

  public static Runnable create(TeachingActivityFT activity, int value) {
    return new TeachingIntRunnable(activity, value);
  }

  private static Runnable createInstance(TeachingActivityFT activity, int value) {
    return new TeachingIntRunnable(activity, value);
  }

  @Override public void run() {
    activity.setIntValue(value);
  }

}
