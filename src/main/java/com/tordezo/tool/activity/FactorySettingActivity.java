/*
 * Settings screen for choosing the API root, either from a fixed list of options or by typing it
 * in a dialog. The value goes into the static apiRoot field and is shown with refreshRootText. The
 * row is visible only when the version code is below 6. A tap opens the list only while apiRoot is
 * empty and otherwise shows the already-set notice. A long-press always opens the manual-entry
 * dialog and overwrites the value.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.config.BuildConfigHelper;
import com.tordezo.tool.R;
import com.tordezo.util.DensityUtil;
import com.tordezo.util.DialogUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class FactorySettingActivity extends BaseToolbarActivity {
    //API_ROOT
    public static String apiRoot;
    public static final String alreadySetMessage = "已经设置,需要重启APP后才可以设置。";
    /**
     * The choices offered in the selection dialog; entry 0 also prefills the manual-entry field.
     */
    public static final String[] apiRootOptions = {
            "http://192.168.2.245/api-https/app/",
            "http://192.168.2.214/app/",
            "http://api.example:2140/app/",
            "http://192.168.2.245/EliteDaily-test/",
            "http://api.example:3600/EliteDaily-test/",
            "http://api.example:3600/api-https/app/",
            "http://192.168.2.245/biz2.0/app/"
    };
    private View apiRootLayout;
    private TextView apiRootValueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        setupListeners();

        // Version code 5 shows the row and 6 or higher hides it; a hidden row cannot receive the
        // click or long-click.
        if (BuildConfigHelper.getVersionCode() < 6) {
            apiRootLayout.setVisibility(View.VISIBLE);
        } else {
            apiRootLayout.setVisibility(View.GONE);
        }

        //for API_ROOT
        if (TextUtils.isEmpty(apiRoot)) {
            apiRootValueView.setText("NO SET");
        } else {
            refreshRootText();
        }
    }

    private void bindViews() {
        apiRootValueView = findViewById(R.id.api_root_set_value);
        apiRootLayout = findViewById(R.id.api_root_set_layout);
    }

    private void setupListeners() {
        apiRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApiRootClicked();
            }
        });

        // The long-press path skips the already-set check. Returning true consumes the long press,
        // so the normal click handler does not also run.
        apiRootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final EditText inputView = new EditText(v.getContext());
                inputView.setText(apiRootOptions[0]);

                new DialogUtil.Builder.MaterialDialogBuilder(v.getContext())
                        .title("手动输入API ROOT")
                        .customView(inputView, true)
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The typed text is stored without any check; an empty entry
                                // leaves apiRoot empty, so a later tap opens the list again.
                                FactorySettingActivity.apiRoot = inputView.getText().toString();
                                refreshRootText();
                                dialog.dismiss();
                            }
                        }).cancelable(true).canceledOnTouchOutside(true).show();
                return true;
            }
        });
    }

    private void onApiRootClicked() {
        if (!TextUtils.isEmpty(apiRoot)) {
            new DialogUtil.Builder.MaterialDialogBuilder(FactorySettingActivity.this)
                    .title("已经设置")
                    .content(alreadySetMessage)
                    .cancelable(true).canceledOnTouchOutside(true).show();

        } else {
            // Adapter over the fixed options array: the count is its length, and each item and id
            // is found from the position.
            BaseAdapter adapter = new BaseAdapter() {
                @Override
                public Object getItem(int position) {
                    return getRootAt(position);
                }

                @Override
                public int getCount() {
                    return apiRootOptions.length;
                }

                public String getRootAt(int position) {
                    return apiRootOptions[position];
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Builds a new TextView on every call and ignores convertView; with seven
                    // entries that costs little.
                    TextView textView = new TextView(FactorySettingActivity.this);
                    int padding = (int) DensityUtil.dpToPx(FactorySettingActivity.this, 8.0F);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setText(getRootAt(position));
                    return textView;
                }
            };
            Dialog dialog = new DialogUtil.Builder.MaterialDialogBuilder(FactorySettingActivity.this)
                    .title("API ROOT SET")
                    .cancelable(true)
                    .adapter(adapter, new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // The chosen row's text becomes the new root, then the label is
                            // refreshed before the dialog closes.
                            FactorySettingActivity.apiRoot = (String) text;
                            refreshRootText();
                            dialog.dismiss();
                        }
                    }).build();
            // Set on the built Dialog because build() returns it unshown, unlike the chained
            // show() calls elsewhere.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void refreshRootText() {
        apiRootValueView.setText("HAD SET || API ROOT IS: \n" + apiRoot
                + "\n" + alreadySetMessage);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_factory_settings;
    }

}
