/*
 * Holds the teacher and change it works on only as arguments set by newInstance; its title comes
 * from a string resource.
 */
package com.tordezo.tool.fragment;

import android.os.Bundle;

import com.tordezo.PlainScreenFragment;
import com.tordezo.tool.R;

/**
 * Changes the course of a teacher's classes (smallest form: shows the values it was handed).
 */
public class BookChangeFragment extends PlainScreenFragment {

    /**
     * Puts the four values under the keys "teacherId", "changeId", "fromTeacherDetail" and
     * "teacherName"; code reading them must use the same keys.
     */
    public static BookChangeFragment newInstance(String teacherId, String changeId, boolean fromTeacherDetail, String teacherName) {
        Bundle args = new Bundle();
        args.putString("teacherId", teacherId);
        args.putString("changeId", changeId);
        args.putBoolean("fromTeacherDetail", fromTeacherDetail);
        args.putString("teacherName", teacherName);
        BookChangeFragment fragment = new BookChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.changecourse;
    }
}
