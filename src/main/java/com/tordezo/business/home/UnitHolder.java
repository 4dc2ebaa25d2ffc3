/*
 * Binds one unit row in an expandable list, showing its number or certificate icon, titles, lesson
 * progress and a description that appears only while expanded. bind stores state as view tags: the
 * unit on itemView, whether the unit is reached on the flag layout, and whether it is a
 * certificate test on the half flag view. updateState reads those two boolean tags back whenever
 * the expanded state changes, so it relies on bind having set them. Clicks on certificate test
 * units open a screen chosen by the unit's status; other clicks go to the parent class.
 */
package com.tordezo.business.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.tordezo.business.activity.BizBookClassActivity;
import com.tordezo.business.activity.BizBookClassInfoActivity;
import com.tordezo.business.activity.BizClassRecordActivity;
import com.tordezo.http.entity.biz.BizLessonDetailEntity;
import com.tordezo.http.entity.biz.BizUnitListEntity;
import com.tordezo.tool.R;
import com.tordezo.util.DialogUtil;

public class UnitHolder extends ParentViewHolder {
    private static final String TAG = "BizHome.UnitHolder";

    private TextView flagText;
    private View flagLayout;

    private TextView titleCnText;
    private TextView titleEnText;

    private TextView progressText;
    private TextView descText;
    private View descLayout;
    private View bottomDriver;
    private View halfFlagView;
    private View certificateIcon;

    public UnitHolder(View view) {
        super(view);
        flagLayout = view.findViewById(R.id.fl_unit_flag);
        certificateIcon = view.findViewById(R.id.iv_certificate_unit_flag);
        flagText = view.findViewById(R.id.tv_unit_flag);
        titleCnText = view.findViewById(R.id.tv_unit_title_cn);
        titleEnText = view.findViewById(R.id.tv_unit_title_en);
        progressText = view.findViewById(R.id.tv_unit_progress);
        descLayout = view.findViewById(R.id.tv_unit_description_layout);
        descText = view.findViewById(R.id.tv_unit_description);
        bottomDriver = view.findViewById(R.id.view_bottom_driver);
        halfFlagView = view.findViewById(R.id.view_flag_down_half);
    }

    /**
     * A null unit skips all setup, yet updateState still runs on the tags left by an earlier bind.
     */
    public void bind(BizUnitListEntity.UnitEntity bizUnitItem, int position, BizUnitListEntity.Data data) {
        if (bizUnitItem != null) {
            itemView.setTag(bizUnitItem);

            bottomDriver.setVisibility(View.GONE);
            // Shows the divider only for the last unit of data.list; with 6 units the one at index
            // 5 gives 6 >= 6.
            if (data != null && data.list != null && data.list.indexOf(bizUnitItem) + 1 >= data.list.size()) {
                bottomDriver.setVisibility(View.VISIBLE);
            }

            // Saved for updateState, which hides the half flag for certificate test units even
            // when expanded.
            halfFlagView.setTag(bizUnitItem.isCertificateTestUnit());
            if (bizUnitItem.isCertificateTestUnit()) {
                flagText.setVisibility(View.GONE);
                certificateIcon.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
            } else {
                flagText.setText(String.valueOf(bizUnitItem.index));
                flagText.setVisibility(View.VISIBLE);
                certificateIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(progressText.getContext().getString(R.string.biz_unit_cur_lesson_show, bizUnitItem.currentLesson, bizUnitItem.lessonCnt));
            }
            // A unit counts as reached when its position is at or before the current unit's; the
            // tag lets updateState keep the flag blue on collapse. With currentUnitPosition 2,
            // positions up to 2 are blue and 3 is grey until expanded.
            flagLayout.setTag(bizUnitItem.position <= bizUnitItem.currentUnitPosition);
            if (bizUnitItem.position <= bizUnitItem.currentUnitPosition) {
                flagLayout.setBackgroundResource(R.drawable.blue_radius);
            } else {
                flagLayout.setBackgroundResource(R.drawable.bg_circle_grey);
            }

            // updateState, called at the end of bind, sets this visibility again from the stored
            // description text.
            if (isExpanded() && !TextUtils.isEmpty(bizUnitItem.description)) {
                descLayout.setVisibility(View.VISIBLE);
            } else {
                descLayout.setVisibility(View.GONE);
            }
            descText.setText(bizUnitItem.description);

            titleCnText.setText(bizUnitItem.title_cn);
            titleEnText.setText(bizUnitItem.title_en);
        }

        updateState(isExpanded());
    }

    /**
     * Certificate test units are handled here and return without super.onClick; any other tag
     * falls through to the parent class's click handling.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof BizUnitListEntity.UnitEntity) {
            BizUnitListEntity.UnitEntity unit = (BizUnitListEntity.UnitEntity) tag;
            if (unit.isCertificateTestUnit()) {
                // A status of -1 shows a message dialog instead of opening any screen.
                if (unit.getStatus() == -1) {
                    DialogUtil.showMessageDialog(v.getContext(), v.getContext().getString(R.string.biz_test_class_must_finished),
                            v.getContext().getString(R.string.dialog_confirm));
                } else {
                    if (unit.isLearn()) {
                        Intent intent = BizClassRecordActivity.newIntent(v.getContext(), unit.getClassId(), unit.isCertificateTestUnit());
                        v.getContext().startActivity(intent);
                    } else if (unit.isBooked()) {
                        Intent intent = BizBookClassInfoActivity.newIntent(v.getContext(), unit.getClassId());
                        v.getContext().startActivity(intent);
                    } else {
                        // Neither learned nor booked: copies the unit's lesson fields into a new
                        // LessonMts and passes it to the booking screen.
                        BizLessonDetailEntity.LessonMts mts = new BizLessonDetailEntity.LessonMts();
                        mts.mid = unit.mid;
                        mts.status = unit.status;
                        mts.lsnStepId = unit.lessonStepId;
                        mts.classId = unit.classId;
                        mts.lessonStatus = unit.lessonStatus;
                        mts.stype = unit.stype;
                        mts.title = unit.name;
                        Intent intent = BizBookClassActivity.newIntent(v.getContext(), unit.id, 3, unit.status, unit.studentCombosId, mts);
                        v.getContext().startActivity(intent);
                    }
                }
                return;
            }
        }

        super.onClick(v);
    }

    /**
     * The flag turns blue while expanded or when the unit is reached; a missing tag, as before the
     * first bind, counts as false. The description shows only when expanded and its text is
     * non-empty, and the half flag shows only when expanded and the unit is not a certificate
     * test.
     */
    private void updateState(boolean expand) {
        Object tag = flagLayout.getTag();
        boolean usable = tag != null ? (boolean) tag : false;
        if (expand || usable) {
            flagLayout.setBackgroundResource(R.drawable.blue_radius);
        } else {
            flagLayout.setBackgroundResource(R.drawable.bg_circle_grey);
        }

        if (expand) {
            descLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(descText.getText())) {
                descLayout.setVisibility(View.GONE);
            }
            halfFlagView.setVisibility(View.VISIBLE);
        } else {
            descLayout.setVisibility(View.GONE);
            halfFlagView.setVisibility(View.GONE);
        }

        Object halfTag = halfFlagView.getTag();
        boolean isTest = halfTag != null ? (boolean) halfTag : false;
        if (isTest) {
            halfFlagView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        updateState(expanded);
    }

    @Override
    public void onExpansionToggled(boolean expand) {
        super.onExpansionToggled(expand);
        // updateState gets the inverse of the argument here, unlike in setExpanded.
        updateState(!expand);
    }
}
