package com.tordezo;

import com.tordezo.tool.userdeta.UserProfileManger;

/**
 * State shared by the whole process.
 */
public class AppGlobals {
    /** The signed-in user's profile, refreshed by the main screen. */
    public static UserProfileManger.UserBean userBean;
    /** True while the user is in a live class room. */
    public static boolean inRoom;
}
