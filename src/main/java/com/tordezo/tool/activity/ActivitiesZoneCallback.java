/*
 * Wraps ActivitiesZoneActivity as a PullRefreshController.RefreshCallback, so a pull-to-refresh
 * ends in the activity's refreshActivitiesZone with no arguments.
 */
package com.tordezo.tool.activity;

import com.tordezo.util.PullRefreshController;

final class ActivitiesZoneCallback implements com.tordezo.util.PullRefreshController.RefreshCallback {
    /**
     * Held strongly, so the activity stays reachable for as long as this callback is.
     */
    private final ActivitiesZoneActivity activity;

    private ActivitiesZoneCallback(ActivitiesZoneActivity activitiesZoneActivity) {
        this.activity = activitiesZoneActivity;
    }

    public static PullRefreshController.RefreshCallback create(ActivitiesZoneActivity activitiesZoneActivity) {
        return new ActivitiesZoneCallback(activitiesZoneActivity);
    }

    @Override
    public void onRefresh() {
        this.activity.refreshActivitiesZone();
    }
}
