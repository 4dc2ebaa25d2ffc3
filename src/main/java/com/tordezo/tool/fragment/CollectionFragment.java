/*
 * Shows the user's textbook collection in a pinned-header list with a pull-from-top refresh. The
 * list also reloads when the string LOAD_COLLECTION_EVENT is posted on EventBus. onViewCreated
 * wires the views and adapter, then calls loadCollection, which is also what the refresh and the
 * event run. The callback stops the spinner, toggles a text empty view and sets the adapter data.
 * Results that arrive after the fragment has left its activity change no views. The EventBus
 * registration is made in onCreateView and removed in onDestroy.
 */
package com.tordezo.tool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordezo.BaseFragment;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.MaterialEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.widgets.PinnedHeader.CollectionAdapter;
import com.tordezo.tool.widgets.PinnedHeader.PinnedHeaderListView;
import com.tordezo.tool.widgets.SwipyRefresh.SwipyRefreshLayout;
import com.tordezo.tool.widgets.SwipyRefresh.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

public class CollectionFragment extends BaseFragment {
    /**
     * Every String posted to the default EventBus reaches onEvent, but only this exact value
     * triggers a reload.
     */
    public static String LOAD_COLLECTION_EVENT = "fresh.loadTextbookCollection";
    private SwipyRefreshLayout refreshLayout;
    private PinnedHeaderListView listView;
    private CollectionAdapter adapter;
    private TextView emptyView;

    public void onEvent(String event){
        if(event.equals(LOAD_COLLECTION_EVENT)){
            viewBinder.hideEmptyView();
            loadCollection();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Registered with the first view and unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            // onCreateView runs again whenever the view is recreated, and EventBus rejects
            // registering the same subscriber twice. The registration stays in place until
            // onDestroy.
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_book_collection, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.SwipyRefresh_Collection);
        listView = view.findViewById(R.id.list_collection);
        emptyView = view.findViewById(R.id.tv_no_data_collection);
        // A new adapter is made for each created view, so rows from an earlier view are not
        // carried over.
        adapter = new CollectionAdapter(getActivity());

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                viewBinder.hideEmptyView();
                // Pulls from other directions only hide the empty view; no request is sent.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadCollection();
                }
            }
        });

        listView.setAdapter(adapter);

        loadCollection();

    }



    private void loadCollection() {
        ApiClient.getInstance().getTextbookCollection(getContext(), new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                MaterialEntity listEntity = (MaterialEntity) entity;
                handleSuccess(listEntity);
            }

            public void handleSuccess(MaterialEntity result) {

                // A null activity means the fragment is detached. In that case the views are not
                // touched.
                if (getActivity() != null) {
                    refreshLayout.setRefreshing(false);

                    // The text view is set INVISIBLE rather than GONE, so it keeps its space. Null
                    // data shows the text. An empty non-null list hides the text but still shows
                    // the viewBinder empty view just below.
                    if(result.data==null){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    if (getActivity() != null) {
                        adapter.setData(result.data);

                        adapter.notifyDataSetChanged();
                    }

                    if (result.data == null
                            || result.data.isEmpty()) {
                        showEmptyState();
                    }
                }
            }

            @Override
            public void onFailed(BaseEntity entity) {
                if (getActivity() != null) {
                    refreshLayout.setRefreshing(false);
                    // The text shows only when no rows are left, so a failed refresh over a loaded
                    // list keeps the rows visible.
                    if(adapter!=null){
                        if(adapter.getCount()<1){
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }
                // super.onFailed runs after the local view updates, whether or not the fragment is
                // still attached.
                super.onFailed(entity);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
            }
        });
    }

    private void showEmptyState() {
        viewBinder.showEmptyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
