/*
 * Shows the other materials through the shared textbook section adapter.
 */
package com.tordezo.tool.widgets.PinnedHeader;

import android.content.Context;

import com.tordezo.http.entity.TextBookDataEntity;

import java.util.ArrayList;

/**
 * The user's other materials, section by section.
 */
public class MaterialAdapter extends TextBookSectionAdapter {

    public MaterialAdapter(Context context) {
        super(context);
    }

    /**
     * Passes the sections straight to setSections.
     */
    public void setData(ArrayList<TextBookDataEntity> data) {
        setSections(data);
    }
}
