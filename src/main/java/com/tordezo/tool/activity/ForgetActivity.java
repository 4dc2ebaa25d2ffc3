package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * Resets a forgotten password (smallest form: shows the values it was handed).
 */
public class ForgetActivity extends PlainScreenActivity {
}
