package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * Chooses a teacher to bind (smallest form: shows the values it was handed).
 */
public class ChooseCanBindTeacherActivity extends PlainScreenActivity {
}
