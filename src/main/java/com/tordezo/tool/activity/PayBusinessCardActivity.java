package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * Pays for a business time card (smallest form: shows the values it was handed).
 */
public class PayBusinessCardActivity extends PlainScreenActivity {
}
