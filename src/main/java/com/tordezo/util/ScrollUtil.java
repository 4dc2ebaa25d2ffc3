package com.tordezo.util;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

/**
 * Lets a pull-to-refresh start only while its list shows its top.
 */
public class ScrollUtil {

    public static void updateRefreshEnabled(AbsListView list, int firstVisibleItem, SwipeRefreshLayout refreshLayout) {
        boolean atTop = firstVisibleItem == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
        refreshLayout.setEnabled(atTop);
    }
}
