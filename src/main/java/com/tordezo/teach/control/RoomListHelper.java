package com.tordezo.teach.control;

import android.content.Context;

import com.tencent.av.sdk.AVContext;
import com.tordezo.teach.entity.RoomMember;

import java.util.ArrayList;

/**
 * Enters the AV room of a class and keeps who is in it; the room runs once the AV service says
 * it is entered.
 */
class RoomListHelper {
    private final ArrayList<RoomMember> members = new ArrayList<>();

    RoomListHelper(Context context) {
    }

    ArrayList<RoomMember> getMembers() {
        return members;
    }

    /**
     * Needs a started AV context; without one the room stays closed.
     */
    void createRoom(int roomId) {
        final QSdkControl control = QSdkControl.getInstance();
        AVContext avContext = control.getAvContext();
        if (avContext == null) {
            return;
        }
        avContext.enterRoom(roomId, new AVContext.EnterRoomCompleteCallback() {
            @Override
            public void OnComplete(int result) {
                if (result == 0 && control.getRoomStatus() == QSdkControl.RoomStatus.creatingRoom) {
                    members.clear();
                    members.add(new RoomMember(control.getIdentifier()));
                    control.setRoomStatus(QSdkControl.RoomStatus.runningRoom);
                }
            }
        });
    }
}
