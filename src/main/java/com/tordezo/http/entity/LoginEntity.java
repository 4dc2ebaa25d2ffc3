package com.tordezo.http.entity;

/**
 * Answer of login, third-party login, account binding and registration.
 */
public class LoginEntity extends BaseEntity {
    public Data data;

    public static class Data {
        public String id;
        public String token;
        public String mobile;
    }
}
