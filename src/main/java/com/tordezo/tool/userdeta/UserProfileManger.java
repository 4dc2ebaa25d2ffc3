package com.tordezo.tool.userdeta;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's profile and login token, kept in the app's preferences.
 */
public class UserProfileManger {
    private static final String PREFS_NAME = "user_profile";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ID = "id";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR = "avatar";

    private final SharedPreferences prefs;

    public UserProfileManger(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A view of the stored profile; every instance reads and writes the same preferences.
     */
    public static UserProfileManger getInstance(Context context) {
        return new UserProfileManger(context);
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public void clearToken() {
        prefs.edit().remove(KEY_TOKEN).apply();
    }

    public String getId() {
        return prefs.getString(KEY_ID, "");
    }

    public void setId(String id) {
        prefs.edit().putString(KEY_ID, id).apply();
    }

    public String getMobile() {
        return prefs.getString(KEY_MOBILE, "");
    }

    public void setMobile(String mobile) {
        prefs.edit().putString(KEY_MOBILE, mobile).apply();
    }

    public String getNickname() {
        return prefs.getString(KEY_NICKNAME, "");
    }

    public void setNickName(String nickname) {
        prefs.edit().putString(KEY_NICKNAME, nickname).apply();
    }

    public String getAvatar() {
        return prefs.getString(KEY_AVATAR, "");
    }

    public void setAvatar(String avatar) {
        prefs.edit().putString(KEY_AVATAR, avatar).apply();
    }

    /**
     * A snapshot of the stored profile.
     */
    public UserBean getUserBean() {
        UserBean bean = new UserBean();
        bean.id = getId();
        bean.mobile = getMobile();
        bean.nickname = getNickname();
        bean.avatar = getAvatar();
        return bean;
    }

    public static class UserBean {
        public String id;
        public String mobile;
        public String nickname;
        public String avatar;
    }
}
