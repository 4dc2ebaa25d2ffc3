/*
 * Stand-in for the Umeng social SDK (sign-in and share services, not served by any registry):
 * plain, only the members the app calls. It has no sign-in or share in progress, so results
 * handed to it are dropped.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
