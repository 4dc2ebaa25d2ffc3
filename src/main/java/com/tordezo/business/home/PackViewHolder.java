/*
 * Binds one lesson item under an expanded pack, showing its titles and step progress, and opens
 * the learning screen for that item on click. The owning pack is passed in so bind can find the
 * item's place in the pack's child list and the pack's place among all packs.
 */
package com.tordezo.business.home;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.tordezo.business.activity.BizLearnCircleActivity;
import com.tordezo.http.entity.biz.BizPackListEntity;
import com.tordezo.prepare.widget.CustomRoundProgress;
import com.tordezo.tool.R;
import com.tordezo.util.LogUtil;

public class PackViewHolder extends ChildViewHolder {
    private static final String TAG = "BizHome.PackViewHolder";

    private TextView titleCnText;
    private TextView titleEnText;
    private CustomRoundProgress progressView;
    private TextView progressText;
    private View bottomLine;

    public PackViewHolder(View view) {
        super(view);
        titleCnText = view.findViewById(R.id.tv_lesson_title_cn);
        titleEnText = view.findViewById(R.id.tv_lesson_title_en);
        progressView = view.findViewById(R.id.roundProgress);
        progressText = view.findViewById(R.id.tv_progress);
        bottomLine = view.findViewById(R.id.bottom_line);
    }

    /**
     * Returns before touching any view when either argument is null, leaving what the recycled row
     * showed last.
     */
    public void bind(BizPackListEntity.BizPack group, final BizPackListEntity.BizPackItem item, int position) {
        if (item == null || group == null)
            return;
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPack(v, item);
            }
        });

        // With currentStep 3 and stepCount 8 the ring gets total 8 and progress 3, and the text
        // reads 3/8.
        progressView.setTotalIndex(item.stepCount);
        progressView.setCurrentProgress(item.currentStep);
        LogUtil.log(TAG, " onBind + " + item.currentStep + "  " + item.stepCount);
        progressText.setText(item.currentStep + "/" + item.stepCount);

        titleCnText.setText(item.titleCn);
        titleEnText.setText(item.titleEn);

        int length = group.getChildItemList().size();
        int index = group.getChildItemList().indexOf(item);
        // Only the final child of the final pack shows the line: with 4 children and this item at
        // index 3, 4 >= 4 shows it. indexOf gives -1 for an item not in the list, which never
        // passes.
        if (group.index + 1 >= group.packCount) {
            if (length > 0 && (index + 1) >= length) {
                bottomLine.setVisibility(View.VISIBLE);
                return;
            }
        }

        bottomLine.setVisibility(View.GONE);
    }

    private void openPack(View v, BizPackListEntity.BizPackItem item) {
        if (item != null)
            v.getContext().startActivity(BizLearnCircleActivity.newIntent(v.getContext(), item.coursePackId, item.id));
    }
}
