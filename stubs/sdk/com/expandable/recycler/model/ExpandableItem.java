/*
 * Stand-in for a renamed expandable RecyclerView library that no registry serves under this name:
 * the members the app calls keep the names it calls them by; the rest is written from its callers.
 * Parent rows expand to show their child rows below them and collapse to hide them.
 */
package com.expandable.recycler.model;

import java.util.List;

/** A parent row's item: its children, and whether it starts expanded. */
public interface ExpandableItem {
    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
