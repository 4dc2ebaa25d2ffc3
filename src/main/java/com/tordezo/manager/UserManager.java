package com.tordezo.manager;

import android.text.TextUtils;

import com.tordezo.AppGlobals;
import com.tordezo.MyApplication;
import com.tordezo.http.entity.BaseEntity;
import android.content.Context;

import com.tordezo.http.entity.LoginEntity;
import com.tordezo.tool.userdeta.UserProfileManger;

/**
 * Login state of the app. A screen that waits for a login registers its LoginListener.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private LoginListener loginListener;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * Logs in again with the login kept; with none kept the login fails.
     */
    public void autoLogin() {
        if (TextUtils.isEmpty(UserProfileManger.getInstance(MyApplication.getInstance()).getToken())) {
            BaseEntity error = new BaseEntity();
            error.errorCode = 401;
            error.errorMsg = "未登录";
            onLoginFailed(error);
        } else if (loginListener != null) {
            loginListener.onLoginSuccess();
        }
    }

    public void onLoginFailed(BaseEntity response) {
        if (loginListener != null) {
            loginListener.onLoginFailed(response);
        }
    }

    /** Forgets the listener. */
    public void reset() {
        loginListener = null;
    }

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed(BaseEntity entity);
    }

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
        profile.setGtId(entity.data.gt_id);
        AppGlobals.userBean = profile.getUserBean();
    }
}
