/*
 * Stand-in for a renamed expandable RecyclerView library that no registry serves under this name:
 * the members the app calls keep the names it calls them by; the rest is written from its callers.
 * Parent rows expand to show their child rows below them and collapse to hide them.
 */
package com.expandable.recycler.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The holder of a child row. */
public class b extends RecyclerView.ViewHolder {

    public b(View itemView) {
        super(itemView);
    }
}
