package com.tordezo.util.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Map;
import java.util.TreeMap;

/**
 * A RecyclerView adapter made of sections, shown in the order of their keys; it hands each row to
 * its section and turns list positions into positions within a section.
 */
public class ItemPositionResolver extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TreeMap<Integer, SimpleRecyclerAdapter> sections = new TreeMap<>();

    public ItemPositionResolver(Context context, LayoutInflater inflater) {
    }

    public void addSection(int key, SimpleRecyclerAdapter section) {
        sections.put(key, section);
        notifyDataSetChanged();
    }

    /**
     * The row's position within the given section, or -1 when the row is not one of its rows.
     */
    public int resolvePosition(SimpleRecyclerAdapter section, int adapterPosition) {
        int start = 0;
        for (SimpleRecyclerAdapter each : sections.values()) {
            if (each == section) {
                int position = adapterPosition - start;
                return position >= 0 && position < each.getDataItemCount() ? position : -1;
            }
            start += each.getDataItemCount();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (SimpleRecyclerAdapter section : sections.values()) {
            count += section.getDataItemCount();
        }
        return count;
    }

    /** The view type is the section's key. */
    @Override
    public int getItemViewType(int position) {
        for (Map.Entry<Integer, SimpleRecyclerAdapter> entry : sections.entrySet()) {
            if (position < entry.getValue().getDataItemCount()) {
                return entry.getKey();
            }
            position -= entry.getValue().getDataItemCount();
        }
        throw new IndexOutOfBoundsException("no row " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return sections.get(viewType).onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleRecyclerAdapter section = sections.get(getItemViewType(position));
        section.onBindItemViewHolder(holder, resolvePosition(section, position));
    }
}
