/*
 * Stand-in for the Tencent AV SDK (live video: a device and server service, not served by any
 * registry): plain, only the members the app calls. Contexts start at once; a room is entered
 * by its number and holds no one else, so no video is sent or shown.
 */
package com.tencent.av.sdk;

public class AVEndpoint {

    public void requestView(View view, RequestViewCompleteCallback callback) {
        callback.OnComplete(null, 1);
    }

    public void cancelView(int videoSrcType, CancelViewCompleteCallback callback) {
        callback.OnComplete(null, 0);
    }

    public static class View {
        public int videoSrcType;
    }

    public static class RequestViewCompleteCallback {
        protected void OnComplete(String identifier, int result) {
        }
    }

    public static class CancelViewCompleteCallback {
        protected void OnComplete(String identifier, int result) {
        }
    }
}
