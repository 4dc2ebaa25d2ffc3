package com.tordezo.util.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One section of the rows of an ItemPositionResolver: it makes and fills its own rows, counted
 * from 0 within the section.
 */
public abstract class SimpleRecyclerAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final ItemPositionResolver positionResolver;

    public SimpleRecyclerAdapter(Context context, LayoutInflater inflater, ItemPositionResolver positionResolver) {
        this.context = context;
        this.inflater = inflater;
        this.positionResolver = positionResolver;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getDataItemCount();

    /**
     * Shows the section's rows anew.
     */
    public void notifyChanged() {
        positionResolver.notifyDataSetChanged();
    }

    public void refreshData() {
        notifyChanged();
    }
}
