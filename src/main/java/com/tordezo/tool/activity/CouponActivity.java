/*
 * Shows the coupons the server reports as usable, lets the user apply or release each one with a
 * server call, and keeps the ids of the applied coupons. onCreate seeds the id list from the
 * "couponIds" intent extra, then loadCoupons builds one CouponView per coupon and pre-checks those
 * whose id is already in the list. A tap calls releaseCoupon or applyCoupon depending on whether
 * the view reports itself selected. The view, totalAmount and the id list change only in the
 * success callback. Destroying the activity posts a CouponChangeEvent on the default EventBus.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordezo.BaseActivity;
import com.tordezo.event.CouponChangeEvent;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.GetCpnsCanUseEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.widgets.CouponView;
import com.tordezo.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class CouponActivity extends BaseActivity {
    /**
     * Ids of the coupons counted as applied; empty by default and replaced by the list from the
     * intent extra, so later adds and removes act on that list.
     */
    private ArrayList<String> selectedCouponIds=new ArrayList<String>();
    private LinearLayout itemsLayout;
    private int selectionCount;
    /**
     * Running sum of amounts applied or released on this screen; starts at 0 and does not include
     * coupons pre-selected through the extra, e.g. applying 10 then 5 gives 15, and releasing the
     * 10 then gives 5.
     */
    private int totalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        Intent intent = getIntent();
        if(intent.hasExtra("couponIds")){
            ArrayList<String> cnpIds = intent.getStringArrayListExtra("couponIds");
            // A present but null extra keeps the empty default, so size() and contains() never see
            // null.
            if(cnpIds!=null){
                selectedCouponIds =cnpIds;
            }
        }
        LinearLayout btnBack = findViewById(R.id.button_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        itemsLayout = findViewById(R.id.activity_coupon_ll_items);
        TextView tvSave = findViewById(R.id.activity_coupon_tv_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each coupon was already applied on the server when it was tapped, so saving only
                // closes the screen, and it refuses to when no id is held.
                if(selectedCouponIds.size()==0){
                    Toast.makeText(CouponActivity.this,"请选择优惠券",Toast.LENGTH_SHORT).show();
                }else{
                    finish();
                }
            }
        });
        loadCoupons();
    }
    private void loadCoupons() {
        // The loading dialog is dismissed both in fillCoupons and in onFailed, so it closes on
        // either outcome.
        final Dialog dialog = DialogUtil.createLoadingDialog(this);
        dialog.show();
        ApiClient.getInstance().getCanUseCoupons(this, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                fillCoupons((GetCpnsCanUseEntity)entity);
            }

            public void fillCoupons(GetCpnsCanUseEntity result){
                dialog.dismiss();
                // Clearing first means a repeated load replaces the rows instead of appending
                // duplicates.
                itemsLayout.removeAllViews();
                if(result.data!=null && result.data.size()>0){
                    for(GetCpnsCanUseEntity.coupon coup:result.data){
                        CouponView cv = new CouponView(getApplicationContext());
                        // Integer.decode also accepts "0x"/"#" hex and a leading-zero octal form,
                        // so "010" becomes 8; a non-numeric amount throws NumberFormatException
                        // inside the callback.
                        cv.setAmount(Integer.decode(coup.amount));
                        cv.setCouponId(coup.id);
                        if(selectedCouponIds.contains(coup.id)){
                            cv.setChecked(true);
                        }
                        // The deadline is taken as seconds and multiplied by 1000 to get
                        // milliseconds, e.g. "1500" becomes 1,500,000 ms, then it is shown as
                        // yyyy-MM-dd in the device's default time zone.
                        cv.setTime(new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(Long.decode(coup.deadline)*1000L)));
                        cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CouponView chkv = (CouponView)v;
                                // The id list, the total and the view's checked state change
                                // together, when the server call succeeds.
                                if(chkv.isSelected()){
                                    releaseCoupon(chkv.getCouponId(), chkv);
                                }else{
                                    applyCoupon(chkv.getCouponId(), chkv);
                                }
                            }
                        });
                        itemsLayout.addView(cv);
                    }
                }
            }

            @Override
            public void onFailed(BaseEntity entity) {
                dialog.dismiss();
                super.onFailed(entity);
            }
        });
    }

    /**
     * On success it flips the view, adds its amount to totalAmount and appends its id. On failure
     * only the progress dialog closes, so the view and the list stay as they were.
     */
    private void applyCoupon(String id,final CouponView chkv){
        final Dialog progressDialog = DialogUtil.createLoadingDialog(this);
        progressDialog.show();
        ApiClient.getInstance().applyCoupon(this, id, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                progressDialog.cancel();
                chkv.setChecked(!chkv.isSelected());
                totalAmount+=chkv.getAmount();
                selectedCouponIds.add(chkv.getCouponId());
            }

            @Override
            public void onFailed(BaseEntity entity) {
                super.onFailed(entity);
                progressDialog.cancel();
            }
        });

    }
    /**
     * Mirror of applyCoupon: on success it flips the view, subtracts its amount and removes the
     * first matching id. A failure leaves everything unchanged.
     */
    private void releaseCoupon(String id,final CouponView chkv){
        final Dialog progressDialog = DialogUtil.createLoadingDialog(this);
        progressDialog.show();
        ApiClient.getInstance().releaseCoupon(this, id, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                chkv.setChecked(!chkv.isSelected());
                totalAmount-=chkv.getAmount();
                selectedCouponIds.remove(chkv.getCouponId());
                progressDialog.cancel();
            }

            @Override
            public void onFailed(BaseEntity entity) {
                super.onFailed(entity);
                progressDialog.cancel();
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Posted on every destroy, whether the back button, the save button or the system ended
        // the activity.
        EventBus.getDefault().post(new CouponChangeEvent());
        super.onDestroy();
    }
}
