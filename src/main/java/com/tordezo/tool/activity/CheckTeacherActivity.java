package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * A teacher in detail (smallest form: shows the values it was handed).
 */
public class CheckTeacherActivity extends PlainScreenActivity {
}
