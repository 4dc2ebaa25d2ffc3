/*
 * Shows the purchasable course packages as a list of image-and-title rows loaded from the server.
 * onCreate attaches the adapter and then calls loadCoursePrices, which shows a loading dialog and,
 * on success, replaces the adapter's rows. Tapping a row opens ChooseBuyCourseDetailActivity with
 * that row's catalog and type. The toolbar menu opens PurchaseInstructionsActivity, and the layout
 * and title come from getLayoutResId and getToolbarTitle.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.http.HttpClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.BuyCoursePriceListEntity;
import com.tordezo.tool.R;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.common.adapter.SimpleListAdapter;
import com.common.adapter.ViewHolderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 购买套餐列表页
 */
public class BuyPackageActivity extends BaseToolbarActivity {

    private ListView listView;
    /**
     * Holds the rows shown in listView; its contents are replaced as a whole on each successful
     * load.
     */
    private SimpleListAdapter<BuyCoursePriceListEntity.CoursePriceData> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = findViewById(R.id.lv_buy_acoin);
        //listView 数据适配器
        adapter = new SimpleListAdapter<BuyCoursePriceListEntity.CoursePriceData>(this, R.layout.item_lv_buy_a_coin) {
            @Override
            protected void bindView(ViewHolderHelper holder, BuyCoursePriceListEntity.CoursePriceData d) {
                ImageView image = (ImageView) holder.getView(R.id.image_content);
                //设置图片
                if (!TextUtils.isEmpty(d.image)) {
                    ImageLoader.getInstance().displayImage(d.image, image, ImageLoaderUtil.buildOptions(R.drawable.price_list_loading));
                } else {
                    // Rows are recycled, so a pending image load for the row's previous item is
                    // cancelled; otherwise that image could arrive later and replace the
                    // placeholder.
                    ImageLoader.getInstance().cancelDisplayTask(image);
                    image.setImageResource(R.drawable.price_list_loading);
                }
                TextView price = (TextView) holder.getView(R.id.tv_price_introduction);
                //设置价格
                if (!TextUtils.isEmpty(d.title)) {
                    price.setText(d.title);
                } else {
                    // Clearing the text keeps a recycled row from still showing the previous
                    // item's title.
                    price.setText("");
                }
            }
        };
        listView.setAdapter(adapter);
        // Start loading only after setAdapter, so the callback's setItems fills an adapter that is
        // already attached.
        loadCoursePrices();
        //item 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BuyCoursePriceListEntity.CoursePriceData data = null;
                // getItem runs only when the adapter has rows; with an empty adapter data stays
                // null and the tap does nothing.
                if (adapter != null && adapter.getCount() != 0) {
                    data = (BuyCoursePriceListEntity.CoursePriceData) adapter.getItem(position);
                }
                if (data != null) {
                    Intent intent = new Intent(BuyPackageActivity.this, ChooseBuyCourseDetailActivity.class);
                    // Passes the row's catalog and type under the keys "catalog" and "type".
                    intent.putExtra("catalog", data.catalog);
                    intent.putExtra("type", data.type);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_buy_acoin;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.tab_found_buy_package;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_purchase_instructions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // true marks the instructions item as handled; any other item, such as home, goes to the
        // superclass, whose answer is returned.
        boolean result = true;
        if (id == R.id.action_purchase_instructions) {
            Intent intent = new Intent(this, PurchaseInstructionsActivity.class);
            startActivity(intent);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void loadCoursePrices() {
        final Dialog dialog = DialogUtil.createLoadingDialog(this, getString(R.string.wait_teacher_tools), true);
        dialog.show();
        // The callback assumes getCoursePrices delivers a BuyCoursePriceListEntity on success; any
        // other entity type would make the cast throw.
        HttpClient.getInstance().getCoursePrices(BuyPackageActivity.this, new HttpCallback() {

            @Override
            public void onSuccess(BaseEntity entity) {
                loadPrices((BuyCoursePriceListEntity) entity);
            }

            // Plain helper inside the callback, not an override. It cancels the dialog first, so
            // the dialog closes even when the entity or its data is null and the list is left
            // unchanged.
            public void loadPrices(BuyCoursePriceListEntity entity) {
                dialog.cancel();
                if (entity != null && entity.data != null) {
                    // setItems replaces the list, so loading again shows each price row once.
                    adapter.setItems(entity.data);
                    // Tells the ListView its data changed so the new rows are drawn.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(BaseEntity entity) {
                // Runs the base failure handling, then closes the dialog; the adapter keeps
                // whatever rows it already had.
                super.onFailed(entity);
                dialog.cancel();
            }

        });
    }
}
