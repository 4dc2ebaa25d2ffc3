/*
 * Lists purchasable coin packages in a ListView under a toolbar and opens a detail screen for the
 * chosen one. onCreate wires a row adapter and starts loadPrices, which shows a progress dialog
 * and fills the adapter when the server answers. A row tap forwards that row's catalog and type as
 * extras to ChooseBuyCourseDetailActivity. The options menu adds one item that opens the purchase
 * instructions.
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
import android.widget.ListView;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.BuyCoursePriceListEntity;
import com.tordezo.tool.R;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.common.adapter.SimpleListAdapter;
import com.common.adapter.ViewHolderHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BuyAcoinActivity extends BaseToolbarActivity {

    private ListView courseListView;
    /**
     * Holds the price rows. It stays empty until loadPrices succeeds, and the click listener reads
     * rows back from it by position.
     */
    private SimpleListAdapter<BuyCoursePriceListEntity.CoursePriceData> priceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // There is no setContentView here. The views found in onCreate come from the layout
        // returned by getLayoutResId.
        courseListView = findViewById(R.id.lv_buy_acoin);

        // bindView binds one CoursePriceData to a row: item.image goes to the rounded image with
        // the loading drawable as placeholder, and item.title becomes the introduction text.
        priceAdapter = new SimpleListAdapter<BuyCoursePriceListEntity.CoursePriceData>(
                this, R.layout.item_lv_buy_a_coin) {
            @Override
            protected void bindView(ViewHolderHelper holder, BuyCoursePriceListEntity.CoursePriceData item) {

                RoundedImageView imageContent = (RoundedImageView) holder.getView(R.id.image_content);
                // An empty image URL shows the placeholder and an empty title no text, whatever the
                // row view showed before.
                if (!TextUtils.isEmpty(item.image)) {
                    ImageLoader.getInstance().displayImage(item.image, imageContent,
                            ImageLoaderUtil.buildOptions(R.drawable.price_list_loading));
                } else {
                    // Cancelling this view's pending load first keeps an earlier image request for
                    // the reused row from landing after the placeholder is set.
                    ImageLoader.getInstance().cancelDisplayTask(imageContent);
                    imageContent.setImageResource(R.drawable.price_list_loading);
                }
                TextView tvPriceIntroduction = (TextView) holder.getView(R.id.tv_price_introduction);
                if (!TextUtils.isEmpty(item.title)) {
                    tvPriceIntroduction.setText(item.title);
                } else {
                    tvPriceIntroduction.setText("");
                }
            }
        };
        courseListView.setAdapter(priceAdapter);
        loadPrices();

        courseListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        BuyCoursePriceListEntity.CoursePriceData coursePriceListItem = null;
                        // A tap while the list is empty yields no item, so nothing is started.
                        if (priceAdapter != null && priceAdapter.getCount() != 0) {
                            coursePriceListItem = priceAdapter.getItem(position);
                        }
                        if (coursePriceListItem != null) {
                            Intent intent = new Intent(BuyAcoinActivity.this,
                                    ChooseBuyCourseDetailActivity.class);
                            // ChooseBuyCourseDetailActivity receives the row's catalog under
                            // "catalog" and its type under "type".
                            intent.putExtra("catalog",
                                    coursePriceListItem.catalog);
                            intent.putExtra("type", coursePriceListItem.type);
                            startActivity(intent);
                        }

                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated by the base toolbar activity. It must contain lv_buy_acoin for onCreate
        // to find the list.
        return R.layout.activity_buy_acoin;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.tab_found_buy_package;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated purchase instructions item visible.
        getMenuInflater().inflate(R.menu.menu_purchase_instructions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_purchase_instructions) {

            startActivity(new Intent(this, PurchaseInstructionsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadPrices() {
        // Created before the request so both callbacks can cancel it. Being final lets the
        // anonymous callback capture it.
        final Dialog dialog = DialogUtil.createProgressDialog(this, getString(R.string.wait_teacher_tools), true);

        dialog.show();
        // 从server获取课程价格列表
        ApiClient.getInstance().getCoursePriceList(this, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                onPricesLoaded((BuyCoursePriceListEntity) entity);
            }

            // Closes the dialog, then swaps in the server rows. A null entity or null data leaves
            // the current rows untouched.
            public void onPricesLoaded(BuyCoursePriceListEntity entity) {
                dialog.cancel();
                if (entity != null && entity.data != null) {
                    priceAdapter.setItems(entity.data);
                    priceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(BaseEntity oriBaseEntity) {
                // On failure only the dialog is closed, and the list keeps whatever it showed
                // before.
                super.onFailed(oriBaseEntity);

                dialog.cancel();
            }
        });
    }
}
