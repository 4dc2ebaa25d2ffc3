/*
 * Shows a list of materials fetched with ApiClient.getMaterials. The list loads once when the view
 * is created and again whenever the user pulls down from the top. Each successful response
 * replaces the adapter's data; a failure only stops the spinner and then runs the base callback's
 * failure handling.
 */
package com.tordezo.tool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordezo.BaseFragment;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.MaterialEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.widgets.PinnedHeader.MaterialAdapter;
import com.tordezo.tool.widgets.PinnedHeader.PinnedHeaderListView;
import com.tordezo.tool.widgets.SwipyRefresh.SwipyRefreshLayout;
import com.tordezo.tool.widgets.SwipyRefresh.SwipyRefreshLayoutDirection;

public class OtherFragment extends BaseFragment {
    private SwipyRefreshLayout refreshLayout;
    private PinnedHeaderListView list;
    private MaterialAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // any container.
        return inflater.inflate(R.layout.fragment_book_other, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.SwipyRefresh_Other);
        list = view.findViewById(R.id.list_other);

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads; pulls in any other direction start no request.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadMaterials();
                }
            }
        });

        adapter = new MaterialAdapter(getActivity());
        list.setAdapter(adapter);

        loadMaterials();
    }

    private void loadMaterials() {
        ApiClient.getInstance().getMaterials(getContext(), new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity object) {
                handleMaterials((MaterialEntity) object);
            }

            public void handleMaterials(MaterialEntity data) {
                // A response that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }

                refreshLayout.setRefreshing(false);
                // A null data field keeps the list's previous contents while the spinner stops.
                if (data.data != null) {
                    adapter.setData(data.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(BaseEntity error) {
                // The failure path also stops only when the fragment is still attached; the base
                // class then handles the error.
                if (getActivity() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                super.onFailed(error);
            }

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
            }
        });
    }

}
