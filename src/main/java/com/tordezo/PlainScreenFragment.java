/*
 * Builds its view in code as one padded TextView: the title from getTitleResId(), then each
 * argument on its own line as "name: value", with the names sorted.
 */
package com.tordezo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.TreeSet;

/**
 * A fragment in its smallest form: its title and the values it was handed, one "name: value" line
 * each.
 */
public abstract class PlainScreenFragment extends BaseFragment {

    protected abstract int getTitleResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // 16 dp in pixels; at density 2 the padding is 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        StringBuilder text = new StringBuilder(getString(getTitleResId()));
        Bundle args = getArguments();
        if (args != null) {
            // Sorting the names keeps the lines in the same order whatever order the Bundle
            // returns.
            for (String name : new TreeSet<>(args.keySet())) {
                text.append('\n').append(name).append(": ").append(args.get(name));
            }
        }
        view.setText(text);
        return view;
    }
}
