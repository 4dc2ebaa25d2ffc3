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
 * createViewHolder and fill them in bindViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    protected abstract int getItemLayoutId(int position);

    protected abstract BaseViewHolder createViewHolder(View view, int position);

    protected void bindViewHolder(int position, T item, BaseViewHolder holder) {
    }

    public void addAll(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayoutId(position), parent, false);
            holder = createViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        bindViewHolder(position, getItem(position), holder);
        return convertView;
    }
}
