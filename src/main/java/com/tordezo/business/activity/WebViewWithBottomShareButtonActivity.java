/*
 * Opens WebViewActivity's page with its own layout and adds a text and a button at the bottom.
 * start copies the web settings into the keys WebViewActivity reads and adds a ShareParams extra.
 * onCreate reads that extra back, fills in the text and the button's label, and when the button is
 * tapped sends the share fields through ShareHelper.
 */
package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordezo.http.entity.ShareEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.WebViewActivity;
import com.tordezo.util.ShareHelper;

import java.io.Serializable;

/**
 * The web page of WebViewActivity with a share button at the bottom: the button shares the
 * page's ShareParams.
 */
public class WebViewWithBottomShareButtonActivity extends WebViewActivity {
    private static final String EXTRA_SHARE_PARAMS = "share_params";

    /**
     * The params must be fully set before this call, because they are serialized into the intent
     * here. Changes made to them afterwards do not reach the screen.
     */
    public static void start(Context context, WebLaunchConfig config, ShareParams params) {
        Intent intent = new Intent(context, WebViewWithBottomShareButtonActivity.class);
        intent.putExtra(KEY_URL, config.getUrl());
        intent.putExtra(KEY_NAME, config.getName());
        intent.putExtra(KEY_WEB_USER_AGENT, config.getUserAgent());
        intent.putExtra(KEY_NET_TITLE_ENABLE, config.isNetTitleEnabled());
        intent.putExtra(EXTRA_SHARE_PARAMS, params);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view_bottom_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ShareParams params = (ShareParams) getIntent().getSerializableExtra(EXTRA_SHARE_PARAMS);
        // Without params the page still loads, but the bottom text and button keep their layout
        // defaults and the button does nothing.
        if (params == null) {
            return;
        }
        ((TextView) $(R.id.text_share_describe)).setText(params.describe);
        TextView button = $(R.id.button_bottom_share);
        button.setText(params.text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is built on each tap from the params as they were delivered. Any
                // share field whose setter was never called is passed on as null.
                ShareEntity entity = new ShareEntity();
                entity.title = params.shareTitle;
                entity.content = params.shareText;
                entity.url = params.shareUrl;
                new ShareHelper(WebViewWithBottomShareButtonActivity.this).share(WebViewWithBottomShareButtonActivity.this, entity);
            }
        });
    }

    /**
     * The text above the button, the button's text, and what it shares.
     */
    public static class ShareParams implements Serializable {
        /**
         * The text and label are fixed by the constructor. The three share fields are optional and
         * are set one at a time.
         */
        private final String describe;
        private final String text;
        private String shareTitle;
        private String shareUrl;
        private String shareText;

        public ShareParams(String describe, String text) {
            this.describe = describe;
            this.text = text;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }
    }
}
