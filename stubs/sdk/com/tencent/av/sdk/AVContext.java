/*
 * Stand-in for the Tencent AV SDK (live video: a device and server service, not served by any
 * registry): plain, only the members the app calls. Contexts start at once; a room is entered
 * by its number and holds no one else, so no video is sent or shown.
 */
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {
    private final Config config;
    private AVRoomMulti room;

    private AVContext(Config config) {
        this.config = config;
    }

    public static AVContext createContext(Config config) {
        return new AVContext(config);
    }

    public void startContext(Context context, StartContextCompleteCallback callback) {
        callback.OnComplete(0);
    }

    public void stopContext(StopContextCompleteCallback callback) {
        room = null;
        callback.OnComplete();
    }

    /** The room is entered at once; the callback hears of it on the main thread. */
    public void enterRoom(int roomId, final EnterRoomCompleteCallback callback) {
        room = new AVRoomMulti(roomId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.OnComplete(0);
            }
        });
    }

    public AVRoom getRoom() {
        return room;
    }

    public void exitRoom() {
        room = null;
    }

    public void setHolder(Object holder) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        room = null;
    }

    public static class Config {
        public String account_type;
        public String app_id_at3rd;
        public String identifier;
        public int sdk_app_id;
    }

    public abstract static class StartContextCompleteCallback {
        public abstract void OnComplete(int result);
    }

    public abstract static class EnterRoomCompleteCallback {
        public abstract void OnComplete(int result);
    }

    public abstract static class StopContextCompleteCallback {
        public abstract void OnComplete();
    }
}
