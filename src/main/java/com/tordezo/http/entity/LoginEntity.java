package com.tordezo.http.entity;

/**
 * Answer of login, third-party login, account binding and registration: the token and the
 * user's profile.
 */
public class LoginEntity extends BaseEntity {
    public Data data;

    public static class Data {
        public String id;
        public String token;
        public String mobile;
        public String nickname;
        public String avatar;
        public int level;
        public String sub_level;
        public long acoin;
        public String study_ability;
        public int medal;
        /** The push client id the server has for the user. */
        public String gt_id;
    }
}
