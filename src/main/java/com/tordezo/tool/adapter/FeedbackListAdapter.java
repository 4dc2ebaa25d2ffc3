/*
 * Lists user feedback entries, each row showing the type-tagged text, an optional picture, a time
 * and an optional reply block. The base list adapter inflates getItemLayoutId, builds the holder
 * in createViewHolder and fills it in bindViewHolder. The picture stays hidden until its image
 * finishes loading. It is then resized to fit a 200dp box and made tappable, opening the image
 * viewer on the picture URL.
 */
package com.tordezo.tool.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordezo.http.entity.FeedbackListEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.ImageViewerActivity;
import com.tordezo.util.DensityUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.LogUtil;
import com.tordezo.util.ViewUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class FeedbackListAdapter extends BaseListAdapter<FeedbackListEntity.Data> {
	private static final String LOG_TAG = FeedbackListAdapter.class.getSimpleName();
	private Context context;

	public FeedbackListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getItemLayoutId(int p) {
		return R.layout.item_feedback_list;
	}

	@Override
	protected BaseViewHolder createViewHolder(View view, int p) {
		FeedbackViewHolder holder = new FeedbackViewHolder();
		holder.text = view.findViewById(R.id.text_feedback);
		holder.image = view.findViewById(R.id.image_feedback);
		holder.time = view.findViewById(R.id.text_feedback_time);
		holder.replyContainer = view.findViewById(R.id.container_reply);
		holder.replyText = view.findViewById(R.id.text_reply);
		holder.replyTime = view.findViewById(R.id.text_reply_time);
		return holder;
	}

	@Override
	protected void bindViewHolder(int p, FeedbackListEntity.Data data, BaseViewHolder h) {
		super.bindViewHolder(p, data, h);
		FeedbackViewHolder holder = (FeedbackViewHolder) h;
		setTypeText(holder.text, data);
		loadPic(holder.image, data);
		setTimeText(holder.time, data.create_time);
		
		boolean showReply = !TextUtils.isEmpty(data.reply);
		// The reply block is shown or hidden on every bind, because holders are reused across rows
		// with and without replies.
		ViewUtil.setVisible(holder.replyContainer, showReply);
		if(showReply) {
			ViewUtil.setText(holder.replyText, data.reply);
			setTimeText(holder.replyTime, data.reply_time);
		}
	}

	/**
	 * time is in seconds; for example 1600000000 is shown from 1600000000000 ms. A value of 0 or
	 * less clears the text, so a recycled view never keeps an older time.
	 */
	private void setTimeText(TextView view, long time) {
		String s = "";
		if(time > 0) {
			s = TimeUtil.getTimeShowString(1000L * time, false);
		}
		ViewUtil.setText(view, s);
	}

	private void loadPic(final ImageView imageView, final FeedbackListEntity.Data data) {
		LogUtil.log(LOG_TAG, "data.pic:" + data.pic);
		// The picture is hidden first, so it stays hidden when there is no URL, when loading
		// fails, or when the layout params are missing.
		imageView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(data.pic)) {
			ImageLoader.getInstance().displayImage(data.pic, imageView, ImageLoaderUtil.defaultOptions(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() 
			{
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					LogUtil.log(LOG_TAG, "onLoadingFailed");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					LogUtil.log(LOG_TAG, "onLoadingComplete");
					if(context != null && loadedImage != null && imageView != null) {
						// The longer side is set to maxLen and the other keeps the aspect ratio.
						// With maxLen 400px, an 800x400 image becomes 400x200 and a 300x600 image
						// becomes 200x400. A square image takes the else branch and becomes maxLen
						// on both sides. Smaller images are scaled up to the same box.
						float maxLen = DensityUtil.dpToPx(context, 200.0F);
						float width = loadedImage.getWidth();
						float height = loadedImage.getHeight();
						float newWidth;
						float newHeight;
						if(width > height) {
							newWidth = maxLen;
							newHeight = height/width * newWidth;
						}else {
							newHeight = maxLen;
							newWidth = width/height * newHeight;
						}
						LogUtil.log(LOG_TAG, "maxLen:" + maxLen + ", width:" + width + ", height:" + height
								+ ", newWidth:" + newWidth + ", newHeight:" + newHeight);
						// The cast assumes the image sits directly in a LinearLayout. Null params
						// leave the picture hidden.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
						if(params == null) {
							LogUtil.d(LOG_TAG, "empty layoutParams");
						}else {
							params.width = (int) newWidth;
							params.height = (int) newHeight;
							imageView.setLayoutParams(params);
							imageView.setVisibility(View.VISIBLE);
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(context != null) {
										Intent intent = new Intent(context, ImageViewerActivity.class);
										// The viewer receives the remote picture URL under the
										// "image_file_path" key.
										intent.putExtra("image_file_path", data.pic);
										context.startActivity(intent);
									}
								}
							});

						}
						
					}else {
						LogUtil.log(LOG_TAG, "null param");
					}

				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	private void setTypeText(final TextView view, final FeedbackListEntity.Data data) {
		// Prefixes the content with its type between hashes, e.g. type "bug" and content "crash"
		// give "#bug#crash". The type string is then passed as the part to color with
		// feedback_type_color.
		String text = String.format("#%s#%s", data.type, data.content);
		SpannableStringBuilder ssb = ViewUtil.buildHighlightText(context, text, data.type, R.color.feedback_type_color);
		view.setText(ssb);
	}

	/**
	 * Holds the row views looked up once in createViewHolder, so binding avoids repeated
	 * findViewById calls.
	 */
	class FeedbackViewHolder extends BaseViewHolder {
		public TextView text;
		public ImageView image;
		public TextView time;

		public View replyContainer;
		public TextView replyText;
		public TextView replyTime;
	}

}
