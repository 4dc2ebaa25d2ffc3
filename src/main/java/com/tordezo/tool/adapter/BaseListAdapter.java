/*
 * Adapts a list of T to a ListView. Each new row is built once from the subclass's layout and its
 * views are found by createViewHolder. The holder is stored in the row's tag, so a recycled row
 * skips inflating and searching again. bindViewHolder then fills the row for its position, and a
 * tap on the row calls onItemClick with that row's position, item and holder.
 */
package com.tordezo.tool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of T: subclasses name the row layout, find its views once in
 * createViewHolder and fill them in bindViewHolder; a tap on a row goes to onItemClick.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> dataList = new ArrayList<>();
    private final LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only asked when a new row is inflated; a recycled row keeps the layout it was first built
     * with.
     */
    protected abstract int getItemLayoutId(int position);

    protected abstract BaseViewHolder createViewHolder(View view, int position);

    protected void bindViewHolder(int position, T item, BaseViewHolder holder) {
    }

    protected void onItemClick(int position, T item, BaseViewHolder holder) {
    }

    /**
     * The list must not be null; its items go after the current ones, and the list view is told to
     * redraw.
     */
    public void addAll(List<T> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids shift when items are added before a row or the list
        // is cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        // convertView is null only when the ListView has no row to recycle; otherwise the holder
        // made for that row is read back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayoutId(position), parent, false);
            holder = createViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        // Final copies let the click listener capture this position and holder.
        final BaseViewHolder rowHolder = holder;
        final int row = position;
        // The listener is set on every call because a recycled row may now show another position;
        // keeping the old one would report the wrong item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(row, getItem(row), rowHolder);
            }
        });
        bindViewHolder(position, getItem(position), holder);
        return convertView;
    }
}
