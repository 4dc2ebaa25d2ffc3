package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * Books a class (smallest form: shows the values it was handed).
 */
public class BookingClassActivity extends PlainScreenActivity {
}
