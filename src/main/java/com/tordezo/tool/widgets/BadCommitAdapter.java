/*
 * Shows a rating's reasons as an expandable list. Groups are the entries of reasons.data, and each
 * group's own data list gives its children. Groups show their name in the group layout, which must
 * be a TextView. Children show their name in a child layout that must be a CheckBox. Ticking or
 * unticking a child passes that reason's id to the listener, if one is set.
 */
package com.tordezo.tool.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tordezo.http.entity.BadCommitItem;

/**
 * The reasons of a bad rating: each group a question, each child a reason to tick.
 */
public class BadCommitAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final BadCommitItem reasons;
    private final int groupLayout;
    private final int childLayout;
    /**
     * May stay null; changes are then ignored.
     */
    private OnReasonCheckListener listener;

    public BadCommitAdapter(Context context, BadCommitItem reasons, int groupLayout, int childLayout) {
        this.inflater = LayoutInflater.from(context);
        this.reasons = reasons;
        this.groupLayout = groupLayout;
        this.childLayout = childLayout;
    }

    public void setOnReasonCheckListener(OnReasonCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups, so the list shows nothing.
        return reasons.data == null ? 0 : reasons.data.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // Only called for existing groups, so reasons.data is not null here; a group with a null
        // list has no children.
        return reasons.data.get(group).data == null ? 0 : reasons.data.get(group).data.size();
    }

    @Override
    public Object getGroup(int group) {
        return reasons.data.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return reasons.data.get(group).data.get(child);
    }

    @Override
    public long getGroupId(int group) {
        // Ids are plain indexes, and hasStableIds returns false to match.
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
        // Reuses the recycled view when one is given; only its text changes.
        TextView title = (TextView) (view != null ? view : inflater.inflate(groupLayout, parent, false));
        title.setText(reasons.data.get(group).name);
        return title;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
        // A new CheckBox is inflated on every call, so a box's ticked state is not kept when the
        // list redraws.
        CheckBox box = (CheckBox) inflater.inflate(childLayout, parent, false);
        final BadCommitItem.Item reason = reasons.data.get(group).data.get(child);
        box.setText(reason.name);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (listener != null) {
                    // Fires on both ticking and unticking, with the same id; the listener cannot
                    // tell the two apart from this call.
                    listener.onReasonChecked(reason.id);
                }
            }
        });
        return box;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }

    public interface OnReasonCheckListener {
        void onReasonChecked(String content);
    }
}
