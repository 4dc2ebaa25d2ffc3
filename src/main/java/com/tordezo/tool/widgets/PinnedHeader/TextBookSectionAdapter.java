/*
 * Lists textbook categories with pinned headers; each section has a header showing cName and type
 * and exactly one row holding a GridView of that section's books. Each bind creates a new
 * RecommendBookAdapter over the section's data and stype, and sets a click listener that opens
 * MaterialListActivity for unlocked books, using the same lock rule as RecommendBookAdapter.
 * Sections arrive through setSections, and a null list yields no sections.
 */
package com.tordezo.tool.widgets.PinnedHeader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tordezo.http.entity.TextBookDataEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.MaterialListActivity;
import com.tordezo.util.NumberUtil;

import java.util.ArrayList;

public class TextBookSectionAdapter extends SectionedBaseAdapter {

    private LayoutInflater inflater;
    /**
     * Empty until setSections supplies data; may be set to null, which the count methods treat as
     * no sections.
     */
    private ArrayList<TextBookDataEntity> sections = new ArrayList<>();
    private Context context;

    public TextBookSectionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setSections(ArrayList<TextBookDataEntity> sections) {
        this.sections = sections;
    }

    @Override
    public Object getItem(int section, int item) {
        return sections;
    }

    @Override
    public long getItemId(int section, int item) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getCountForSection(int i) {
        // One row per section: the whole section is drawn as a single grid.
        return sections == null ? 0 : 1;
    }

    @Override
    public View getItemView(final int sectionIndex, int itemIndex, View v, ViewGroup parent) {
        GridHolder gridHolder;
        if (v == null && inflater != null) {
            gridHolder = new GridHolder();
            v = inflater.inflate(R.layout.item_books_detailed, parent, false);
            gridHolder.gridView = v.findViewById(R.id.gridview);
            v.setTag(gridHolder);
        } else {
            // 从映射中getTag出ViewHolder
            gridHolder = (GridHolder) v.getTag();
        }
        // A fresh adapter per bind makes a recycled grid show this section's books and stype.
        RecommendBookAdapter recommendBookAdapter = new RecommendBookAdapter(context, sections.get(sectionIndex).data, sections.get(sectionIndex).stype);

        gridHolder.gridView.setAdapter(recommendBookAdapter);

        // Replaced on each bind, so the captured sectionIndex always matches the grid's current
        // section.
        gridHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转教材课程列表

                if (sections == null || sections.size() == 0) {
                    return;
                }
                String stype = sections.get(sectionIndex).stype;
                // Same unlock rule as the grid's lock icon: empty stype, "-1", or stype at least
                // tId. Example: stype "2" opens tId "2" but ignores a tap on tId "3" without any
                // message.
                if (TextUtils.isEmpty(stype) || NumberUtil.parseInt(stype, 0) >= NumberUtil.parseInt(sections.get(sectionIndex).data.get(position).tId, 0) || "-1".equals(stype)) {
                    Intent intent = new Intent(context, MaterialListActivity.class);
                    // The "stype" extra carries the tapped book's tId, not the section's stype.
                    intent.putExtra("stype", sections.get(sectionIndex).data.get(position).tId);
                    intent.putExtra("tName", sections.get(sectionIndex).data.get(position).tName);
                    intent.putExtra("isRecmd", sections.get(sectionIndex).data.get(position).isRcmd);
                    intent.putExtra("cName", sections.get(sectionIndex).cName);
                    intent.putExtra("isChange", false);
                    intent.putExtra("isFromTeacherDetail", false);
                    // With stype "-1", only the last book also sends its tId as "lastStype"; with
                    // four books that is position 3.
                    if ("-1".equals(stype) && position == sections.get(sectionIndex).data.size() - 1) {
                        intent.putExtra("lastStype", "" + sections.get(sectionIndex).data.get(position).tId);
                    }

                    context.startActivity(intent);
                }
            }
        });
        return v;
    }

    @Override
    public View getSectionHeaderView(int i, View v, ViewGroup parent) {
        SectionHeaderHolder sectionHeaderHolder;
        if (v == null) {
            sectionHeaderHolder = new SectionHeaderHolder();
            v = inflater.inflate(R.layout.item_book_header,
                    parent, false);
            sectionHeaderHolder.titleView = v.findViewById(R.id.tv_cName);
            sectionHeaderHolder.typeView = v.findViewById(R.id.tv_type);
            v.setTag(sectionHeaderHolder);
        } else {
            // 从映射中getTag出ViewHolder
            sectionHeaderHolder = (SectionHeaderHolder) v.getTag();
        }
        // Header text comes straight from the section's cName and type.
        sectionHeaderHolder.titleView.setText(sections.get(i).cName);
        sectionHeaderHolder.typeView.setText(sections.get(i).type);

        return v;
    }

    /**
     * Caches the grid view so recycled rows only swap its adapter.
     */
    class GridHolder {
        GridView gridView;
    }


    class SectionHeaderHolder {
        TextView titleView;
        TextView typeView;
    }
}
