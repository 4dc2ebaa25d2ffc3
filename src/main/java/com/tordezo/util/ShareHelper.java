package com.tordezo.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tordezo.http.entity.ShareEntity;
import com.umeng.socialize.UMShareAPI;

/**
 * Shares through the device's share sheet, where the user picks WeChat, Weibo or any other app:
 * a link with its title and text, or a picture. The listener hears of each share handed to the
 * sheet.
 */
public class ShareHelper {
    /** The device's share sheet, the one channel. */
    public static final int CHANNEL_SYSTEM = 0;
    private final Activity activity;
    private ShareListener shareListener;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** A helper for shares that name their screen. */
    public ShareHelper() {
        this(null);
    }

    /** The sign-in and share service behind the channels. */
    public UMShareAPI getService() {
        return UMShareAPI.get(activity);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void share(Activity activity, ShareEntity entity) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{entity.title, entity.content, entity.url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, entity.title)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        send(activity, intent);
    }

    public void shareBitmap(Activity activity, Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null);
        if (uri == null) {
            if (shareListener != null) {
                shareListener.onShareFail(CHANNEL_SYSTEM, "cannot save the picture");
            }
            return;
        }
        send(activity, new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri)));
    }

    public void shareToWechat(Activity activity, String title, String content, String url, String image) {
        share(activity, entity(title, content, url, image));
    }

    /**
     * @param showTitle moments show one line only: the content stands as its title when set
     */
    public void shareToWechatMoments(Activity activity, String content, String url, String image, boolean showTitle) {
        share(activity, entity(showTitle ? content : null, showTitle ? null : content, url, image));
    }

    public void shareToWeibo(Activity activity, String content, String url, String image) {
        share(activity, entity(null, content, url, image));
    }

    private static ShareEntity entity(String title, String content, String url, String image) {
        ShareEntity entity = new ShareEntity();
        entity.title = title;
        entity.content = content;
        entity.url = url;
        entity.image = image;
        return entity;
    }

    /**
     * Shares a picture of the screen.
     */
    public void shareCutScreen(Bitmap bitmap) {
        shareBitmap(activity, bitmap);
    }

    private void send(Activity activity, Intent intent) {
        activity.startActivity(Intent.createChooser(intent, null));
        if (shareListener != null) {
            shareListener.onShareSuccess(CHANNEL_SYSTEM);
        }
    }

    public interface ShareListener {
        void onShareSuccess(int shareChannel);

        void onShareFail(int shareChannel, String reason);

        void onShareCancel(int shareChannel);
    }
}
