package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * The user's packages (smallest form: shows the values it was handed).
 */
public class MyPackageActivity extends PlainScreenActivity {
}
