/*
 * Stores the signed-in user's details in one private preferences file, one key per field. Every
 * getter reads the file directly and returns "" or 0 when a key is absent, so a fresh install
 * reads as logged out. Every setter writes through apply, which updates the in-memory copy at once
 * and the disk in the background. Because all instances open the same file, a value set through
 * one is seen by the others.
 */
package com.tordezo.tool.userdeta;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's profile and login token, kept in the app's preferences.
 */
public class UserProfileManger {
    /**
     * Renaming the file or any key below makes existing installs lose the stored value, which then
     * reads as its default.
     */
    private static final String PREFS_NAME = "user_profile";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ID = "id";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_SUB_LEVEL = "sub_level";
    private static final String KEY_ACOIN = "acoin";
    private static final String KEY_STUDY_ABILITY = "study_ability";
    private static final String KEY_MEDAL = "medal";
    private static final String KEY_USE_TOOL = "use_tool";
    private static final String KEY_LSNS_PER_DAY = "lsns_per_day";
    private static final String KEY_LSNS_PER_DAY_EU = "lsns_per_day_eu";
    private static final String KEY_GT_ID = "gt_id";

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
        // "" when no token was stored or after clearToken; SplashActivity treats an empty token as
        // logged out.
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        // Passing null removes the key, so getToken then returns "".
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

    /**
     * The user's identifier in class rooms: the user's id.
     */
    public String getIdentifier() {
        // Reads the same key as getId, so both change together.
        return getId();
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
     * The user's level; 0 before the level test.
     */
    public int getLevel() {
        return prefs.getInt(KEY_LEVEL, 0);
    }

    public void setLevel(int level) {
        prefs.edit().putInt(KEY_LEVEL, level).apply();
    }

    public String getSubLevel() {
        return prefs.getString(KEY_SUB_LEVEL, "");
    }

    public void setSubLevel(String subLevel) {
        prefs.edit().putString(KEY_SUB_LEVEL, subLevel).apply();
    }

    /**
     * The user's coin balance.
     */
    public long getAcoin() {
        // Stored as a long; reading it as another type would throw.
        return prefs.getLong(KEY_ACOIN, 0);
    }

    public void setAcoin(long acoin) {
        prefs.edit().putLong(KEY_ACOIN, acoin).apply();
    }

    public String getStudyAbility() {
        return prefs.getString(KEY_STUDY_ABILITY, "");
    }

    public void setStudyAbility(String studyAbility) {
        prefs.edit().putString(KEY_STUDY_ABILITY, studyAbility).apply();
    }

    /**
     * 1 when the user has earned the medal.
     */
    public int getMedal() {
        return prefs.getInt(KEY_MEDAL, 0);
    }

    public void setMedal(int medal) {
        prefs.edit().putInt(KEY_MEDAL, medal).apply();
    }

    /**
     * The user's teaching method.
     */
    public void setUseTool(String useTool) {
        prefs.edit().putString(KEY_USE_TOOL, useTool).apply();
    }

    public String getLsnsPerDay() {
        return prefs.getString(KEY_LSNS_PER_DAY, "");
    }

    public String getLsnsPerDayEu() {
        return prefs.getString(KEY_LSNS_PER_DAY_EU, "");
    }

    /** Lessons a day the user may book with Philippine teachers. */
    public void setLsnsPerDay(String lessons) {
        prefs.edit().putString(KEY_LSNS_PER_DAY, lessons).apply();
    }

    /** Lessons a day the user may book with teachers from Europe and America. */
    public void setLsnsPerDayEu(String lessons) {
        prefs.edit().putString(KEY_LSNS_PER_DAY_EU, lessons).apply();
    }

    /** The push client id the server has for the user. */
    public String getGtId() {
        return prefs.getString(KEY_GT_ID, "");
    }

    public void setGtId(String gtId) {
        prefs.edit().putString(KEY_GT_ID, gtId).apply();
    }

    /**
     * A snapshot of the stored profile.
     */
    public UserBean getUserBean() {
        // Copies only id, mobile, nickname and avatar; level, coins and the other fields are not
        // part of the snapshot. Later changes to the preferences do not update it.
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
