/*
 * RecyclerView adapter over a growing list of chat rows: addItem appends and announces the new
 * last position, and every row is inflated from the same text layout. Binding mirrors the row for
 * the user's own messages, loads the sender's picture and shows the translation only when its
 * status is 2 and a translation is present. A long click hands the row's position at that moment
 * and its item to whichever listener is set when the click happens.
 */
package com.tordezo.teach.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordezo.teach.entity.ChatItem;
import com.tordezo.teach.entity.TextChatItem;
import com.tordezo.tool.R;
import com.tordezo.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a class's chat: one's own on the right, the others' on the left, each with its
 * sender's picture and, once asked, its translation.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<ChatItem> items = new ArrayList<>();
    private OnItemLongClickListener longClickListener;

    public ChatAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addItem(ChatItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_chat_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Every item is cast to TextChatItem, so any other ChatItem subclass in the list throws
        // ClassCastException when its row is bound.
        final TextChatItem item = (TextChatItem) items.get(position);
        ((LinearLayout) holder.itemView).setGravity(item.isMine ? Gravity.RIGHT : Gravity.LEFT);
        ((LinearLayout) holder.itemView).setLayoutDirection(item.isMine ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        ImageLoaderUtil.load(holder.avatar, item.avatarUrl);
        holder.avatar.setTag(item.avatarUrl);
        holder.text.setText(item.text);
        boolean translated = item.translateStatus == 2 && item.translation != null;
        holder.translation.setVisibility(translated ? View.VISIBLE : View.GONE);
        // The text is cleared when hidden so a recycled holder does not carry an earlier row's
        // translation.
        holder.translation.setText(translated ? item.translation : "");
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    // getAdapterPosition is read at click time, so rows inserted above are
                    // accounted for; it is NO_POSITION (-1) while the row is being removed.
                    longClickListener.onItemLongClick(holder.getAdapterPosition(), item);
                }
                // Returns true even with no listener set, so the long click is consumed in every
                // case.
                return true;
            }
        });
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, ChatItem item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView text;
        final TextView translation;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.chat_avatar);
            text = view.findViewById(R.id.chat_text);
            translation = view.findViewById(R.id.chat_translation);
        }
    }
}
