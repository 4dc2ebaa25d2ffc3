package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * The user's leave from classes (smallest form: shows the values it was handed).
 */
public class LeaveManagementActivity extends PlainScreenActivity {
}
