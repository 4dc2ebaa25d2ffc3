package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * Chooses the lessons of a course to buy (smallest form: shows the values it was handed).
 */
public class ChooseBuyCourseDetailActivity extends PlainScreenActivity {
}
