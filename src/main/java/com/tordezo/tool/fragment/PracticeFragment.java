/*
 * Builds the practice tab: it inflates the tab layout, appends a footer view to the root column
 * and shows an assessment entry only to users whose level is 0 or below. Tapping that entry sets a
 * preference flag and opens PrepareActivity with the user's level.
 */
package com.tordezo.tool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordezo.BaseFragment;
import com.tordezo.prepare.activity.PrepareActivity;
import com.tordezo.tool.R;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.PrefsUtil;

public class PracticeFragment extends BaseFragment {

    UserProfileManger userProfileManager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onCreateView reads the level.
        userProfileManager = UserProfileManger.getInstance(getActivity().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_practice, container, false);
        // Inflated with no parent, so when llroot adds it, addView gives it the container's
        // default layout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_footview, null, false);
        //底部占位视图
        LinearLayout llroot =root.findViewById(R.id.ll_root);
        llroot.addView(view);

        View mFlGreenArea = root.findViewById(R.id.fl_practice_green_area);
        View mVDivider = root.findViewById(R.id.v_divider);
        mFlGreenArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsUtil.putBoolean("hasInAssessmentArea", true);
                Intent intent = PrepareActivity.newIntent(getActivity().getApplicationContext(),Integer.valueOf(userProfileManager.getLevel()));
                startActivity(intent);
            }
        });
        if(userProfileManager.getLevel()>0){
            mFlGreenArea.setVisibility(View.GONE);
        }

        // The divider is the inverse of the green area: it is shown when the area is gone (level
        // above 0) and hidden while the area is visible.
        if (mFlGreenArea.getVisibility() == View.GONE) {
            mVDivider.setVisibility(View.VISIBLE);
        } else {
            mVDivider.setVisibility(View.GONE);
        }
        return root;
    }
}
