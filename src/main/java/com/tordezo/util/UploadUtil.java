/*
 * Sends a file to the server's log upload through ApiClient, using the application instance as
 * context so callers need none.
 */
package com.tordezo.util;

import com.tordezo.MyApplication;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;

import java.io.File;

/**
 * Uploads the app's packed logs to the server.
 */
public class UploadUtil {

    public static void uploadFile(File file, HttpCallback<BaseEntity> callback) {
        ApiClient.getInstance().uploadLog(MyApplication.getInstance(), file, callback);
    }
}
