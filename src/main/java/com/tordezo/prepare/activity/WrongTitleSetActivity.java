package com.tordezo.prepare.activity;

import com.tordezo.PlainScreenActivity;

/**
 * The questions the user answered wrongly (smallest form: shows the values it was handed).
 */
public class WrongTitleSetActivity extends PlainScreenActivity {
}
