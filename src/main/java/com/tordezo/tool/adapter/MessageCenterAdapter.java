/*
 * Lists messages of one msgType, showing each message's title, formatted time, content and an
 * unread indicator. Tapping a row marks it read, posts an ActivitiesRefreshEvent and opens the
 * message. A message without a url opens as plain text; one with a url opens in the web view. Only
 * the first tap on an unread message calls the server; markAllAsRead changes local flags only.
 */
package com.tordezo.tool.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.tordezo.event.ActivitiesRefreshEvent;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.ApiCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.MessagesEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.PlainMessageActivity;
import com.tordezo.tool.activity.WebViewActivity;
import com.tordezo.util.DateUtil;

public class MessageCenterAdapter extends BaseListAdapter<MessagesEntity.Data> {

    private Context context;
    /**
     * Stamped onto each item during bind and click, so reportRead and PlainMessageActivity both
     * see the list's type.
     */
    private int msgType;

    public MessageCenterAdapter(Context context, int msgType) {
        super(context);
        this.context = context;
        this.msgType = msgType;
    }

    @Override
    protected int getItemLayoutId(int p) {
        return R.layout.item_message_center_message;
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, int p) {
        MessageViewHolder holder = new MessageViewHolder();
        holder.itemView = view;
        holder.title = view.findViewById(R.id.item_title);
        holder.message = view.findViewById(R.id.item_message);
        holder.time = view.findViewById(R.id.item_time);
        holder.readIndicator = view.findViewById(R.id.is_has_read);

        return holder;
    }

    @Override
    protected void bindViewHolder(int p, MessagesEntity.Data data, BaseViewHolder h) {
        super.bindViewHolder(p, data, h);

        if(data != null) {
            data.msgType = msgType;
            MessageViewHolder holder = (MessageViewHolder) h;
            holder.title.setText(data.title);
            holder.time.setText(DateUtil.formatTime(data.createTime));
            // A recycled row starts with link detection off.
            holder.message.setAutoLinkMask(0);
            // Clearing the movement method as well keeps a recycled row from handling link touches
            // for plain content.
            holder.message.setMovementMethod(null);
            holder.message.setText(data.content);
            if (data.content.contains("http")) {
                holder.message.setAutoLinkMask(Linkify.WEB_URLS);
                holder.message.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Set both ways on every bind, because holders are reused between read and unread
            // messages.
            if(data.display == MessagesEntity.Data.MESSAGE_IS_READ ) {
                holder.readIndicator.setVisibility(View.GONE);
            }else {
                holder.readIndicator.setVisibility(View.VISIBLE);

            }

        }
    }


    @Override
    protected void onItemClick(int p, MessagesEntity.Data data, BaseViewHolder h) {
        if(data != null) {
            data.msgType = msgType;
            MessageViewHolder holder = (MessageViewHolder) h;
            markAsRead(data, holder);
            if(TextUtils.isEmpty(data.url)) {
                Intent intent = new Intent(context, PlainMessageActivity.class);
                intent.putExtra("data", data);
                context.startActivity(intent);
            } else {
                WebViewActivity.WebLaunchConfig config = new WebViewActivity.WebLaunchConfig(data.url, data.title);
                WebViewActivity.startWithConfig(context, config);
            }
        }
    }

    private void markAsRead(MessagesEntity.Data data, MessageViewHolder holder) {
        // The server is told only on the transition from unread to read, so repeated taps do not
        // resend the report. The event is still posted and the indicator hidden on each tap.
        if (data.display != MessagesEntity.Data.MESSAGE_IS_READ) {
            reportRead(data);
            data.display = MessagesEntity.Data.MESSAGE_IS_READ;
        }
        postReadEvent();
        holder.readIndicator.setVisibility(View.GONE);
    }

    /**
     *全部标记为已读
     */
    public void markAllAsRead() {
        // Only local flags change and no server request is made. notifyDataSetChanged then rebinds
        // every row, hiding all indicators.
        for(MessagesEntity.Data d : dataList) {
            d.display = MessagesEntity.Data.MESSAGE_IS_READ;
        }
        notifyDataSetChanged();
    }

    private void reportRead(MessagesEntity.Data data) {
        // Both callbacks ignore the result, so the local read flag is set whether or not the
        // server call succeeds.
        if(context != null) {
            ApiClient.getInstance().markMessageRead(context, data.id, data.msgType,  new ApiCallback<BaseEntity>() {

                @Override
                public void onSuccess(BaseEntity entity) {
                }

                @Override
                public void onFailed(BaseEntity entity) {
                }
            });
        }
    }

    private void postReadEvent() {
        // Posted on the default EventBus on every tap, including taps on messages already read.
        ActivitiesRefreshEvent event = new ActivitiesRefreshEvent();
        event.refresh = false;//消息已读通知
        de.greenrobot.event.EventBus.getDefault().post(event);

    }

    /**
     * View references filled in createViewHolder; itemView is also stored there so the row view is
     * kept with its holder.
     */
    class MessageViewHolder extends BaseViewHolder {
        public TextView title;
        public TextView message;
        public TextView time;
        public View readIndicator;
    }
}
