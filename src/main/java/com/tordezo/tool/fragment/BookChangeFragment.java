package com.tordezo.tool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordezo.BaseFragment;
import com.tordezo.tool.R;

/**
 * Changes the course of a teacher's classes (smallest form: shows the values it was handed).
 */
public class BookChangeFragment extends BaseFragment {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        StringBuilder text = new StringBuilder(getString(R.string.changecourse));
        for (String key : new String[]{"teacherName", "teacherId", "changeId", "fromTeacherDetail"}) {
            text.append('\n').append(key).append(": ").append(getArguments().get(key));
        }
        view.setText(text);
        return view;
    }
}
