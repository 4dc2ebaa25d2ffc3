package com.tordezo.tool.adapter;

/**
 * The views of one row of a BaseListAdapter, kept in the row's tag.
 */
public class BaseViewHolder {
}
