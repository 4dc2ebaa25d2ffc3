/*
 * Wraps a call to execute() on the held TeachingActivityFT$21$1 instance in a Runnable, one call
 * per run.
 */
package com.tordezo.teach.activity;

final class InnerTaskRunnable implements Runnable  {
  private final TeachingActivityFT$21$1 task;

  private InnerTaskRunnable(TeachingActivityFT$21$1 task) {
    this.task = task;
  }

  public static Runnable create(TeachingActivityFT$21$1 task) {
    return new InnerTaskRunnable(task);
  }

  private static Runnable createInstance(TeachingActivityFT$21$1 task) {
    return new InnerTaskRunnable(task);
  }

  @Override public void run() {
    task.execute();
  }

}
