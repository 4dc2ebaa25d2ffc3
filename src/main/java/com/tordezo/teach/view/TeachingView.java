/*
 * Lists the calls a teaching screen answers. These cover state queries such as playback,
 * recording, keyboard, member list and full screen, and updates such as chat items, lesson and
 * room data, members, notices, tips, status and input enabling, plus reset, release and class
 * exit.
 */
package com.tordezo.teach.view;

import android.app.Activity;
import android.view.View;

import com.tordezo.teach.entity.ChatItem;
import com.tordezo.teach.entity.LessonData;
import com.tordezo.teach.entity.RoomData;
import com.tordezo.teach.protocol.Message.ControlSwitchClass;
import com.tordezo.teach.utils.MyMoveableLayout;
import com.tordezo.tool.entity.MemberInfo;

import java.util.ArrayList;
import java.util.HashMap;

public interface TeachingView extends BaseView {

    String getLessonId();
    View getRootView();
    int getCurrentPosition();
    void scrollToBottom();
    MyMoveableLayout getMoveableLayout();

    /**
     * One overload takes a string resource id, the other literal text.
     */
    void showMessage(int resId);
    void showMessage(String text);
    boolean isFullScreen();

    void hideInput();

    boolean isKeyboardShown();

    boolean isMemberListShown();

    boolean isPlaying();

    boolean isRecording();

    void updateCourse();

    void onSwitchClass(ControlSwitchClass switchClass);

    /**
     * Gives callers the Activity behind the view, for work that needs one.
     */
    Activity getHostActivity();

    int addChatItem(ChatItem item);

    void updateStatus(int status, boolean enabled);

    void showLessonData(LessonData data);

    void showRoomData(RoomData data);

    void showText(String text);

    void setChatItems(ArrayList<ChatItem> items);

    void setExtraInfo(HashMap<String, String> info);

    void showNotice(CharSequence notice);

    void showTip(String tip);

    void setMembers(ArrayList<MemberInfo> members);

    void setInputEnabled(boolean enabled);

    void refresh();

    void setLessonTitle(String title);

    void setControlsVisible(boolean visible);

    void reset();

    void showAlert(String message);

    void release();

    void showHint(String hint);

    void exitClass();
}
