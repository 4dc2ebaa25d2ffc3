package com.tordezo.util;

import android.content.Context;

import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.TranslateEntity;

/**
 * Translates the texts of a class's chat between English and Chinese. An error code tells why a
 * text is not translated: 20 too long, 30 no translation, 40 language not supported, 60 not in
 * the dictionary.
 */
public class TranslateUtil {

    public static void translate(Context context, String text, HttpCallback<TranslateEntity> callback) {
        ApiClient.getInstance().translate(context, text, callback);
    }
}
