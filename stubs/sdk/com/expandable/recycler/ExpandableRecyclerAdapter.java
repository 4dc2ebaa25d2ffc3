/*
 * Stand-in for a renamed expandable RecyclerView library that no registry serves under this name:
 * the members the app calls keep the names it calls them by; the rest is written from its callers.
 * Parent rows expand to show their child rows below them and collapse to hide them.
 */
package com.expandable.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.expandable.recycler.model.ExpandableItem;
import com.expandable.recycler.viewholder.b;
import com.expandable.recycler.viewholder.d;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of parent items, each followed by its children while it is expanded.
 */
public abstract class ExpandableRecyclerAdapter<P extends d, C extends b> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private final List<? extends ExpandableItem> parents;
    private final Set<ExpandableItem> expanded = new HashSet<>();
    /** The shown rows: a parent item, or a child as {parent, child}. */
    private final List<Object> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<? extends ExpandableItem> parents) {
        this.parents = parents;
        for (ExpandableItem parent : parents) {
            if (parent.isInitiallyExpanded()) {
                expanded.add(parent);
            }
        }
        buildRows();
    }

    public abstract P onCreateParentViewHolder(ViewGroup parent);

    public abstract C onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindParentViewHolder(P holder, int parentIndex, ExpandableItem item);

    public abstract void onBindChildViewHolder(C holder, ExpandableItem parent, Object child);

    private void buildRows() {
        rows.clear();
        for (ExpandableItem parent : parents) {
            rows.add(parent);
            if (expanded.contains(parent) && parent.getChildItemList() != null) {
                for (Object child : parent.getChildItemList()) {
                    rows.add(new Object[]{parent, child});
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof ExpandableItem ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHILD) {
            return onCreateChildViewHolder(parent);
        }
        P holder = onCreateParentViewHolder(parent);
        holder.setExpansionListener(new d.ExpansionListener() {
            @Override
            public void onExpansionChanged(int adapterPosition, boolean expand) {
                ExpandableItem item = (ExpandableItem) rows.get(adapterPosition);
                if (expand) {
                    expanded.add(item);
                } else {
                    expanded.remove(item);
                }
                buildRows();
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ExpandableItem) {
            P parentHolder = (P) holder;
            parentHolder.a(expanded.contains(row));
            onBindParentViewHolder(parentHolder, parents.indexOf(row), (ExpandableItem) row);
        } else {
            Object[] pair = (Object[]) row;
            onBindChildViewHolder((C) holder, (ExpandableItem) pair[0], pair[1]);
        }
    }
}
