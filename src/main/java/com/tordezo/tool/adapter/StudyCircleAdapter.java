/*
 * Lists study-circle posts, each row showing an image, a title and a formatted date. Tapping a row
 * opens the post's url in WebViewActivity with sharing turned on. The share data is a ShareEntity
 * built from the same item.
 */
package com.tordezo.tool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordezo.http.entity.ShareEntity;
import com.tordezo.http.entity.StudyCircleContentEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.WebViewActivity;
import com.tordezo.util.DateUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StudyCircleAdapter extends BaseListAdapter<StudyCircleContentEntity.Data> {

    public StudyCircleAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int p) {
        return R.layout.list_item_biz_lesson;
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, int p) {
        StudyCircleViewHolder holder = new StudyCircleViewHolder();

        holder.container = view.findViewById(R.id.container);
        holder.image = view.findViewById(R.id.image_content);
        holder.title = view.findViewById(R.id.text_title);
        holder.date = view.findViewById(R.id.text_date);

        return holder;
    }

    @Override
    protected void bindViewHolder(int p, final StudyCircleContentEntity.Data data, BaseViewHolder h) {
        super.bindViewHolder(p, data, h);

        StudyCircleViewHolder holder = (StudyCircleViewHolder) h;
        // The loading_study_circle drawable shows while the image loads.
        ImageLoader.getInstance().displayImage(data.image, holder.image, ImageLoaderUtil.buildOptions(R.drawable.loading_study_circle));
        holder.title.setText(data.title);
        holder.date.setText(DateUtil.formatDate(data.create_time));

        // A new listener is attached on every bind, so a recycled row opens the item it now shows
        // rather than an earlier one.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudyCircleAdapter.this.onClick(data);
            }
        });
    }

    /**
     * The share entity travels as an intent extra next to the share flag, so the web screen can
     * share the same title, content, image and url.
     */
    private void onClick(StudyCircleContentEntity.Data data) {
        Intent intent = WebViewActivity.buildIntent(context, data.url, true, null);
        intent.putExtra(WebViewActivity.KEY_SHARE, true);
        intent.putExtra(WebViewActivity.KEY_SHARE_DATA, buildShareEntity(data));
        context.startActivity(intent);
    }

    /**
     * Returns null for null data; otherwise copies the title, content, image and url fields one to
     * one.
     */
    private ShareEntity buildShareEntity(StudyCircleContentEntity.Data data) {
        ShareEntity e = null;
        if(data != null) {
            e = new ShareEntity();
            e.title = data.title;
            e.content = data.content;
            e.image = data.image;
            e.url = data.url;
        }

        return e;
    }

    /**
     * View references filled once in createViewHolder and read by bindViewHolder.
     */
    class StudyCircleViewHolder extends BaseViewHolder {
        private View container;
        private RoundedImageView image;
        private TextView title;
        private TextView date;
    }
}
