/*
 * Hosts one BookChangeFragment in main_frame and passes it the teacher id, the teacher name, the
 * fromTeacherDetail flag and, when "isChange" is true, the id taken from the "id" extra. The title
 * is always set to the changecourse string, and the back button finishes the activity.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordezo.BaseActivity;
import com.tordezo.tool.R;
import com.tordezo.tool.fragment.BookChangeFragment;

public class CourseSelectionActivity extends BaseActivity {

	private String teacherName;
	private String teacherId;
	private boolean fromTeacherDetail;
	private String selectOrChoose;
	/**
	 * Stays null unless the "isChange" extra is true, so the fragment gets a null change id in the
	 * normal case.
	 */
	private String changeId = null;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_selection);
		titleView = findViewById(R.id.course_select_or_choose);
		findViewById(R.id.reservation_button_back).setOnClickListener(
				CourseSelectionClickListener.create(this));
		final Intent intent = getIntent();
		selectOrChoose = intent.getStringExtra("selectorchoose");
		titleView.setText(R.string.changecourse);
		fromTeacherDetail = intent.getBooleanExtra("fromTeacherDetail", false);
		teacherName = intent.getStringExtra("teacherName");
		teacherId = intent.getStringExtra("teacherId");
		boolean isChange = intent.getBooleanExtra("isChange", false);
		if (isChange) {
			changeId = intent.getStringExtra("id");
		}

		BookChangeFragment classSelectionFragment = BookChangeFragment
				.newInstance(teacherId, changeId, fromTeacherDetail, teacherName);

		// replace() runs on every onCreate, so a recreated activity swaps in a fresh fragment
		// built from the same intent extras.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_frame, classSelectionFragment).commit();
	}

	final void onBackClick(final View view) {
		finish();
	}
}
