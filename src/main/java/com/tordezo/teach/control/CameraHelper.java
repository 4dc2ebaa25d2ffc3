package com.tordezo.teach.control;

import android.content.Context;

/**
 * Which camera a live class sends, and whether it is on; 0 is the front camera, 1 the back one.
 */
public class CameraHelper {
    private boolean cameraOn;
    private int camera;

    CameraHelper(Context context) {
    }

    void init() {
        cameraOn = false;
        camera = 0;
    }

    boolean isCameraOn() {
        return cameraOn;
    }

    void setCameraEnabled(boolean on) {
        cameraOn = on;
    }

    /**
     * Switches between the front and the back camera and returns the one now in use.
     */
    int toggleCamera() {
        camera = 1 - camera;
        return camera;
    }
}
