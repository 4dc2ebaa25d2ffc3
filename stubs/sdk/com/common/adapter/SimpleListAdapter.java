/*
 * Stand-in for a small list-adapter library that no registry serves under this name: only the
 * members the app calls, written from its callers. A ListView adapter over a list of T: each row
 * is the given layout, filled by bindView through a ViewHolderHelper.
 */
package com.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<T> items = new ArrayList<>();

    public SimpleListAdapter(Context context, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    protected abstract void bindView(ViewHolderHelper holder, T item);

    public void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
    }

    public void clear() {
        items.clear();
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
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            convertView.setTag(new ViewHolderHelper(convertView));
        }
        bindView((ViewHolderHelper) convertView.getTag(), getItem(position));
        return convertView;
    }
}
