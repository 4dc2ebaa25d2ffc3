/*
 * Shows the user's course packs in an expandable list, with each pack card above its lesson rows,
 * and supports pull to refresh. onViewCreated finds the views, applies any stored toolbar
 * background and starts the first load with the spinner showing. onRefresh asks the server for
 * packs, and showPacks numbers the packs and sets a new adapter whose child rows find their pack
 * by walking up the list. The spinner is stopped in onFinish, after either outcome.
 */
package com.tordezo.business.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.tordezo.BaseFragment;
import com.tordezo.business.home.PackCardHolder;
import com.tordezo.business.home.PackViewHolder;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.biz.BizPackListEntity;
import com.tordezo.tool.R;

import java.util.ArrayList;

/**
 * The business tab: the user's course packs, each a card above its lessons. A card opens the
 * pack's units, a lesson its learn circle.
 */
public class BizHomePackListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Can be set before the view exists. onViewCreated applies it once topBar has been found.
     */
    private Drawable toolbarBackground;
    private View topBar;
    private RecyclerView packList;
    private SwipeRefreshLayout refreshLayout;

    public void setToolbarBackground(Drawable background) {
        toolbarBackground = background;
    }

    public Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    public void applyToolbarBackground(Drawable background) {
        // A null background is ignored, and so is any call made before the view exists. In both
        // cases the stored background stays as it was.
        if (topBar != null && background != null) {
            toolbarBackground = background;
            topBar.setBackground(background);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_biz_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = view.findViewById(R.id.biz_topbar);
        applyToolbarBackground(toolbarBackground);
        packList = view.findViewById(R.id.recycler_view);
        packList.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);
        // setRefreshing does not call the listener, so the load is started directly on the next
        // line.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Cleared first so the empty page shows only when this load returns no packs.
        viewBinder.hideEmptyView();
        ApiClient.getInstance().getBizPackList(getContext(), new HttpCallback<BizPackListEntity>() {
            @Override
            public void onSuccess(BizPackListEntity entity) {
                // A reply with no data is shown as an empty list, which clears the old rows and
                // shows the empty page.
                showPacks(entity.data == null ? new ArrayList<BizPackListEntity.BizPack>() : entity.data);
            }

            @Override
            public void onFinish() {
                // May be null if the reply arrives before the view has been created.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void showPacks(final ArrayList<BizPackListEntity.BizPack> packs) {
        // The reply may arrive after the view is destroyed; the adapter and empty view would then
        // belong to a dead layout.
        if (getView() == null) {
            return;
        }
        for (int i = 0; i < packs.size(); i++) {
            // Each pack records its own index and the total count. With three packs, they get
            // indexes 0, 1 and 2 and a packCount of 3.
            packs.get(i).index = i;
            packs.get(i).packCount = packs.size();
        }
        if (packs.isEmpty()) {
            // The adapter is still replaced below, so the rows from an earlier load do not stay on
            // screen.
            viewBinder.showEmptyView();
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        packList.setAdapter(new ExpandableRecyclerAdapter<PackCardHolder, PackViewHolder>(packs) {
            @Override
            public PackCardHolder onCreateParentViewHolder(ViewGroup parent) {
                return new PackCardHolder(inflater.inflate(R.layout.item_biz_pack_card, parent, false));
            }

            @Override
            public PackViewHolder onCreateChildViewHolder(ViewGroup parent) {
                return new PackViewHolder(inflater.inflate(R.layout.item_biz_pack_lesson, parent, false));
            }

            @Override
            public void onBindParentViewHolder(PackCardHolder holder, int position, ParentListItem item) {
                holder.bind((BizPackListEntity.BizPack) item, position);
            }

            @Override
            public void onBindChildViewHolder(PackViewHolder holder, int position, Object child) {
                // The pack of a lesson row is the nearest pack row above it.
                int row = position;
                // Lesson rows are listed under their own pack, so walking upward always reaches
                // that pack's row before going further.
                while (!(getListItem(row) instanceof ParentWrapper)) {
                    row--;
                }
                BizPackListEntity.BizPack pack = (BizPackListEntity.BizPack) ((ParentWrapper) getListItem(row)).getParentListItem();
                // The lesson's index within its own pack, not its row in the whole list.
                holder.bind(pack, (BizPackListEntity.BizPackItem) child, pack.items.indexOf(child));
            }
        });
    }
}
