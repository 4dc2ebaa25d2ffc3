/*
 * Shows a list of purchasable course price entries fetched from the server and opens a purchase
 * screen for the tapped entry. onActivityCreated builds the adapter, binds it to the list, starts
 * loadPriceList and attaches the click handler. loadPriceList shows a progress dialog and clears
 * the error and empty views. On success it fills the shared adapter; on failure it shows either
 * the network error view or a toast. The retry button wired in onViewCreated runs the same load
 * again.
 */
package com.tordezo.tool.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordezo.BaseFragment;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.BuyCoursePriceListEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.ChooseBuyBusinessDetailActivity;
import com.tordezo.tool.activity.ChooseBuyCourseDetailActivity;
import com.tordezo.tool.activity.ChooseBuyEuropePackageActivity;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.common.adapter.SimpleListAdapter;
import com.common.adapter.ViewHolderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class BuyPackageFragment extends BaseFragment {
    /**
     * Created in onActivityCreated before the first load. It holds the rows from the last
     * successful load, and its row count decides in handleError whether a failure shows the error
     * view or a toast.
     */
    private SimpleListAdapter<BuyCoursePriceListEntity.CoursePriceData> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied. The list
        // inside it is later looked up through the activity rather than through this view.
        View parentView = inflater.inflate(R.layout.activity_buy_acoin, null);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button is optional in the layout. A tap clears the error view and repeats the same
        // request.
        if (viewBinder.retryButton != null) {
            viewBinder.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewBinder.hideErrorView();
                    loadPriceList();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Found through the activity's view tree, which contains this fragment's view once
        // onActivityCreated runs.
        ListView listView = (ListView)getActivity().findViewById(R.id.lv_buy_acoin);
        adapter = new SimpleListAdapter<BuyCoursePriceListEntity.CoursePriceData>(getActivity(), R.layout.item_lv_buy_a_coin) {
            @Override
            protected void bindView(ViewHolderHelper holder,
                              BuyCoursePriceListEntity.CoursePriceData item) {
                ImageView ivContent = (ImageView) holder.getView(R.id.image_content);
                // No image request is made for an empty URL. For a non-empty URL the loading
                // drawable shows until the image arrives.
                if(!TextUtils.isEmpty(item.image)) {
                    ImageLoader.getInstance().displayImage(item.image, ivContent,
                            ImageLoaderUtil.buildOptions(R.drawable.price_list_loading));
                }
                TextView tvPriceIntroduction = (TextView) holder.getView(R.id.tv_price_introduction);
                if(!TextUtils.isEmpty(item.title)) {
                    tvPriceIntroduction.setText(item.title);
                }
            }
        };
        listView.setAdapter(adapter);
        // The load starts only after the adapter is attached, so handleSuccess always has an
        // adapter to fill.
        loadPriceList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                BuyCoursePriceListEntity.CoursePriceData item = null;
                // Guards against a tap before any data has loaded. The position is used directly
                // as the adapter index because no header rows are added.
                if (adapter != null && adapter.getCount() != 0) {
                    item = adapter.getItem(position);
                }
                if (null != item) {
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("catalog",item.catalog);
                    map.put("type",item.buy_type);
                    // The analytics event records the tapped entry's catalog and buy_type before
                    // any navigation.
                    MobclickAgent.onEvent(view.getContext(), "settings_buy_class_item",map);

                    // Branch order matters here. If buy_type equals BUY_TYPE, the business screen
                    // opens whatever the catalog is. Otherwise, a Europe or Philippines catalog
                    // with package type opens the package screen. Anything else opens course
                    // detail. Example: catalog EUROPE_CATALOG, type COURSE_TYPE_PACKAGE and any
                    // other buy_type opens ChooseBuyEuropePackageActivity with catalog and type
                    // extras.
                    if(BuyCoursePriceListEntity.BUY_TYPE.equals(item.buy_type)){
                        // The business screen receives no extras, unlike the other three branches.
                        Intent intent = new Intent(getActivity(), ChooseBuyBusinessDetailActivity.class);
                        startActivity(intent);
                    } else if (BuyCoursePriceListEntity.EUROPE_CATALOG.equals(item.catalog)
                            && BuyCoursePriceListEntity.COURSE_TYPE_PACKAGE.equals(item.type)) {
                        Intent intent = new Intent(getActivity(), ChooseBuyEuropePackageActivity.class);
                        intent.putExtra("catalog", item.catalog);
                        intent.putExtra("type", item.type);
                        startActivity(intent);
                    } else if (BuyCoursePriceListEntity.PHILIPPINES_CATALOG.equals(item.catalog)
                            && BuyCoursePriceListEntity.COURSE_TYPE_PACKAGE.equals(item.type)) {
                        Intent intent = new Intent(getActivity(), ChooseBuyEuropePackageActivity.class);
                        intent.putExtra("catalog", item.catalog);
                        intent.putExtra("type", item.type);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), ChooseBuyCourseDetailActivity.class);
                        intent.putExtra("catalog", item.catalog);
                        intent.putExtra("type", item.type);
                        startActivity(intent);
                    }

                }
            }
        });
    }

    private void loadPriceList() {
        // A new dialog is made on each call and captured for the callback. It is cancelled in both
        // the success and failure paths.
        final Dialog dialog = DialogUtil.createProgressDialog(getActivity(),
                getString(R.string.wait_teacher_tools), true);
        dialog.show();
        viewBinder.hideErrorView();
        viewBinder.hideEmptyView();
        ApiClient.getInstance().getCoursePriceList(getActivity(), new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                BuyCoursePriceListEntity listEntity = (BuyCoursePriceListEntity) entity;
                handleSuccess(listEntity);
            }

            public void handleSuccess(BuyCoursePriceListEntity result) {
                dialog.cancel();
                // A null result or null data leaves the previous rows in place and shows no empty
                // view. An empty list shows the empty view and still replaces the rows.
                if (null != result && null != result.data) {
                    handleEmptyList(result.data);
                    adapter.setItems(result.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(BaseEntity entity) {
                handleError(entity);
                dialog.cancel();

                // Error code 411 additionally reveals a separate container. The getActivity check
                // skips this once the fragment is detached.
                if (entity.errorCode == 411 && getActivity() != null) {
                    LinearLayout ll_no_direction = (LinearLayout) getActivity().findViewById(R.id.container_no_direction);
                    ll_no_direction.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * Only ever shows the empty view; loadPriceList hides it at the start of each load.
     */
    private void handleEmptyList(List<BuyCoursePriceListEntity.CoursePriceData> result) {
        if (null == result || result.isEmpty()) {
            viewBinder.showEmptyView();
        }
    }

    /**
     * The toast is suppressed only when the code is -1234, the adapter has no rows and
     * showNetworkError returns true. showNetworkError is called only when the first three checks
     * pass. Example: a first load failing with -1234 shows the error view and no toast; the same
     * failure after rows have loaded shows a toast.
     */
    private void handleError(BaseEntity entity){
        boolean needShowToast = true;
        // 列表为空时显示网络错误视图，不再弹出提示。
        if(entity.getErrorCode()==-1234
                && adapter != null
                && adapter.getCount() <= 0
                && viewBinder.showNetworkError()){
            needShowToast = false;
        }
        if(needShowToast){
            showToast(entity.getErrorMsg());
        }
    }

}
