package com.tordezo.http;

/**
 * Addresses of the backend and of the app's web pages.
 */
public final class ApiUrls {
    /** Used when FactorySettingActivity.apiRoot is not set. */
    public static final String API_ROOT = "http://api.example:2140/app/";
    public static final String WEB_ROOT = "http://www.webapp.example/Web/";

    public static final String COMMENT_PAGE_URL = WEB_ROOT + "Comment/index?memo_id=";
    public static final String INVITE_URL = WEB_ROOT + "AppInvite";
    public static final String INVITE_SHARE_URL = WEB_ROOT + "AppInvite/share?sid=";
    public static final String ACOIN_HISTORY_URL = WEB_ROOT + "Acoin/history";

    private ApiUrls() {
    }
}
