/*
 * Shows activity-zone entries in a RecyclerView, each row with an icon, title, description, time
 * and a red unread dot. Unread state is kept per item type: a click stores the item's create_time
 * as that type's read time in an UnreadConfigStore, and bind shows the dot only when an item's
 * create_time is newer than that stored time. A click sends the user to a screen chosen by
 * data.type; any type not matched opens the Unicorn customer-service screen after its config is
 * fetched. The qiyuUnread flag, set through setQiyuUnread, overrides the dot for type 5 rows until
 * customer service is opened.
 */
package com.tordezo.tool.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.ApiCallback;
import com.tordezo.http.entity.ActivitiesZoneContentEntity;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.ShareEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.CommunityActivity;
import com.tordezo.tool.activity.MessageCenterActivity;
import com.tordezo.tool.activity.WebViewActivity;
import com.tordezo.tool.entity.QiYuConfEntity;
import com.tordezo.tool.userdeta.CookieStore;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.LogUtil;
import com.tordezo.util.PrefsUtil;
import com.tordezo.util.UnreadConfigStore;
import com.tordezo.util.ViewUtil;
import com.tordezo.util.recycler.ItemPositionResolver;
import com.tordezo.util.recycler.SimpleRecyclerAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListAdapter extends SimpleRecyclerAdapter{

	/**
	 * Set only through setItems; null counts as an empty list, and both binding and clicking check
	 * positions against it.
	 */
	private List<ActivitiesZoneContentEntity.Data> items;
	/**
	 * Keyed by data.type; holds the create_time of the last clicked item of each type, which bind
	 * compares against.
	 */
	private UnreadConfigStore unreadConfig;
	private Context context;
	//在客服未点击时的未读状态标记，点击后置为false，此时再判定是否需要显示在列表有未读红点
	public boolean qiyuUnread = false;
	/**
	 * Preference key under which setQiyuUnread stores the flag.
	 */
	public final static String UNREAD_STATE_KEY = "qiyu_unread_state";

	public ContactListAdapter(Context context, LayoutInflater inflater, ItemPositionResolver positionResolver) {
		super(context, inflater, positionResolver);
		unreadConfig = new UnreadConfigStore(context, "activity_unread_config");
		this.context = context;
	}
	
	/**
	 * Updates the in-memory flag and the stored preference but does not refresh the list, so a
	 * caller must notify the adapter to see the dot change.
	 */
	public void setQiyuUnread(boolean unreadState) {
		qiyuUnread = unreadState;
		PrefsUtil.putBoolean(UNREAD_STATE_KEY, unreadState);
	}
	
	private void sendTestNotification() {
		CustomNotification customNotification = new CustomNotification();
		customNotification.setSessionId("im_sample_account");
		customNotification.setSessionType(SessionTypeEnum.P2P);
		JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("name", "sample.user");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		customNotification.setContent(jsonObject.toString());
	
			NIMClient.getService(MsgService.class).sendCustomNotification(customNotification).setCallback(new RequestCallback<Void>() {
	                @Override
	                public void onSuccess(Void param) {
	                    LogUtil.log("dev_debug", "onSuccess");
	                }
	
	                @Override
	                public void onFailed(int code) {
	                    LogUtil.log("dev_debug", "onFailed:i:" + code);
	                }
	
	                @Override
	                public void onException(Throwable exception) {
	                    LogUtil.log("dev_debug", "onException:throwable:" + exception);
	                }
	            });
		
	}

	/**
	 * Keeps the given list reference and does not notify the adapter; the caller triggers the
	 * redraw.
	 */
	public void setItems(List<ActivitiesZoneContentEntity.Data> items) {
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.list_item_event, parent, false);
		return new ContactViewHolder(view);
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A stale or out-of-range position leaves the holder untouched rather than throwing.
		if(items == null || position >= items.size()) {
			return;
		}

		ActivitiesZoneContentEntity.Data data = items.get(position);
		// A null entry is skipped, so a recycled holder keeps whatever it showed before.
		if(data == null) {
			return;
		}

		((ContactViewHolder) holder).bind(data);
	}

	@Override
	public int getDataItemCount() {
		// The adapter reports 0 data rows until a list has been set.
		return items == null ? 0 : items.size();
	}

	/**
	 * Caches the row views and installs one click listener per holder at construction; the
	 * listener looks up the item at click time, so a recycled holder always acts on the row it
	 * currently shows.
	 */
	class ContactViewHolder extends RecyclerView.ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView content;
		public TextView time;
		public ImageView redDot;

		public ContactViewHolder(View v) {
			super(v);
			icon = v.findViewById(R.id.contact_image);
			title = v.findViewById(R.id.contact_title);
			content = v.findViewById(R.id.contact_content);
			time = v.findViewById(R.id.contact_time);
			redDot = v.findViewById(R.id.image_red_dot);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = getPosition();
					// The resolved position can be negative or past the end when the holder is not
					// bound to a data row, and such clicks are ignored.
					if(items == null || pos >= items.size() || pos < 0) {
						return;
					}

					ActivitiesZoneContentEntity.Data data = items.get(pos);

					//未读红点置为已读
					unreadConfig.setReadTime(data.type, data.create_time);
					switch (data.type){
						case ActivitiesZoneContentEntity.MSG_TYPE_SNS_HOME:
							MobclickAgent.onEvent(v.getContext(), "enter_study_circle");
							v.getContext().startActivity(CommunityActivity.buildIntent(v.getContext(), data.title));
							break;
						case ActivitiesZoneContentEntity.MSG_TYPE_ACTIVITY_WEB:
							CookieStore.syncCookies(ContactListAdapter.this.context, data.url);
							Intent i = WebViewActivity.buildIntent(ContactListAdapter.this.context, data.url, true, null);
							i.putExtra(WebViewActivity.KEY_SHARE, true);
							ShareEntity shareEntity = new ShareEntity();
							shareEntity.content = data.description;
							shareEntity.title = data.title;
							shareEntity.url = data.url;
							i.putExtra(WebViewActivity.KEY_SHARE_DATA, shareEntity);
							ContactListAdapter.this.context.startActivity(i);
							break;
						case ActivitiesZoneContentEntity.MSG_TYPE_COURSE_ASSISTANT:
							// Both message-center types pass data.type through, so the center
							// opens on the list for that type.
							Intent intent = MessageCenterActivity.buildIntent(context, data.type);
							v.getContext().startActivity(intent);
							break;
						case ActivitiesZoneContentEntity.MSG_TYPE_BULLETIN_LIST:
							intent = MessageCenterActivity.buildIntent(context, data.type);
							v.getContext().startActivity(intent);
							break;
						// Any type not listed above, including unknown ones, opens customer
						// service.
						default:
							openCustomerService();
							break;
	
					}
				}
	
				// Shows a progress dialog from onStart until onFinish. Customer service opens only
				// when the config call succeeds with non-empty data. A null entity, empty data or
				// a failure shows nothing beyond the dialog.
				private void openCustomerService() {
					final Dialog dialog = DialogUtil.createProgressDialog(context, content.getResources().getString(R.string.progress_waitting));
					ApiClient.getInstance().getQiYuConf(context, new ApiCallback<QiYuConfEntity>() {
						@Override
						public void onSuccess(QiYuConfEntity entity) {
			
							if(entity == null || entity.data == null || TextUtils.isEmpty(entity.data)){
								return;
							}
			
							//取消客服的未读状态
							if(ContactListAdapter.this.qiyuUnread){
								ContactListAdapter.this.qiyuUnread = false;
								ContactListAdapter.this.refreshData();
							}
			
							setUserInfo(entity);
							ConsultSource source = new ConsultSource("", "", "custom information string");
							Unicorn.openServiceActivity(context, "SampleEdu官方客服", source);
			
						}
			
						@Override
						public void onStart() {
							super.onStart();
							dialog.show();
						}
			
						@Override
						public void onFinish() {
							super.onFinish();
							dialog.cancel();
						}
			
						@Override
						public void onFailed(BaseEntity entity) {
							super.onFailed(entity);
			
						}
					});
				}
	
				// The Unicorn user info pairs the current profile id with the raw data string
				// returned by the config request.
				private void setUserInfo(QiYuConfEntity entity) {
					YSFUserInfo userInfo = new YSFUserInfo();
					userInfo.userId = UserProfileManger.getInstance(context).getId();
					userInfo.data = entity.data;
					Unicorn.setUserInfo(userInfo);
				}
	
	
				// Converts the holder's adapter position into an index into items through
				// positionResolver, because the adapter position and the data index are not
				// assumed to match.
				private int getPosition() {
					int originPosition = getAdapterPosition();
					return positionResolver.resolvePosition(ContactListAdapter.this, originPosition);
				}
			});
		}

		/**
		 * For type 5 rows the item's description and create_time are overwritten with the last
		 * Unicorn message when it has content, so that message also drives the time text, the dot
		 * test and the read time stored on click.
		 */
		public void bind(ActivitiesZoneContentEntity.Data data) {
			if(data != null) {
				if(5 == data.type){
					UnicornMessage queryLastMessage = Unicorn.queryLastMessage();
					if(null != queryLastMessage && !TextUtils.isEmpty(queryLastMessage.getContent())){
						data.description = queryLastMessage.getContent();
						data.create_time = queryLastMessage.getTime();
					}
				}
				ImageLoaderUtil.load(icon, data.image);
				ViewUtil.setText(title, data.title);
				ViewUtil.setText(content, data.description);
				// Rows whose title equals the online customer-service string never show a time.
				if(!title.getText().equals(content.getResources().getString(R.string.title_online_custom_service))){
					String tm = "";
					if(data.create_time > 0) {
						// create_time is in seconds and is scaled to milliseconds, e.g. 1500000000
						// becomes 1500000000000; a time of 0 or less leaves the text empty.
						tm = TimeUtil.getTimeShowString(data.create_time * 1000L, false);
					}
					ViewUtil.setText(time, tm);
				} else {
					ViewUtil.setText(time, "");
				}
				// Strict comparison: with a stored read time of 100, an item at 120 shows the dot
				// and an item at 100 does not.
				boolean showDot = data.create_time > unreadConfig.getReadTime(data.type);
				redDot.setVisibility( showDot ? View.VISIBLE : View.INVISIBLE);

				// For type 5 the read-time result is replaced: the dot shows when qiyuUnread is
				// set or Unicorn reports unread messages, and is hidden otherwise.
				if(5 == data.type){
					if(ContactListAdapter.this.qiyuUnread || Unicorn.getUnreadCount() > 0){
						redDot.setVisibility(View.VISIBLE);
					} else {
						redDot.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
}
