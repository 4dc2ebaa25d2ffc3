package com.tordezo.http;

/**
 * Second entry to the backend, beside ApiClient.
 */
public class HttpClient {
    /** Share page of a teacher; $tid and $sid are replaced by the teacher's and the user's id. */
    public static final String SHARE_URL = ApiUrls.WEB_ROOT + "Share/teacher?tid=$tid&sid=$sid";
}
