package com.tordezo.tool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tordezo.BaseActivity;
import com.tordezo.tool.userdeta.UserProfileManger;

/**
 * The app's start: the main screen when a login is kept, else the login screen. The main screen
 * opens it with "local" to start over.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = !TextUtils.isEmpty(UserProfileManger.getInstance(this).getToken());
        Intent intent = new Intent(this, loggedIn ? TabMainActivity.class : LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
