/*
 * Defers a call to the static TeachingActivityFT.setupLayouts. The six FrameLayouts and the click
 * listener are captured at creation and passed on unchanged each time the runnable runs.
 */
package com.tordezo.teach.activity;

import android.view.View;
import android.widget.FrameLayout;

final class SetupLayoutsRunnable implements Runnable  {
  /**
   * Field and parameter order follow setupLayouts' own parameter list, with the listener second;
   * reordering here would pass layouts into the wrong slots.
   */
  private final FrameLayout firstLayout;

  private final View.OnClickListener listener;

  private final FrameLayout secondLayout;

  private final FrameLayout thirdLayout;

  private final FrameLayout fourthLayout;

  private final FrameLayout fifthLayout;

  private final FrameLayout sixthLayout;

  private SetupLayoutsRunnable(FrameLayout firstLayout, View.OnClickListener listener,
      FrameLayout secondLayout, FrameLayout thirdLayout, FrameLayout fourthLayout,
      FrameLayout fifthLayout, FrameLayout sixthLayout) {
    this.firstLayout = firstLayout;
    this.listener = listener;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.sixthLayout = sixthLayout;
  }

  public static Runnable create(FrameLayout firstLayout, View.OnClickListener listener,
      FrameLayout secondLayout, FrameLayout thirdLayout, FrameLayout fourthLayout,
      FrameLayout fifthLayout, FrameLayout sixthLayout) {
    return new SetupLayoutsRunnable(firstLayout, listener, secondLayout, thirdLayout, fourthLayout, fifthLayout, sixthLayout);
  }

  private static Runnable createInstance(FrameLayout firstLayout, View.OnClickListener listener,
      FrameLayout secondLayout, FrameLayout thirdLayout, FrameLayout fourthLayout,
      FrameLayout fifthLayout, FrameLayout sixthLayout) {
    return new SetupLayoutsRunnable(firstLayout, listener, secondLayout, thirdLayout, fourthLayout, fifthLayout, sixthLayout);
  }

  /**
   * A static call, so no activity instance is involved; only the captured views and listener are
   * used.
   */
  @Override public void run() {
    TeachingActivityFT.setupLayouts(firstLayout, listener, secondLayout, thirdLayout, fourthLayout, fifthLayout, sixthLayout);
  }

}
