package com.tordezo.manager;

import android.content.Context;

import com.tordezo.http.entity.LoginEntity;
import com.tordezo.tool.userdeta.UserProfileManger;

/**
 * Login state of the app.
 */
public class UserManager {

    /**
     * Keeps the login: the token that ApiClient sends from now on, the user's id and mobile.
     */
    public static void saveLogin(Context context, LoginEntity entity) {
        if (entity == null || entity.data == null) {
            return;
        }
        UserProfileManger profile = UserProfileManger.getInstance(context);
        profile.setToken(entity.data.token);
        profile.setId(entity.data.id);
        profile.setMobile(entity.data.mobile);
    }
}
