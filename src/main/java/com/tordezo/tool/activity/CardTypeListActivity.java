package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * The user's cards (smallest form: shows the values it was handed).
 */
public class CardTypeListActivity extends PlainScreenActivity {
}
