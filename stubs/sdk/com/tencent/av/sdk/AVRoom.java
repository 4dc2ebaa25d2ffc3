/*
 * Stand-in for the Tencent AV SDK (live video: a device and server service, not served by any
 * registry): plain, only the members the app calls. Contexts start at once; a room is entered
 * by its number and holds no one else, so no video is sent or shown.
 */
package com.tencent.av.sdk;

public class AVRoom {
    private final int roomId;

    AVRoom(int roomId) {
        this.roomId = roomId;
    }
}
