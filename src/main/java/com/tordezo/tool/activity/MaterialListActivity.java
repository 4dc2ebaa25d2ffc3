package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * The lessons of a textbook (smallest form: shows the values it was handed).
 */
public class MaterialListActivity extends PlainScreenActivity {
}
