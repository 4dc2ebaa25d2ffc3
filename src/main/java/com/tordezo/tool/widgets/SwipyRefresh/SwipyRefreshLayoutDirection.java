package com.tordezo.tool.widgets.SwipyRefresh;

/**
 * Where a refresh was pulled from.
 */
public enum SwipyRefreshLayoutDirection {
    TOP
}
