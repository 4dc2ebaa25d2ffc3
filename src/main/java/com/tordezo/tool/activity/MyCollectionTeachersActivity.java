package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * The user's teachers (smallest form: shows the values it was handed).
 */
public class MyCollectionTeachersActivity extends PlainScreenActivity {
}
