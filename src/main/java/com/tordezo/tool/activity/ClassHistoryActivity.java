package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * The user's past classes (smallest form: shows the values it was handed).
 */
public class ClassHistoryActivity extends PlainScreenActivity {
}
