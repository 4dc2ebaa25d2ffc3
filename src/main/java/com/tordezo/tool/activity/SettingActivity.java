package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * The app's settings (smallest form: shows the values it was handed).
 */
public class SettingActivity extends PlainScreenActivity {
}
