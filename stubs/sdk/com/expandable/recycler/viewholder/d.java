/*
 * Stand-in for a renamed expandable RecyclerView library that no registry serves under this name:
 * the members the app calls keep the names it calls them by; the rest is written from its callers.
 * Parent rows expand to show their child rows below them and collapse to hide them.
 */
package com.expandable.recycler.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of a parent row: a tap toggles it. b() tells whether it is expanded, a(boolean) sets
 * that, and b(boolean) hears of each toggle (true when it collapses).
 */
public class d extends RecyclerView.ViewHolder implements View.OnClickListener {
    private boolean expanded;
    private ExpansionListener listener;

    public d(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public boolean b() {
        return expanded;
    }

    public void a(boolean expanded) {
        this.expanded = expanded;
    }

    public void b(boolean collapsing) {
    }

    @Override
    public void onClick(View v) {
        boolean collapsing = expanded;
        a(!collapsing);
        b(collapsing);
        if (listener != null) {
            listener.onExpansionChanged(getAdapterPosition(), !collapsing);
        }
    }

    public void setExpansionListener(ExpansionListener listener) {
        this.listener = listener;
    }

    public interface ExpansionListener {
        void onExpansionChanged(int adapterPosition, boolean expanded);
    }
}
