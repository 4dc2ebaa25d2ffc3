/*
 * Builds one vertical block for a question: its title followed by a checkbox per option. The
 * options map names to ids. Ticking a box adds the option's id to the caller's set and unticking
 * removes it, so the set always holds the ids of the ticked boxes.
 */
package com.tordezo.tool.widgets;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A question of a low rating with its options (name to id); a ticked option's id joins the
 * chosen set.
 */
public class BadValueSelector {
    private final Context context;
    private final String title;
    private final Map<String, String> options;

    public BadValueSelector(Context context, String title, Map<String, String> options) {
        this.context = context;
        this.title = title;
        // Copies into a TreeMap, so boxes appear sorted by option name in string order and later
        // changes to the caller's map have no effect.
        this.options = new TreeMap<>(options);
    }

    /**
     * The caller owns the selected set and reads it when the form is sent; boxes start unticked
     * and the set is not cleared here.
     */
    public View buildView(final Set<Object> selected) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        view.addView(titleView);
        for (final Map.Entry<String, String> option : options.entrySet()) {
            CheckBox box = new CheckBox(context);
            box.setText(option.getKey());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // With options {"Late"="2", "Noise"="1"}, ticking "Noise" adds "1", and
                    // unticking it removes "1" again.
                    if (checked) {
                        selected.add(option.getValue());
                    } else {
                        selected.remove(option.getValue());
                    }
                }
            });
            view.addView(box);
        }
        return view;
    }
}
