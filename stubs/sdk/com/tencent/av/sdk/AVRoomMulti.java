/*
 * Stand-in for the Tencent AV SDK (live video: a device and server service, not served by any
 * registry): plain, only the members the app calls. Contexts start at once; a room is entered
 * by its number and holds no one else, so no video is sent or shown.
 */
package com.tencent.av.sdk;

public class AVRoomMulti extends AVRoom {

    AVRoomMulti(int roomId) {
        super(roomId);
    }

    /** No one else is ever in a stand-in room. */
    public AVEndpoint getEndpointById(String identifier) {
        return null;
    }
}
