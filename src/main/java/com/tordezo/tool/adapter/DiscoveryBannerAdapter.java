/*
 * Pages a banner of images, one page per entry in entity.data, inflating layoutId for each page.
 * Each page view is added to the container in instantiateItem and removed in destroyItem. Because
 * the page object is that view itself, isViewFromObject compares by identity.
 */
package com.tordezo.tool.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordezo.http.entity.ActivitiesZoneContentEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DiscoveryBannerAdapter extends PagerAdapter {
	private String logTag = DiscoveryBannerAdapter.class.getSimpleName();
	private int layoutId;
	private Context context;
	private LayoutInflater inflater;
	private UserProfileManger userProfileManager;
	private ActivitiesZoneContentEntity entity;
	public DiscoveryBannerAdapter(Context context, int layoutId, ActivitiesZoneContentEntity entity) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		userProfileManager = UserProfileManger.getInstance(context);
		this.layoutId = layoutId;
		this.entity = entity;
	}

	@Override
	public int getCount() {
		// A null entity or a null data list gives zero pages.
		if(null != entity && null != entity.data){
			return entity.data.size();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Pages are built only when data exists; otherwise the call falls through to the
		// PagerAdapter default.
		if(getCount() > 0) {
			final ActivitiesZoneContentEntity.Data d = entity.data.get(position);
			View convertView = inflater.inflate(layoutId, container, false);
			ImageView imageView = convertView.findViewById(R.id.iv_banner_item);
			// Shows the loading_study_circle drawable as the placeholder while the banner image
			// loads.
			ImageLoader.getInstance().displayImage(d.image, imageView, ImageLoaderUtil.buildOptions(R.drawable.loading_study_circle));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			container.addView(convertView);
			return convertView;
		}
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem added, so it can be removed directly.
		container.removeView((View)object);
	}
}
