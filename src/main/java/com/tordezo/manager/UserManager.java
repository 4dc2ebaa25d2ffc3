package com.tordezo.manager;

import com.tordezo.AppGlobals;
import android.content.Context;

import com.tordezo.http.entity.LoginEntity;
import com.tordezo.tool.userdeta.UserProfileManger;

/**
 * Login state of the app.
 */
public class UserManager {

    /**
     * Keeps the login: the token that ApiClient sends from now on and the user's profile, which
     * becomes AppGlobals.userBean.
     */
    public static void saveLogin(Context context, LoginEntity entity) {
        if (entity == null || entity.data == null) {
            return;
        }
        UserProfileManger profile = UserProfileManger.getInstance(context);
        profile.setToken(entity.data.token);
        profile.setId(entity.data.id);
        profile.setMobile(entity.data.mobile);
        profile.setNickName(entity.data.nickname);
        profile.setAvatar(entity.data.avatar);
        profile.setLevel(entity.data.level);
        profile.setSubLevel(entity.data.sub_level);
        profile.setAcoin(entity.data.acoin);
        profile.setStudyAbility(entity.data.study_ability);
        profile.setMedal(entity.data.medal);
        AppGlobals.userBean = profile.getUserBean();
    }
}
