/*
 * Stand-in for a small list-adapter library that no registry serves under this name: only the
 * members the app calls. The views of one row, each looked up once by its id.
 */
package com.common.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderHelper {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    ViewHolderHelper(View itemView) {
        this.itemView = itemView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
