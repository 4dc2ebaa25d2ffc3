/*
 * Binds one course pack to a card that acts as a parent row in an expandable list, and opens that
 * pack's unit list when the card is clicked. bind stores the pack as the item view's tag, then
 * sets what each view shows from the pack's paid, active, level-match, days-left, progress and
 * item-list fields. onClick later reads that tag back to build the launch intent. The expansion
 * hooks pass the expanded state into updateState, which changes nothing here, so the card looks
 * the same open or closed.
 */
package com.tordezo.business.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.tordezo.business.activity.BizHomeUnitListActivity;
import com.tordezo.http.entity.biz.BizPackListEntity;
import com.tordezo.tool.R;
import com.tordezo.util.ImageLoaderUtil;

public class PackCardHolder extends ParentViewHolder {
    private static final String TAG = "BizHome.PackViewHolder";

    private TextView progressText;
    private TextView nameText;
    private TextView teacherText;
    private ImageView backgroundImage;
    private TextView descText;

    private View infoLayout;
    private TextView levelText;
    private TextView unitCountText;
    private TextView lessonCountText;

    private View limitLayout;
    private final TextView limitText;
    private View bottomLine;

    public PackCardHolder(View view) {
        super(view);
        progressText = view.findViewById(R.id.tv_progress);
        nameText = view.findViewById(R.id.tv_biz_name);
        teacherText = view.findViewById(R.id.tv_biz_homepage_course_type);
        backgroundImage = view.findViewById(R.id.iv_biz_background);
        descText = view.findViewById(R.id.tv_biz_description);

        infoLayout = view.findViewById(R.id.layout_biz_info);
        levelText = view.findViewById(R.id.tv_biz_level);
        unitCountText = view.findViewById(R.id.tv_biz_unit_count);
        lessonCountText = view.findViewById(R.id.tv_biz_lesson_count);

        limitLayout = view.findViewById(R.id.layout_limit_view);
        limitText = view.findViewById(R.id.tv_limit_text);
        bottomLine = view.findViewById(R.id.bottom_line);
    }

    /**
     * A null pack leaves every view as the previous bind left it, since only the updateState call
     * below still runs.
     */
    public void bind(BizPackListEntity.BizPack bizPackItem, int position) {
        if (bizPackItem != null) {
            itemView.setTag(bizPackItem);

            // The percent text is always filled in, but the next check shows it only for a pack
            // that is paid, active and level-matched; any other combination hides it with GONE.
            progressText.setText(itemView.getContext().getString(R.string.biz_pack_precent, bizPackItem.percent));
            if (bizPackItem.isPay == 1 && bizPackItem.isActive == 1 && bizPackItem.isLevelMatch == 1) {
                progressText.setVisibility(View.VISIBLE);
            } else {
                progressText.setVisibility(View.GONE);
            }
            if (bizPackItem.isPay == 1 && bizPackItem.isActive == 1) {
                limitLayout.setVisibility(View.GONE);
            } else {
                limitLayout.setVisibility(View.VISIBLE);
            }
            // Zero or negative days left counts as expired; with leftDays 3 the description uses
            // the left-days format with 3 filled in.
            if (bizPackItem.leftDays <= 0) {
                descText.setText(R.string.biz_pkg_is_out_of_date);
            } else {
                descText.setText(itemView.getContext().getString(R.string.biz_pkg_left_days, bizPackItem.leftDays));
            }

            // Paid packs show the description line and teacher instead of the level, unit and
            // lesson counts; unpaid packs do the reverse.
            if (bizPackItem.isPay == 1) {
                infoLayout.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(bizPackItem.tch_from)) {
                    teacherText.setText(bizPackItem.tch_from);
                    teacherText.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the teacher row's space, so the card layout
                    // does not shift when a pack has no teacher text.
                    teacherText.setVisibility(View.INVISIBLE);
                }

                // Hides the banner only when both level and activation pass; the checks below can
                // still show it again for a finished or expired pack.
                if (bizPackItem.isLevelMatch == 1 && bizPackItem.isActive == 1) {
                    limitLayout.setVisibility(View.GONE);
                } else {
                    limitLayout.setVisibility(View.VISIBLE);
                }

                // These checks run in order and each later match overwrites the text: not active
                // beats level mismatch, which beats expired, which beats done. A pack that is both
                // expired and inactive shows the not-active text.
                if (bizPackItem.percent >= 100 && (bizPackItem.items == null || bizPackItem.items.isEmpty())) {
                    limitLayout.setVisibility(View.VISIBLE);
                    limitText.setText(R.string.biz_pack_done);
                }
                if (bizPackItem.leftDays <= 0) {
                    limitLayout.setVisibility(View.VISIBLE);
                    limitText.setText(R.string.biz_pack_date_out);
                }
                if (bizPackItem.isLevelMatch != 1) {
                    limitLayout.setVisibility(View.VISIBLE);
                    limitText.setText(limitText.getContext().getString(R.string.biz_pack_level_limit, bizPackItem.levelCount));
                }
                if (bizPackItem.isActive != 1) {
                    limitLayout.setVisibility(View.VISIBLE);
                    limitText.setText(R.string.biz_pack_not_active);
                }
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                descText.setVisibility(View.GONE);
                limitLayout.setVisibility(View.VISIBLE);
                limitText.setText(bizPackItem.desc);
                teacherText.setVisibility(View.INVISIBLE);
            }

            nameText.setText(bizPackItem.name);

            ImageLoaderUtil.displayImage(backgroundImage, bizPackItem.imageUrl, ImageLoaderUtil.buildOptions(R.drawable.biz_header_bg_normal));

            levelText.setText(bizPackItem.levelCount);
            unitCountText.setText(bizPackItem.unitCount);
            lessonCountText.setText(bizPackItem.lessonCount);
            // The card draws the list's closing line only when it is the last pack and has no
            // children to draw it instead; with packCount 5, index 4 gives 5 >= 5 and shows it,
            // while index 3 hides it.
            if (bizPackItem.getChildItemList().isEmpty() && bizPackItem.index + 1 >= bizPackItem.packCount) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }

        }

        updateState(isExpanded());
    }

    /**
     * Reads the tag that bind stored on itemView, so it does nothing for any other view or before
     * a pack is bound. It opens the unit list for that pack's id and activation flag without
     * calling super.onClick.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof BizPackListEntity.BizPack)) {
            return;
        }
        BizPackListEntity.BizPack bizPack = (BizPackListEntity.BizPack) tag;
        Intent intent = BizHomeUnitListActivity.newIntent(v.getContext(), bizPack.id, bizPack.isActive);
        v.getContext().startActivity(intent);
    }

    private void updateState(boolean expand) {
        // Pack cards have no expand-dependent views.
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
