/*
 * Keeps the video state of a live class's screen in plain fields: the local view, the preview and
 * remote identifiers, which side has video, the rotation and an enabled flag per view type. Each
 * method only stores or clears these fields and draws nothing.
 */
package com.tordezo.teach.control;

import android.content.Context;
import android.view.View;

/**
 * The video views of a live class. Video is a device's work: this stand-in shows no video and only
 * keeps which views would show it.
 */
public class AVUIControl {
    /**
     * Indexed by viewType, so setViewVideoEnabled accepts only 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private final boolean[] videoEnabled = new boolean[3];
    private View localView;
    private String previewId;
    private String remoteId;
    private boolean localHasVideo;
    private boolean remoteHasVideo;
    private int rotation;

    AVUIControl(Context context, View root) {
    }

    void setLocalView(View view) {
        localView = view;
    }

    void onResume() {
    }

    void onPause() {
    }

    void onDestroy() {
        localView = null;
    }

    void setPreviewId(String identifier) {
        previewId = identifier;
    }

    void setLocalHasVideo(boolean hasVideo, boolean forceToBigView, String identifier) {
        localHasVideo = hasVideo;
        // The preview identifier is set here as well as in setPreviewId, so whichever of the two
        // runs last decides it.
        previewId = identifier;
    }

    void setViewVideoEnabled(int viewType, boolean enabled) {
        videoEnabled[viewType] = enabled;
    }

    void setRemoteHasVideo(boolean hasVideo, String identifier) {
        remoteHasVideo = hasVideo;
        remoteId = identifier;
    }

    void resetViews() {
        // Clears the video flags and the remote identifier but keeps previewId, localView,
        // rotation and the enabled flags.
        localHasVideo = false;
        remoteHasVideo = false;
        remoteId = null;
    }

    void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
