/*
 * Loads a course pack's units for the pack id in the intent and shows them in an expandable list.
 * After the server replies, showUnits sets the title and description, numbers each unit, marks
 * which one is current and builds the adapter, whose rows are drawn by UnitHolder. Child rows are
 * blank views, so all content comes from the unit rows.
 */
package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.tordezo.BaseToolbarActivity;
import com.tordezo.business.home.UnitHolder;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.biz.BizUnitListEntity;
import com.tordezo.tool.R;

/**
 * The units of a course pack: a tap on a unit shows its description, or for a certificate test
 * unit opens its class.
 */
public class BizHomeUnitListActivity extends BaseToolbarActivity {
    private static final String EXTRA_PACK_ID = "pack_id";
    private static final String EXTRA_IS_ACTIVE = "is_active";

    /**
     * The pack id is what onCreate sends to the server; isActive is stored beside it under its own
     * key.
     */
    public static Intent newIntent(Context context, int packId, int isActive) {
        return new Intent(context, BizHomeUnitListActivity.class).putExtra(EXTRA_PACK_ID, packId)
                .putExtra(EXTRA_IS_ACTIVE, isActive);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_biz_unit_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView units = $(R.id.recycler_view);
        units.setLayoutManager(new LinearLayoutManager(this));
        // A missing pack id is read as 0 and still sent.
        ApiClient.getInstance().getBizUnitList(this, getIntent().getIntExtra(EXTRA_PACK_ID, 0), new HttpCallback<BizUnitListEntity>() {
            @Override
            public void onSuccess(BizUnitListEntity entity) {
                // The reply can arrive after the screen is closed; building views then is skipped,
                // as is a reply with no data.
                if (entity.data != null && !destroyed) {
                    showUnits(units, entity.data);
                }
            }
        });
    }

    private void showUnits(RecyclerView units, final BizUnitListEntity.Data data) {
        setTitle(data.name);
        ((TextView) $(R.id.tv_pack_description)).setText(data.description);
        // Stays -1 when no unit's id matches curUnit. If several match, the last one wins.
        int current = -1;
        for (int i = 0; i < data.list.size(); i++) {
            // Each unit records its own index. For units with ids 5, 8 and 9 and curUnit 8, the
            // positions are 0, 1 and 2 and current is 1.
            data.list.get(i).position = i;
            if (data.list.get(i).id == data.curUnit) {
                current = i;
            }
        }
        for (BizUnitListEntity.UnitEntity unit : data.list) {
            // Every unit gets the same current index, so a holder can compare it with the unit's
            // own position without needing the whole list.
            unit.currentUnitPosition = current;
        }
        units.setAdapter(new ExpandableRecyclerAdapter<UnitHolder, ChildViewHolder>(data.list) {
            @Override
            public UnitHolder onCreateParentViewHolder(ViewGroup parent) {
                return new UnitHolder(getLayoutInflater().inflate(R.layout.item_biz_unit, parent, false));
            }

            @Override
            public ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
                return new ChildViewHolder(new View(parent.getContext()));
            }

            @Override
            public void onBindParentViewHolder(UnitHolder holder, int position, ParentListItem item) {
                // The pack data goes with each unit so the holder can use pack-level fields.
                holder.bind((BizUnitListEntity.UnitEntity) item, position, data);
            }

            @Override
            public void onBindChildViewHolder(ChildViewHolder holder, int position, Object child) {
            }
        });
    }
}
