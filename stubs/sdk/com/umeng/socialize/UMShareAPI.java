/*
 * Stand-in for the Umeng social SDK (sign-in and share services, not served by any registry):
 * plain, only the members the app calls. Sign-in answers at once as this device's account of the
 * platform ("<PLATFORM>_user", with a token of the device); results handed back from other screens
 * are dropped, as no sign-in runs in one.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Signs in with the platform and hands its answer to the listener. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String user = platform.name() + "_user";
        Map<String, String> answer = new HashMap<>();
        answer.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", user);
        answer.put("access_token", "token_of_" + user);
        answer.put("refresh_token", "refresh_of_" + user);
        answer.put("expires_in", "7776000");
        listener.onComplete(platform, ACTION_AUTHORIZE, answer);
    }

    public static final int ACTION_AUTHORIZE = 0;

    public Config getConfig() {
        return new Config();
    }

    /** What the service shows of itself. */
    public static class Config {
        /** The service shows no toasts of its own. */
        public void closeToast() {
        }
    }
}
