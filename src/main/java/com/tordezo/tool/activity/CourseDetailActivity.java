package com.tordezo.tool.activity;

import com.tordezo.PlainScreenActivity;

/**
 * A booked class in detail (smallest form: shows the values it was handed).
 */
public class CourseDetailActivity extends PlainScreenActivity {
}
