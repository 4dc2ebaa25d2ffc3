package com.tordezo.tool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.event.RefreshClassCommentEvent;
import com.tordezo.event.RightCustomClickEvent;
import com.tordezo.http.entity.ShareEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.entity.JSFuncClassCommentEntity;
import com.tordezo.tool.entity.JSFunctionEntity;
import com.tordezo.tool.entity.JSFunctionInitEntity;
import com.tordezo.tool.entity.JSFunctionShareEntity;
import com.tordezo.tool.entity.JSFunctionUploadPictureEntity;
import com.tordezo.tool.userdeta.CookieStore;
import com.tordezo.util.BitmapUtil;
import com.tordezo.util.DensityUtil;
import com.tordezo.util.DeviceInfo;
import com.tordezo.util.ImagePicker;
import com.tordezo.util.JsonUtil;
import com.tordezo.util.LogUtil;
import com.tordezo.util.ShareHelper;
import com.tordezo.util.ViewUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class WebViewActivity extends BaseToolbarActivity {

	public interface Listener {
	}

    private static final String TAG = "WebViewActivity";

    /**
     * When true, onPageFinished replaces the toolbar title with the loaded page's document title,
     * but only if that title is non-empty.
     */
    public static final String KEY_NET_TITLE_ENABLE = "net_title_enable";

    /**
     * Carries a whole WebLaunchConfig as a Serializable extra; only initExtraViews reads it, for
     * the right-hand button, while URL, title and user agent are read from the separate bundle
     * keys.
     */
    static final String EXTRA_CONFIG = "config";

    /**
     * Static, so it is shared by every instance; each initWebView overwrites it from
     * KEY_IS_SUPPORT_JAVA_SCRIPT, defaulting to true when the key is absent.
     */
    public static boolean support_java_script = true;

    public static final String KEY_IS_SUPPORT_JAVA_SCRIPT = "is_support_java_script";
    public static final String KEY_AFTER_SHOW_ACTION = "after_share_action";
    /**
     * Static and written only when the launch extra is non-empty, so a value from an earlier
     * launch stays in place when a later launch omits it.
     */
    public static String after_show_action ;
    /**
     * Loaded only when the launching intent carries no extras at all.
     */
    private static final String WEB_URL = "http://www.webapp.example";
    public static final String KEY_URL = "web_url";
    public static final String KEY_NAME = "web_name";
    public static final String KEY_WEB_USER_AGENT = "web_user_agent";
    public static final String KEY_SHARE = "share";
    public static final String KEY_SHARE_DATA = "share_data";
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at the destroyed instance,
     * so a newer instance's reference is kept; syncCookies and both report methods depend on it.
     */
    public static Context context;
    private WebChromeClient chromeClient;
    private ImageView image_share, arrow;
    protected WebView mWebView;
    private ShareHelper mShareHelper;
    private ImagePicker mImagePicker;

    private ProgressBar progressBar;
    private ViewGroup video_fullView;// 全屏时视频加载view
    /**
     * Non-null exactly while a fullscreen video view is attached; isCustomViewShowing,
     * onBackPressed and the touch handling all key off it.
     */
    private View xCustomView;
    /**
     * Saved on fullscreen entry so onHideCustomView can notify the WebView when the video view is
     * removed.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private boolean mNetTitleEnable;
    /**
     * Posted by showArrowTemporarily; when delivered, the handler hides the fullscreen back arrow.
     */
    public static final int MSG_TEMPORARILY_ARROW_HIDE = 2;
    private TextView rightCustom;

    /**
     * Built without an explicit Looper, so it binds to the thread constructing the activity and
     * runs hide messages there; returning true marks every message as consumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMPORARILY_ARROW_HIDE:
                    arrow.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else so that syncCookies, called from initWebView further down,
        // finds a non-null context.
        context = this;

        Intent intent = getIntent();
        if (intent == null) return;

        Bundle bundle = intent.getExtras();
        // Without extras, a fallback bundle supplies the default URL and the app name as title, so
        // the rest of setup always has a bundle.
        if (null == bundle){
            bundle = new Bundle();
            bundle.putString(KEY_URL, WEB_URL);
            bundle.putString(KEY_NAME, getString(R.string.app_name));
        }

        mNetTitleEnable = bundle.getBoolean(KEY_NET_TITLE_ENABLE, false);

        // Runs ahead of super.onCreate because the platform requires enableSlowWholeDocumentDraw
        // to be called before any WebView is created.
        initMacros();

        super.onCreate(savedInstanceState);


        // Needs the views from getLayoutResId, so it follows super.onCreate.
        initView(intent, bundle);
    }

    /**
     * 启用整页绘制，以便截取完整网页
     */
    private void initMacros() {
        // The whole-document draw switch exists only from API 21; on older versions the call is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        // pauseTimers pauses JavaScript timers and layout for all WebViews in the process, not
        // only this one; onResume undoes it with resumeTimers.
        mWebView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
        // Unless fullscreen video has forced landscape, resuming restores portrait; setFlags with
        // value 0 and mask FLAG_FULLSCREEN clears only the fullscreen bit and leaves other window
        // flags untouched.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setFlags(0x00000000, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    /**
     * Order matters: views are looked up first because every later step uses the fields, the
     * progress bar starts hidden until a page begins loading, and the extra config is read last.
     */
    private void initView(Intent intent, Bundle bundle) {

        initViews();

        initShareView();

        hideProgressBar();

        initWebView(bundle);

        initToolbarTitle(bundle);

        initExtraViews(intent);

    }

    private void initExtraViews(Intent intent) {
        if (null != intent){
            // The cast yields null when the activity was launched through start or buildIntent,
            // which never add EXTRA_CONFIG; then the right-hand button keeps its layout state.
            WebLaunchConfig config = (WebLaunchConfig) intent.getSerializableExtra(EXTRA_CONFIG);
            if (null != config){
                final RightCustomConfig rightCustom = config.rightCustom;
                if (null != rightCustom){
                    ViewUtil.setVisible(this.rightCustom,true);
                    ViewUtil.setText(this.rightCustom,rightCustom.text);
                    this.rightCustom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking does not navigate here; it only posts the configured URL on
                            // the default EventBus for subscribers to handle.
                            EventBus.getDefault().post(new RightCustomClickEvent(rightCustom.url));
                        }
                    });
                }
            }
        }
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void initToolbarTitle(Bundle bundle) {
        String title = bundle.getString(KEY_NAME);
        // A missing or empty KEY_NAME falls back to the app name, which is the case for start and
        // buildIntent because they pass an empty name.
        setToolbarTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
    }

    private void initShareView() {
        Intent intent = getIntent();
        // The share icon becomes visible whenever KEY_SHARE is true, but a click listener is
        // attached only if KEY_SHARE_DATA holds a ShareEntity.
        if (intent != null && intent.getBooleanExtra(KEY_SHARE, false)) {
            LogUtil.info(TAG, "should share");
            image_share.setVisibility(View.VISIBLE);
            final ShareEntity shareEntity = (ShareEntity) intent.getSerializableExtra(KEY_SHARE_DATA);
            if (shareEntity != null) {
                LogUtil.info(TAG, "shareEntity:" + shareEntity);
                image_share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareWithEntity(shareEntity);
                    }
                });
            }
        }
    }

    private void initViews() {

        image_share = (ImageView) $(R.id.image_share);
        mWebView = findViewById(R.id.web_view);
        video_fullView = (ViewGroup) $(R.id.video_fullView);

        progressBar = findViewById(R.id.progressBar);
        this.rightCustom = (TextView) $(R.id.text_right_custom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results go straight to UMShareAPI; other results are first offered to the
        // image picker, and the share SDK receives them only if the picker did not consume them.
        if (resultCode == RESULT_CANCELED){
            LogUtil.error(TAG, "result code is RESULT_CANCELED");
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } else {
            if (!handlePickerResult(requestCode, resultCode, data)) {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns true only when a picker exists, it yields a non-empty path for this result, and the
     * file decodes to a bitmap; the bitmap is then encoded with BitmapUtil and handed to the
     * page's onSelectPic. A decode failure returns false, so the result falls through to
     * UMShareAPI.
     */
    private boolean handlePickerResult(int requestCode, int resultCode, Intent data) {
        boolean isHandled = false;
        String imagePath;
        if (null != mImagePicker
                && !TextUtils.isEmpty((imagePath = mImagePicker.getImagePath(requestCode, resultCode, data)))){
            LogUtil.info(TAG,"imagePath = " + imagePath);
            long now = System.currentTimeMillis();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (null == bitmap){
                LogUtil.error(TAG, "decodeFile failed,bitmap == null");
            } else {
                now = System.currentTimeMillis();
                String encode = BitmapUtil.encodeToString(bitmap);
                now = System.currentTimeMillis();
                // The encoded image is embedded between single quotes as the sole argument of the
                // page function.
                String js = String.format("onSelectPic('%s')",encode);
                now = System.currentTimeMillis();
                callJS(js);
                now = System.currentTimeMillis();
                // Status 1 is logged as the upload step, pairing with status 0 logged when the
                // page asked for a picture.
                reportUploadStatus(1);
                isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * Runs a script by loading a javascript: URL; tabs, newlines and carriage returns are stripped
     * first so the URL stays on one line, e.g. "onSelectPic('ab\ncd')" becomes
     * "onSelectPic('abcd')".
     */
    private void callJS(String js) {
        LogUtil.info(TAG,"callJS:" + js);
        js = js.replaceAll("[\\t\\n\\r]", "");
        mWebView.loadUrl("javascript:" + js);
    }

    /**
     * onPageStarted sets the bar to this value, and onProgressChanged ignores reports at or below
     * it, so the bar never falls back below its starting position.
     */
    private static final int MAX_PROGRESS = 10;

    /**
     * Does nothing until an instance has set context. For each stored cookie whose domain matches
     * the URL's host, it writes "name=value; domain=..." into CookieManager under the cookie's
     * domain and syncs right away; a null URL yields a null host, so no cookie matches.
     */
    public static void syncCookies(String url) {
        LogUtil.info(TAG, "syncCookies url:" + url);
        if (context == null){
            return ;
        }
        // createInstance must run before CookieSyncManager.getInstance().sync() further down.
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        List<Cookie> cookies = CookieStore.getCookieStore(context.getApplicationContext()).getCookies();

        StringBuilder sb = new StringBuilder();

        String host = url == null ? null : Uri.parse(url).getHost();

        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            if (isHostInDomain(host, cookie.getDomain())) {
                String cookieString = cookie.getName() + "=" + cookie.getValue() + ";    domain="
                        + cookie.getDomain();
                cookieManager.setCookie(cookie.getDomain(), cookieString);
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Matches a host against a cookie domain case-insensitively, with a leading dot ignored and a
     * dot boundary required. Example: host "Sub.Host.test" and domain ".host.test" become
     * "sub.host.test" and "host.test", which matches through the "." suffix; "xhost.test" does not
     * match; a domain of just "." becomes empty and returns false.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        return !d.isEmpty() && (h.equals(d) || h.endsWith("." + d));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On a finger-up while fullscreen video shows, a hidden arrow is shown again and its
        // 3-second hide timer restarted; the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP && isCustomViewShowing()) {
            if (!arrow.isShown()) {
                arrow.setVisibility(View.VISIBLE);
                showArrowTemporarily();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initWebView(Bundle bundle) {
        support_java_script = bundle.getBoolean(KEY_IS_SUPPORT_JAVA_SCRIPT, true);
        if (!TextUtils.isEmpty(bundle.getString(KEY_AFTER_SHOW_ACTION))) {
            after_show_action = bundle.getString(KEY_AFTER_SHOW_ACTION);
        }
        syncCookies(bundle.getString(KEY_URL));
        mWebView.setWebViewClient(new WebPageClient());
        mWebView.loadUrl(bundle.getString(KEY_URL));

        chromeClient = new WebChromeClient() {

            /**
             * 视频加载时进度控件
             */
            private View mProgressVideo;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Enables CrashReport's JavaScript monitoring on the view at every progress
                // callback.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
                if (newProgress > MAX_PROGRESS) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                // Landscape, fullscreen and a hidden WebView are applied before the check. If a
                // video view is already shown, the newly offered view is rejected at once through
                // its callback and the existing one stays.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mWebView.setVisibility(View.INVISIBLE);

                if (xCustomView != null) {//已经全屏

                    callback.onCustomViewHidden();
                    onFullScreenChanged(false);
                } else {//切换全屏

                    video_fullView.addView(view);
                    // A new arrow is created on every fullscreen entry, sized 40 by 40 dp with 12
                    // dp padding through DensityUtil.dpToPx, and added after the video so it draws
                    // above it.
                    arrow = new ImageView(view.getContext());
                    int size = (int) DensityUtil.dpToPx(view.getContext(), 40);
                    int padding = (int) DensityUtil.dpToPx(view.getContext(), 12);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                    arrow.setLayoutParams(params);
                    arrow.setPadding(padding, padding, padding, padding);
                    arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (xCustomView != null) {
                                callback.onCustomViewHidden();
                                onFullScreenChanged(false);
                            }
                        }
                    });
                    arrow.setImageResource(R.drawable.arrow_l);
                    video_fullView.addView(arrow);

                    showArrowTemporarily();
                    // Recorded only after both views are attached; from here on
                    // isCustomViewShowing returns true.
                    xCustomView = view;
                    xCustomViewCallback = callback;
                    onFullScreenChanged(true);
                    video_fullView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHideCustomView() {
                // Acts only while a video view is recorded, so a second call does nothing.
                // removeAllViews also drops the arrow, and xCustomView is cleared before the
                // callback so the state already reads "not fullscreen" when the WebView is
                // notified.
                if (xCustomView != null) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().setFlags(0x00000000, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    xCustomView.setVisibility(View.GONE);
                    video_fullView.removeView(xCustomView);
                    video_fullView.removeAllViews();
                    xCustomView = null;
                    video_fullView.setVisibility(View.GONE);
                    onFullScreenChanged(false);
                    xCustomViewCallback.onCustomViewHidden();
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public View getVideoLoadingProgressView() {


                // Inflated once and reused for every later video on this page.
                if (mProgressVideo == null) {

                    mProgressVideo = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.layout_webview_video_progress, null);

                }
                return mProgressVideo;

            }
        };
        mWebView.setWebChromeClient(chromeClient);
        WebSettings settings = mWebView.getSettings();

        // JavaScript is switched on only when the flag is true; otherwise the WebView keeps its
        // platform default, where JavaScript is off.
        if (support_java_script) {
            settings.setJavaScriptEnabled(true);
        }
        settings.setDomStorageEnabled(true);
        // Pinch zoom is allowed while the on-screen zoom buttons stay hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        String userAgent = bundle.getString(KEY_WEB_USER_AGENT);
        // A custom user agent applies only when non-empty; otherwise the WebView's default string
        // stays.
        if (!TextUtils.isEmpty(userAgent)){
            settings.setUserAgentString(userAgent);
        }
    }

    /**
     * Each request creates a new ImagePicker, replacing any earlier one that handlePickerResult
     * would otherwise consult; cropping is enabled only when the page sends cutPic equal to 1.
     */
    private void showFileChooser(JSFunctionUploadPictureEntity.Data data) {
        LogUtil.info(TAG,"showFileChooser");
        mImagePicker = new ImagePicker(this);
		if (data == null || data.cutPic != 1){
			mImagePicker.setCropOptions(null);
		} else {
			mImagePicker.setCropOptions(buildCropOptions(data));
		}
        mImagePicker.showChooser();
    }

    /**
     * Copies the page's aspect ratio and output size unchanged into the picker's crop options.
     */
    private ImagePicker.CropOptions buildCropOptions(JSFunctionUploadPictureEntity.Data data) {
        ImagePicker.CropOptions cropOptions = new ImagePicker.CropOptions();
        cropOptions.aspectX = data.aspectX;
        cropOptions.aspectY = data.aspectY;
        cropOptions.outputX = data.outputX;
        cropOptions.outputY = data.outputY;
        return cropOptions;
    }

    private class WebPageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the bar at MAX_PROGRESS as soon as loading starts; onPageFinished hides it
            // again.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(MAX_PROGRESS);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            String title = view.getTitle();
            if (mNetTitleEnable && !TextUtils.isEmpty(title)) {
                setToolbarTitle(title);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.info(TAG,"shouldOverrideUrlLoading url = " + url);
            if (TextUtils.isEmpty(url))
                return true;
            if (url.startsWith(JS_SCHEME)){
                handleJSFunction(url.substring(JS_SCHEME.length()));
            } else if (url.toLowerCase().endsWith(".mp4")
                    && isMeizuDevice()) {
                Intent meizuIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(meizuIntent);
            }else{
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }
    }

    /**
     * Removing any pending hide message first restarts the countdown, so the arrow hides 3000 ms
     * after the last call.
     */
    private void showArrowTemporarily() {
        handler.removeMessages(MSG_TEMPORARILY_ARROW_HIDE);
        handler.sendEmptyMessageDelayed(MSG_TEMPORARILY_ARROW_HIDE, 3000);
    }

    public boolean isCustomViewShowing() {
        return xCustomView != null;
    }

    /**
     * No-op hook for subclasses; called with true on fullscreen entry and with false on exit or
     * when a second video view is rejected.
     */
    protected void onFullScreenChanged(boolean b) {

    }

    private static final String JS_SCHEME = "js://";

    /**
     * Draws the WebView's captured picture into an RGB_565 bitmap with no alpha channel. Below API
     * 19 the picture size is multiplied by the zoom scale and rounded, e.g. a width of 720 at
     * scale 1.5 gives (int)(1080.5) = 1080. The result is then fitted to the screen with
     * scaleBitmap.
     */
    private Bitmap captureWebView(WebView webView) {
        float scale = webView.getScale();// 获取缩放比例
        Picture snapShot = webView.capturePicture();
        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        if (Build.VERSION.SDK_INT < 19) {
            width = (int) (width * scale + 0.5);
            height = (int) (height * scale + 0.5);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return scaleBitmap(bitmap, DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
    }

    /**
     * Uses one scale factor, the smaller of the two ratios, so the result fits inside the target
     * box with its aspect ratio kept. Example: 1080x4000 into 1080x1920 gives widthScale 1.0 and
     * heightScale 0.48, scale 0.48, about 518x1920; a smaller source is enlarged, e.g. 540x960
     * scales by 2.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float widthScale = (float) dstWidth / bitmapWidth;
        float heightScale = (float) dstHeight / bitmapHeight;
        float scale = Math.min(heightScale, widthScale);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);// 长和宽放大缩小的比例

        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    public static Intent buildIntent(Context context, String url, boolean isSupportJavaScript, String afterAction){
        Intent intent = new Intent(context,WebViewActivity.class);
        Bundle bundle = new Bundle();
        WebLaunchConfig config = new WebLaunchConfig(url,"");
        config.setNetTitleEnabled(true);
        bundle.putBoolean(KEY_IS_SUPPORT_JAVA_SCRIPT,isSupportJavaScript);
        bundle.putString(KEY_AFTER_SHOW_ACTION,afterAction);
        bundle.putString(KEY_URL,config.getUrl());
        bundle.putString(KEY_NAME,config.getName());
        bundle.putString(KEY_WEB_USER_AGENT, config.getUserAgent());
        bundle.putBoolean(KEY_NET_TITLE_ENABLE, config.isNetTitleEnabled());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as buildIntent, but without the JavaScript and after-action keys, so JavaScript
     * defaults to on.
     */
    public static void start(Context context, String url){
        Intent intent = new Intent(context,WebViewActivity.class);
        Bundle bundle = new Bundle();
        WebLaunchConfig config = new WebLaunchConfig(url,"");
        config.setNetTitleEnabled(true);
        bundle.putString(KEY_URL,config.getUrl());
        bundle.putString(KEY_NAME,config.getName());
        bundle.putString(KEY_WEB_USER_AGENT, config.getUserAgent());
        bundle.putBoolean(KEY_NET_TITLE_ENABLE, config.isNetTitleEnabled());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The only launcher that adds EXTRA_CONFIG. With a null config, the extras still hold the
     * EXTRA_CONFIG key, so onCreate gets a non-null bundle without KEY_URL and its default-URL
     * fallback does not apply.
     */
    public static void startWithConfig(Context context, WebLaunchConfig config){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_CONFIG,config);
        Bundle bundle = new Bundle();
        if (null != config){
            bundle.putString(KEY_URL,config.getUrl());
            bundle.putString(KEY_NAME,config.getName());
            bundle.putString(KEY_WEB_USER_AGENT, config.getUserAgent());
            bundle.putBoolean(KEY_NET_TITLE_ENABLE, config.isNetTitleEnabled());
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (isCustomViewShowing()) {
            exitFullScreen();
        } else {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Calls the chrome client's hide logic directly instead of waiting for the WebView, then
     * applies portrait and non-fullscreen again, which also covers the case where no video view
     * was recorded.
     */
    private void exitFullScreen() {
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(0x00000000, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Case-insensitive substring match on the manufacturer reported by DeviceInfo; a null
     * manufacturer returns false.
     */
    private boolean isMeizuDevice() {
        String manufacturer = DeviceInfo.getManufacturer();
        if (manufacturer != null && manufacturer.toLowerCase().indexOf("meizu") != -1){
            return true;
        }
        return false;
    }

    /**
     * Parses the same JSON twice: first into JSFunctionEntity to read pattern, then into the class
     * matching that pattern. Example: {"pattern":"photograph","data":{"cutPic":1}} is re-read as
     * JSFunctionUploadPictureEntity and opens the chooser with cropping. Empty input, a failed
     * parse or a missing pattern returns early, and unknown patterns are only logged.
     */
    private void handleJSFunction(String jsFunction){
        LogUtil.info("js","handleJSFunction json:" + jsFunction);
        if (TextUtils.isEmpty(jsFunction)){
            LogUtil.error("js", "get js function,but data is empty");
            return;
        }
        JSFunctionEntity entity = JsonUtil.fromJson(jsFunction,JSFunctionEntity.class);
        if (null == entity || null == entity.pattern){
            LogUtil.error("js", "get js function,but no pattern");
            return;
        }
        switch (entity.pattern){
            case "cutScreenShare":
                shareCutScreen(captureWebView(mWebView));
                break;
            case "shareUrl":
                JSFunctionShareEntity shareEntity = JsonUtil.fromJson(jsFunction,JSFunctionShareEntity.class);
                shareWithEntity(shareEntity.shareEntity);
                break;
            case "photograph":
                JSFunctionUploadPictureEntity jsUpload = JsonUtil.fromJson(jsFunction,JSFunctionUploadPictureEntity.class);
                onJsUploadPicture(jsUpload);
                break;
            case "init":
                JSFunctionInitEntity initEntity = JsonUtil.fromJson(jsFunction,JSFunctionInitEntity.class);
                onJsInit(initEntity);
                break;
            case "comment":
                JSFuncClassCommentEntity classCommentEntity = JsonUtil.fromJson(jsFunction,JSFuncClassCommentEntity.class);
                onClassComment(classCommentEntity);
                break;
            default:
                LogUtil.warn("js", "handleJSFunction unexcepted function name:" + entity.pattern);
                break;
        }
    }

    /**
     * Only a payload with data.status equal to 1 posts RefreshClassCommentEvent and closes this
     * activity; any other status is ignored.
     */
    private void onClassComment(JSFuncClassCommentEntity entity) {
        LogUtil.info("js","jsOnClassCommentCallback");
        if (null != entity && null != entity.data && 1 == entity.data.status){
            LogUtil.info("js","post event:RefreshClassCommentEvent");
            EventBus.getDefault().post(new RefreshClassCommentEvent());
            finish();
        }
    }

    /**
     * Toggles the share icon from the page's sharable flag; setShareVisible reads only that flag,
     * not the channel list.
     */
    private void onJsInit(JSFunctionInitEntity entity) {
        if (null != entity && null != entity.data){
            setShareVisible(entity.data.sharable,entity.data.channels);
        }else{
            LogUtil.error(TAG,"jsInitWebView jsFunctionInitEntity == null");
        }
    }

    /**
     * The click is reported before the payload is checked, so it is counted even when parsing
     * returned null. A null data object opens the chooser without cropping.
     */
    private void onJsUploadPicture(JSFunctionUploadPictureEntity entity) {
        LogUtil.info(TAG,"jsUploadPictrue jsFunctionUploadPictureEntity:" + entity);
        reportUploadStatus(0);
        if (null != entity){
            showFileChooser(entity.data);
        }else{
            LogUtil.error(TAG,"jsUploadPictrue jsFunctionUploadPictureEntity==null");
        }
    }

    /**
     * Copies image, URL, content and title from the page data into a new ShareEntity and shares
     * it.
     */
    private void onJsShare(JSFunctionShareEntity.Data data) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.image = data.image;
        shareEntity.url = data.url;
        shareEntity.content = data.content;
        shareEntity.title = data.title;
        shareWithEntity(shareEntity);
    }

    private void setShareVisible(boolean sharable, int[] channels) {
        ViewUtil.setVisible(image_share,sharable);
    }

    /**
     * Reports status 0 as the share click, then creates the helper on first use.
     */
    private void shareCutScreen(Bitmap bmp) {
        reportShareStatus(0);
        if (null == mShareHelper){
            ensureShareHelper();
        }
        mShareHelper.shareCutScreen(bmp);
    }

    private void shareBitmap(Bitmap bitmap){
        if (null == mShareHelper){
            ensureShareHelper();
        }
        mShareHelper.shareBitmap(this, bitmap);
    }

    private void shareWithEntity(ShareEntity entity){
        if (null == mShareHelper){
            ensureShareHelper();
        }
        mShareHelper.share(this,entity);
    }


    /**
     * One helper, created lazily and kept, serves screenshot, bitmap and entity shares, so every
     * share reports back through this listener. The page receives onCutScreenShare(status,
     * channel) with 1 for success, 2 for failure and 0 for cancel, e.g. success on channel 3 runs
     * "onCutScreenShare('1','3')"; analytics use 1, 2 and 3 for the same outcomes.
     */
    private void ensureShareHelper() {
        mShareHelper = new ShareHelper(this);
        mShareHelper.setShareListener(new ShareHelper.ShareListener() {
            @Override
            public void onShareSuccess(int shareChannel) {
                String js = String.format("onCutScreenShare('%s','%s')",1,
                        shareChannel);
                callJS(js);
                reportShareStatus(1);
            }

            @Override
            public void onShareFail(int shareChannel, String reason) {
                String js = String.format("onCutScreenShare('%s','%s')",2,
                        shareChannel);
                callJS(js);
                reportShareStatus(2);
            }

            @Override
            public void onShareCancel(int shareChannel) {
                String js = String.format("onCutScreenShare('%s','%s')",0,
                        shareChannel);
                callJS(js);
                reportShareStatus(3);
            }
        });
    }

    /**
     * Maps 0 and 1 to fixed labels and any other value to "default", then sends the label as the
     * "status" attribute of the webview_upload_image event through MobclickAgent, using the static
     * context.
     */
    private void reportUploadStatus(int status){
        String statusStr;
        switch (status){
            case 0:
                statusStr = "点击";
                break;
            case 1:
                statusStr = "上传";
                break;
            default:
                statusStr = "default";
                break;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("status",statusStr);
        MobclickAgent.onEvent(context,"webview_upload_image",map);
    }

    /**
     * Same scheme as reportUploadStatus for the webview_share event, with codes 0 to 3 each mapped
     * to its own label.
     */
    private void reportShareStatus(int status){
        String statusStr;
        switch (status){
            case 0:
                statusStr = "点击";
                break;
            case 1:
                statusStr = "成功";
                break;
            case 2:
                statusStr = "失败";
                break;
            case 3:
                statusStr = "取消";
                break;
            default:
                statusStr = "default";
                break;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("status",statusStr);
        MobclickAgent.onEvent(context,"webview_share",map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still refers to this instance, so a newer instance created meanwhile
        // keeps its reference.
        if (context == this){
            context = null;
        }
        if (null == mWebView){
            return;
        }
        ((ViewGroup)mWebView.getParent()).removeView(mWebView);
        // The WebView is detached from its parent before destroy(), as the platform expects
        // destroy to follow removal from the view system; the cast assumes the parent is a
        // ViewGroup.
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    public static class WebLaunchConfig implements Serializable{

        private String url;

        private String name;

        private String userAgent;

        private boolean netTitleEnabled;

        /**
         * When non-null, initExtraViews shows the right-hand button with this config's text and
         * URL.
         */
        public RightCustomConfig rightCustom;

        public WebLaunchConfig(String url, String name) {
            this.url = url;
            normalizeUrl();
            this.name = name;
        }

        public WebLaunchConfig(String url, String name, RightCustomConfig rightCustom){
            this(url,name);
            this.rightCustom = rightCustom;
        }

        private void normalizeUrl() {
            if (!TextUtils.isEmpty(this.url) && !url.contains("://")){
                this.url = "http://" + this.url;
            }
        }

        public boolean isNetTitleEnabled() {
            return netTitleEnabled;
        }

        public void setNetTitleEnabled(boolean netTitleEnabled) {
            this.netTitleEnabled = netTitleEnabled;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }
    }

    /**
     * Text is shown on the right-hand button; url is carried unchanged in the
     * RightCustomClickEvent posted on click.
     */
    public static class RightCustomConfig implements Serializable {
        public String text;
        public String url;

        public RightCustomConfig(String text, String url){
            this.text = text;
            this.url = url;
        }
    }
}
