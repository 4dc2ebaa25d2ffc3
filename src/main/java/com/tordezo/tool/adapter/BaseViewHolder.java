package com.tordezo.tool.adapter;

import android.view.View;

/**
 * The views of one row of a BaseListAdapter, kept in the row's tag.
 */
public class BaseViewHolder {
    public View itemView;
}
