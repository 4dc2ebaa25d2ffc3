package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * The user's profile (smallest form: shows the values it was handed).
 */
public class ProfileActivity extends PlainScreenActivity {
}
