package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * How buying works (smallest form: shows the values it was handed).
 */
public class PurchaseInstructionsActivity extends PlainScreenActivity {
}
