/*
 * Screen for choosing and buying a package. onCreate builds the views and then loads the business
 * detail. That response fills intro images and one chip per business type, and auto-selects the
 * first chips. Picking a type fills the content chips from that type's own list. Picking a teacher
 * or class type chip instead re-fetches the content list from the server. The chosen package id,
 * start date, type and buy type are held in fields, and the buy button sends them through a
 * two-step order request before opening the payment screen that matches the buy type.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.BusinessPackageContentEntity;
import com.tordezo.http.entity.BuyBusinessDetailEntity;
import com.tordezo.prepare.widget.FlowLayout;
import com.tordezo.tool.R;
import com.tordezo.tool.widgets.RatioImageView;
import com.tordezo.util.DateUtil;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.NumberUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

//选择套餐界面
public class ChooseBuyBusinessDetailActivity extends BaseToolbarActivity {
    public static final String TAG = "ChooseBuyBusinessDetailActivity";
    /**
     * Sent as true to PayActivity, only on the normal-package path of submitOrder.
     */
    public static final String EXTRA_FROM_BUSINESS = "is_from_business";
    private Dialog progressDialog;
    private RelativeLayout mainLayout;
    /**
     * Both rows are shown on every type click and hidden again when the chosen type is
     * TYPE_BUSINESS_CARD.
     */
    private RelativeLayout teacherLayout,classTypeLayout;
    private ImageView packagePic;
    private TextView priceText;
    private TextView buyButton;
    private LinearLayout introPicContainer;
    private FlowLayout typeFlow, contentFlow,teacherFlow,classTypeFlow;
    private TextView startDateText;
    /**
     * Built once in showBusinessTypes and shared by every chip in all four flows, so
     * showBusinessTypes must run before initSelectors and before any content list is shown.
     */
    private ViewGroup.MarginLayoutParams itemParams;

    /**
     * Mirrors the text of startDateText; it is set at start-up and on every date pick, and a
     * purchase is refused while it is empty.
     */
    private String startDate;
    /**
     * Stays NO_SELECTION until a content chip is clicked; it is reset on every type, teacher or
     * class-type change and when the empty placeholder is shown, which blocks buying a stale
     * package.
     */
    private int selectedPackageId = -1;
    /**
     * Kept from the previous type when the new type's id is empty, and 0 before any type is
     * picked; it is sent with every package-content request.
     */
    private int businessId;
    private int buyType;//套餐类型 1-普通套餐 2-包时包课卡套餐
    /**
     * Passed unchanged to createBusinessOrder; nothing in this class assigns it.
     */
    private int selectedTeacherType = 1;
    /**
     * Starts at 2 to match teacherValues[0], the chip that is pre-selected after loading.
     */
    private int teacherChoice = 2; //2-欧美外教 1-菲律宾外教
    /**
     * Starts at 2 to match classTypeValues[0], the pre-selected class-type chip.
     */
    private int classTypeChoice = 2;
    /**
     * The label and value arrays are parallel: chip i shows labels[i] and carries values[i] as its
     * tag, so they must keep the same length and order.
     */
    private int[] teacherLabels = {R.string.business_package_teacher_eu,R.string.business_package_teacher_ph};
    private int[] classTypeLabels = {R.string.business_package_class_type_1,R.string.business_package_class_type_2};
    private int[] teacherValues = {2, 1};
    private int[] classTypeValues = {2, 1};
    public static final int NO_SELECTION = -1;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_BUSINESS_CARD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadBusinessDetail, because the load callback uses
        // progressDialog and the flow layouts that initViews looks up.
        super.onCreate(savedInstanceState);
        initViews();
        loadBusinessDetail();
    }

    private void initViews() {
        // One loading dialog is shared by every network call here, so each request path must
        // cancel it on both success and failure.
        progressDialog = DialogUtil.createLoadingDialog(this, getString(R.string.wait_teacher_tools), true);
        mainLayout = findViewById(R.id.main_layout);
        teacherLayout = findViewById(R.id.rl_choose_teacher);
        classTypeLayout = findViewById(R.id.rl_choose_class_type);
        packagePic = findViewById(R.id.business_package_pic);
        priceText = findViewById(R.id.tv_price);
        buyButton = findViewById(R.id.tv_to_buy);
        introPicContainer = findViewById(R.id.intro_pic_ll);
        typeFlow = findViewById(R.id.choose_type_fl);
        contentFlow = findViewById(R.id.choose_content_fl);
        teacherFlow = findViewById(R.id.flowlayout_choose_teacher);
        classTypeFlow = findViewById(R.id.flowlayout_choose_class_type);
        //开课时间
        startDateText = findViewById(R.id.tv_choose_start_date);
        // The default start date is tomorrow, formatted by DateUtil so that startDate is never
        // empty at first.
        startDateText.setText(DateUtil.formatDate(addOneDay(new Date())));
        startDate = startDateText.getText().toString();
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today, and setMinDate with the same calendar stops past
                // dates from being chosen; today itself stays selectable even though the default
                // is tomorrow.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
                        // Calendar months are 0-based. For example, month 2 and day 5 become
                        // "-03-05" after the year, because both values are padded to two digits.
                        month = month + 1; //0-11，所以需要加1
                        String data =year+(month < 10 ? "-0" : "-")+month+(dayOfMonth < 10 ? "-0" : "-")+dayOfMonth;
                        startDateText.setText(data);
                        startDate = startDateText.getText().toString();
                    }
                },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setMinDate(calendar);
                datePickerDialog.show(getFragmentManager(), "datePickerDialog");
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, package first and then date, so only one message is shown
                // per click.
                if (selectedPackageId == NO_SELECTION){
                    showMessage(R.string.biz_no_choose_content);
                } else if (TextUtils.isEmpty(startDate)) {
                    showMessage(R.string.begin_time_is_wrong);
                } else {
                    //提交订单
                    buyButton.setClickable(false);
                    // The button is disabled just before this call and re-enabled in submitOrder's
                    // callbacks, which stops a second tap from creating a duplicate order.
                    confirmPurchase();
                }
            }
        });
    }

    private void confirmPurchase() {
        // The dialog shown here is cancelled only by submitOrder's callbacks. An order is created
        // only after prepareBusinessOrder succeeds.
        progressDialog.show();
        ApiClient.getInstance().prepareBusinessOrder(this, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity result) {
                submitOrder();
            }
        });
    }

    private void submitOrder() {
        // The id from the selected content chip, the start date text and the buy type set by the
        // type chip are all sent together.
        ApiClient.getInstance().createBusinessOrder(this, selectedPackageId, selectedTeacherType,startDate, buyType, new HttpCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // TYPE_NORMAL goes to PayActivity with the business flag; any other buy type goes
                // to PayBusinessCardActivity.
                if (buyType == TYPE_NORMAL) {
                    Intent intent = new Intent(ChooseBuyBusinessDetailActivity.this, PayActivity.class);
                    intent.putExtra(EXTRA_FROM_BUSINESS, true);
                    startActivity(intent);
                    buyButton.setClickable(true);
                    progressDialog.cancel();
                } else {
                    Intent intent = new Intent(ChooseBuyBusinessDetailActivity.this, PayBusinessCardActivity.class);
                    startActivity(intent);
                    buyButton.setClickable(true);
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailed(BaseEntity entity) {
                // On failure the base callback handles the error first, then the button and dialog
                // are restored so the user can retry.
                super.onFailed(entity);
                buyButton.setClickable(true);
                progressDialog.cancel();
            }
        });
    }

    private void loadBusinessDetail() {
        progressDialog.show();
        ApiClient.getInstance().getBuyBusinessDetail(this, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity result) {
                progressDialog.cancel();
                BuyBusinessDetailEntity entity = (BuyBusinessDetailEntity) result;
                // Nothing is drawn unless the response has both the intro image list and the type
                // list; mainLayout is made visible only past this check.
                if (entity == null || entity.data == null || entity.data.content == null || entity.data.data == null) {
                    return;
                }
                mainLayout.setVisibility(View.VISIBLE);
                bindDetail(entity);
                //默认选中
                if (typeFlow.getChildAt(0) != null){
                    // performClick runs the type chip's listener. It sets buyType and businessId,
                    // then fills contentFlow from that type's inline list.
                    typeFlow.getChildAt(0).performClick();
                }
                if (teacherFlow.getChildAt(0) != null){
                    // The teacher and class-type chips are only marked selected, not clicked, so
                    // no extra content request is made; their defaults already match the fields.
                    teacherFlow.getChildAt(0).setSelected(true);
                }
                if (classTypeFlow.getChildAt(0) != null){
                    classTypeFlow.getChildAt(0).setSelected(true);
                }
                if (contentFlow.getChildAt(0) != null){
                    // Clicking the first content chip selects it, so selectedPackageId, the
                    // picture and the price are set and buying works without a manual pick.
                    contentFlow.getChildAt(0).performClick();
                }
            }

            @Override
            public void onFailed(BaseEntity entity) {
                progressDialog.cancel();
                super.onFailed(entity);
            }
        });
    }

    /**
     * The order matters: showBusinessTypes creates itemParams, which initSelectors then uses.
     */
    private void bindDetail(BuyBusinessDetailEntity entity) {
        showIntroPics(entity);
        showBusinessTypes(entity);
        initSelectors();
    }

    private void showIntroPics(BuyBusinessDetailEntity entity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds one full-width image per URL; an empty list adds none.
        for (String introUrl : entity.data.content) {
            RatioImageView imageView = new RatioImageView(this);
            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            ImageLoader.getInstance().displayImage(introUrl, imageView, ImageLoaderUtil.buildOptions(R.drawable.loading_default,
                    R.drawable.loading_failed, R.drawable.loading_failed));
            introPicContainer.addView(imageView);
        }
    }

    private void showBusinessTypes(BuyBusinessDetailEntity entity) {
        int size = entity.data.data.size();
        itemParams = createItemParams();
        for (int i = 0; i < size; ++i) {
            final BuyBusinessDetailEntity.BusinessDetail.BusinessData data = entity.data.data.get(i);
            final LinearLayout itemView;
            itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_choose_buy_business_detail, typeFlow, false);
            ((TextView) itemView.findViewById(R.id.tv_item)).setText(data.name);
            typeFlow.addView(itemView, itemParams);
            // Captured so the click handler can walk exactly this many typeFlow children when
            // clearing the other selections.
            final int count = size;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the chip that is already selected does nothing, so the current
                    // content and price are kept.
                    if (!itemView.isSelected()) {
                        // The price is reset, and so is selectedPackageId below, because the old
                        // package belongs to the previous type.
                        priceText.setText(R.string.str_money_0);
                        itemView.setSelected(true);
                        if (!TextUtils.isEmpty(data.id)) {
                            businessId = Integer.valueOf(data.id);
                        }
                        buyType = Integer.valueOf(data.type);
                        selectedPackageId = NO_SELECTION;
                        for (int pos = 0; pos < count; ++pos) {
                            View flowItem = typeFlow.getChildAt(pos);
                            // Every chip except the clicked one is deselected, which keeps at most
                            // one type chip selected.
                            if (flowItem.equals(itemView) || flowItem == itemView) {
                                continue;
                            }
                            flowItem.setSelected(false);
                        }
                        // The content chips are rebuilt from this type's own list, replacing any
                        // list fetched through the teacher or class-type selectors.
                        showPackageContents(data);
                        teacherLayout.setVisibility(View.VISIBLE);
                        classTypeLayout.setVisibility(View.VISIBLE);
                        if (TYPE_BUSINESS_CARD == buyType) {
                            teacherLayout.setVisibility(View.GONE);
                            classTypeLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    private void initSelectors() {
        // Teacher chips come from the fixed arrays, not from the server, and are built once per
        // load.
        for (int i = 0; i < teacherLabels.length; ++i) {
            final LinearLayout item;
            item = (LinearLayout) getLayoutInflater().inflate(R.layout.item_choose_buy_business_detail, teacherFlow, false);
            ((TextView) item.findViewById(R.id.tv_item)).setText(teacherLabels[i]);
            item.setTag(teacherValues[i]);
            teacherFlow.addView(item, itemParams);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isSelected()) {
                        item.setSelected(true);
                        for (int pos = 0; pos < teacherLabels.length; ++pos) {
                            View flowItem = teacherFlow.getChildAt(pos);
                            if (flowItem.equals(item) || flowItem == item) {
                                continue;
                            }
                            flowItem.setSelected(false);
                        }
                        // The tag holds teacherValues[i]; for example, the second chip stores 1.
                        // Changing the choice re-fetches the content list for the current
                        // businessId.
                        teacherChoice = (Integer) v.getTag();
                        loadPackageContent();
                    }
                }
            });
        }
        // Class-type chips follow the same pattern, with classTypeValues as tags.
        for (int i = 0; i < classTypeLabels.length; ++i) {
            final LinearLayout item;
            item = (LinearLayout) getLayoutInflater().inflate(R.layout.item_choose_buy_business_detail, classTypeFlow, false);
            ((TextView) item.findViewById(R.id.tv_item)).setText(classTypeLabels[i]);
            item.setTag(classTypeValues[i]);
            classTypeFlow.addView(item, itemParams);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isSelected()) {
                        item.setSelected(true);
                        for (int pos = 0; pos < classTypeLabels.length; ++pos) {
                            View flowItem = classTypeFlow.getChildAt(pos);
                            if (flowItem.equals(item) || flowItem == item) {
                                continue;
                            }
                            flowItem.setSelected(false);
                        }
                        // The tag holds classTypeValues[i]; a new choice triggers the same content
                        // reload as the teacher chips.
                        classTypeChoice = (Integer) v.getTag();
                        loadPackageContent();
                    }
                }
            });
        }
    }

    private void loadPackageContent() {
        // The selection and price are cleared before the request, so a failed request leaves
        // nothing purchasable.
        selectedPackageId = NO_SELECTION;
        priceText.setText(R.string.str_money_0);
        progressDialog.show();
        // The request combines the current teacher choice, class type and the businessId of the
        // selected type.
        ApiClient.getInstance().getBusinessPackageContent(this, teacherChoice, classTypeChoice, businessId, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity result) {
                progressDialog.cancel();
                BusinessPackageContentEntity entity = (BusinessPackageContentEntity) result;
                // A null or empty list shows the placeholder chip instead of packages.
                showPackageList(entity.data);
            }

            @Override
            public void onFailed(BaseEntity entity) {
                progressDialog.cancel();
                super.onFailed(entity);
            }
        });
    }

    /**
     * Each chip's tag is its Price object, which the click handler reads back for id, picture and
     * price.
     */
    private void showPackageContents(BuyBusinessDetailEntity.BusinessDetail.BusinessData data) {
        int size = data.data.size();
        contentFlow.removeAllViews();
        for (int i = 0; i < size; ++i) {
            final LinearLayout itemView;
            itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_choose_buy_business_detail, contentFlow, false);
            ((TextView) itemView.findViewById(R.id.tv_item)).setText(data.data.get(i).name);
            contentFlow.addView(itemView, itemParams);
            final int count = size;
            itemView.setTag(data.data.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!itemView.isSelected()) {
                        itemView.setSelected(true);
                        // Reads the Price set as this chip's tag when it was built.
                        BuyBusinessDetailEntity.BusinessDetail.BusinessData.Price priceDetail = (BuyBusinessDetailEntity.BusinessDetail.BusinessData.Price) v.getTag();
                        if (priceDetail != null) {
                            // The package id arrives as a string and is turned into the int later
                            // sent by submitOrder.
                            selectedPackageId = NumberUtil.parseNumber(priceDetail.id);
                            ImageLoaderUtil.displayImage(packagePic, priceDetail.pic, ImageLoaderUtil.buildOptions(R.drawable.loading_default, R.drawable.loading_failed, R.drawable.loading_failed));
                            // The price is shown as the currency symbol resource followed directly
                            // by the price field.
                            priceText.setText(getResources().getString(R.string.str_money_Symbol) + priceDetail.price);
                            // The clearing loop runs only when the tag is non-null, so a null tag
                            // leaves other chips selected too.
                            for (int pos = 0; pos < count; ++pos) {
                                View flowItem = contentFlow.getChildAt(pos);
                                if (flowItem.equals(itemView) || flowItem == itemView) {
                                    continue;
                                }
                                flowItem.setSelected(false);
                            }
                        }
                    }
                }
            });
        }
    }

    private void showPackageList(List<BusinessPackageContentEntity.BusinessPackageDetail> data) {
        // The old chips are removed first, so the placeholder or the new list never mixes with the
        // previous content.
        contentFlow.removeAllViews();
        if (data == null || data.size() == 0){
            showEmptyPackage();
            return;
        }
        int count = data.size();
        for (int i = 0; i < count; ++i) {
            final LinearLayout itemView;
            itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_choose_buy_business_detail, contentFlow, false);
            ((TextView) itemView.findViewById(R.id.tv_item)).setText(data.get(i).name);
            contentFlow.addView(itemView, itemParams);
            final int finalCount = count;
            // Server packages are stored as tags here, the same way showPackageContents stores
            // Price objects.
            itemView.setTag(data.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!itemView.isSelected()) {
                        itemView.setSelected(true);
                        BusinessPackageContentEntity.BusinessPackageDetail priceDetail = (BusinessPackageContentEntity.BusinessPackageDetail) v.getTag();
                        if (priceDetail != null) {
                            selectedPackageId = NumberUtil.parseNumber(priceDetail.id);
                            ImageLoaderUtil.displayImage(packagePic, priceDetail.pic, ImageLoaderUtil.buildOptions(R.drawable.loading_default, R.drawable.loading_failed, R.drawable.loading_failed));
                            priceText.setText(getResources().getString(R.string.str_money_Symbol) + priceDetail.price);
                            // Uses the count captured for this list, which matches contentFlow's
                            // children because the flow was cleared before filling.
                            for (int pos = 0; pos < finalCount; ++pos) {
                                View flowItem = contentFlow.getChildAt(pos);
                                if (flowItem.equals(itemView) || flowItem == itemView) {
                                    continue;
                                }
                                flowItem.setSelected(false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The placeholder chip has no tag or listener, so it can never become selected; with
     * selectedPackageId reset, the buy button shows the no-content message.
     */
    private void showEmptyPackage() {
        final LinearLayout itemView;
        itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_choose_buy_business_detail, contentFlow, false);
        ((TextView) itemView.findViewById(R.id.tv_item)).setText(R.string.biz_no_this_package);
        contentFlow.addView(itemView, itemParams);
        // The price area shows a prompt instead of an amount while no package exists.
        priceText.setText(R.string.biz_plz_choose_package);
        selectedPackageId = NO_SELECTION;
    }


    /**
     * Converts dp to pixels for the screen density: a 20dp end margin, a 15dp bottom margin and a
     * 30dp height. At density 2.0 these become 40px, 30px and 60px, cut to int.
     */
    private ViewGroup.MarginLayoutParams createItemParams() {
        int margin = 20;
        int marginStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                margin, getResources().getDisplayMetrics());
        int marginBottom = 15;
        int marginBottomInt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                marginBottom, getResources().getDisplayMetrics());
        int height = 30;
        int heightInt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                height, getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams itemParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightInt);
        itemParams.setMargins(0, 0, marginStart, marginBottomInt);
        return itemParams;
    }

    /**
     * Adding to DAY_OF_MONTH through Calendar handles rollover, so the last day of a month moves
     * to the first day of the next month, and likewise across years.
     */
    private Date addOneDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_buy_business_detail;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.activity_buy_business_title;
    }

}
