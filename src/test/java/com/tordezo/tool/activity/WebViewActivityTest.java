package com.tordezo.tool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tordezo.BackendTest;
import com.tordezo.event.RefreshClassCommentEvent;
import com.tordezo.event.RightCustomClickEvent;
import com.tordezo.http.entity.ShareEntity;
import com.tordezo.tool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest extends BackendTest {
    private WebViewActivity activity;
    private WebView webView;

    /**
     * Replaces both fields on every call, so a test can open a second screen, as the last test
     * does.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.web_view);
    }

    /** The intent a screen's call of startWithConfig starts. */
    private static Intent startedWith(WebViewActivity.WebLaunchConfig config) {
        // A plain Activity serves as caller. Its shadow records the intent that startWithConfig
        // starts, and the test then opens the screen from that intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startWithConfig(caller, config);
        return shadowOf(caller).getNextStartedActivity();
    }

    private void callFromPage(String json) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "js://" + json));
    }

    @Test
    public void showsThePageWithTheUsersCookiesAndGoesBackThroughItsHistory() throws Exception {
        login("13800000001", "tordezo123");
        String url = server.fileUrl("files/notice.html");
        open(startedWith(new WebViewActivity.WebLaunchConfig(url, "通知")));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("通知", activity.getTitle().toString());
        // After login, the activity puts a token cookie on the page URL.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token="));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calling the client's callbacks directly shows the progress bar on page start and hides
        // it on page finish.
        client.onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        ShadowWebView shadow = shadowOf(webView);
        // With history available, back calls goBack once and stays open. Without history, back
        // finishes the activity.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answersThePagesCalls() throws Exception {
        open(WebViewActivity.buildIntent(RuntimeEnvironment.getApplication(), server.fileUrl("files/notice.html"), true, null));
        View share = activity.findViewById(R.id.image_share);
        // The init call's sharable flag shows the share icon when true and hides it when false.
        callFromPage("{\"pattern\":\"init\",\"data\":{\"sharable\":true}}");
        assertEquals(View.VISIBLE, share.getVisibility());
        callFromPage("{\"pattern\":\"init\",\"data\":{\"sharable\":false}}");
        assertEquals(View.GONE, share.getVisibility());

        // shareUrl starts a chooser whose EXTRA_INTENT text is the title and url joined by a
        // newline. The page is then answered through onCutScreenShare.
        callFromPage("{\"pattern\":\"shareUrl\",\"shareEntity\":{\"title\":\"寒假活动\",\"url\":\"http://127.0.0.1/a\"}}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("寒假活动\nhttp://127.0.0.1/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("javascript:onCutScreenShare('1','0')", shadowOf(webView).getLastLoadedUrl());

        // photograph: the picked picture goes to the page in Base64, cropped to what it asks for.
        callFromPage("{\"pattern\":\"photograph\",\"data\":{\"cutPic\":1,\"aspectX\":1,\"aspectY\":1,\"outputX\":20,\"outputY\":20}}");
        // The pick intent is answered through receiveResult with a file URI for a 40x30 PNG. The
        // payload is cut between "javascript:onSelectPic('" and the two closing characters ')
        // (hence length - 2), decoded with flags 0, and must be a 20x20 image, matching outputX
        // and outputY rather than the source size.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File picture = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js.startsWith("javascript:onSelectPic('/9j/"));
        byte[] jpeg = android.util.Base64.decode(js.substring("javascript:onSelectPic('".length(), js.length() - 2), 0);
        Bitmap cropped = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());

        // A call that does not parse, has no pattern, or comments without data is passed over.
        callFromPage("not json");
        callFromPage("{\"data\":{}}");
        callFromPage("{\"pattern\":\"comment\"}");
        // None of the three ignored calls finishes the screen.
        assertFalse(activity.isFinishing());

        CommentListener listener = new CommentListener();
        EventBus.getDefault().register(listener);
        // By default EventBus delivers onEvent on the posting thread, so the event is already in
        // the listener when the call returns. A comment call with data also finishes the activity.
        callFromPage("{\"pattern\":\"comment\",\"data\":{\"status\":1}}");
        EventBus.getDefault().unregister(listener);
        assertNotNull(listener.comment);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShareIconSharesTheHandedEntityAndTheRightButtonPostsItsUrl() throws Exception {
        ShareEntity entity = new ShareEntity();
        entity.title = "学习圈";
        entity.url = "http://127.0.0.1/post";
        Intent intent = WebViewActivity.buildIntent(RuntimeEnvironment.getApplication(), server.fileUrl("files/post1.html"), true, null);
        // With share true and share_data set, the icon shares the handed entity as title and url
        // joined by a newline.
        open(intent.putExtra("share", true).putExtra("share_data", entity));
        activity.findViewById(R.id.image_share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("学习圈\nhttp://127.0.0.1/post", sent.getStringExtra(Intent.EXTRA_TEXT));

        // RightCustomConfig supplies the button text and a source. Clicking the button posts a
        // RightCustomClickEvent whose getSource is that second value.
        open(startedWith(new WebViewActivity.WebLaunchConfig(
                server.fileUrl("files/notice.html"), "A币", new WebViewActivity.RightCustomConfig("充值", "buy_acoin"))));
        TextView right = activity.findViewById(R.id.text_right_custom);
        assertEquals("充值", right.getText().toString());
        CommentListener listener = new CommentListener();
        EventBus.getDefault().register(listener);
        right.performClick();
        EventBus.getDefault().unregister(listener);
        assertEquals("buy_acoin", listener.right.getSource());
    }

    /**
     * Public, with public methods named onEvent, which is how this EventBus version finds
     * subscriber methods. Each field keeps the last event of its type, or null if none arrived.
     */
    public static class CommentListener {
        RefreshClassCommentEvent comment;
        RightCustomClickEvent right;

        public void onEvent(RefreshClassCommentEvent event) {
            comment = event;
        }

        public void onEvent(RightCustomClickEvent event) {
            right = event;
        }
    }
}
