/*
 * Stand-in for a renamed expandable RecyclerView library that no registry serves under this name:
 * the members the app calls keep the names it calls them by; the rest is written from its callers.
 * Parent rows expand to show their child rows below them and collapse to hide them.
 */
package com.expandable.list.model;

import java.util.List;

/** A group of child items, as ExpandableItem in the list flavour of the library. */
public interface ExpandableGroup {
    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
