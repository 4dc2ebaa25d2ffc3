/*
 * Delivers text to TeachingActivityFT.setTextValue when run; the activity and the CharSequence
 * reference are fixed at creation, and each run makes one call.
 */
package com.tordezo.teach.activity;

final class TeachingTextRunnable implements Runnable  {
  private final TeachingActivityFT activity;

  private final CharSequence text;

  private TeachingTextRunnable(TeachingActivityFT activity, CharSequence text) {
    this.activity = activity;
    this.text = text;
  }

  public static Runnable create(TeachingActivityFT activity, CharSequence text) {
    return new TeachingTextRunnable(activity, text);
  }

  private static Runnable createInstance(TeachingActivityFT activity, CharSequence text) {
    return new TeachingTextRunnable(activity, text);
  }

  @Override public void run() {
    activity.setTextValue(text);
  }

}
