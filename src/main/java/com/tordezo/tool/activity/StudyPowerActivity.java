package com.tordezo.tool.activity;

import android.content.Context;

import com.tordezo.PlainScreenActivity;

/**
 * The user's study power (smallest form: shows the values it was handed).
 */
public class StudyPowerActivity extends PlainScreenActivity {

    public static void start(Context context) {
        context.startActivity(intent(context, StudyPowerActivity.class));
    }
}
