/*
 * Native graphics mode makes drawing real, so drawn pixels can be read back from a bitmap and
 * checked for colour and transparency; none of the tests needs the server.
 */
package com.tordezo.prepare.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.tordezo.http.entity.ActivitiesZoneContentEntity;
import com.tordezo.teach.widget.PointView;
import com.tordezo.tool.R;
import com.tordezo.tool.adapter.DiscoveryBannerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Small parts: the view transfer, the point and the banner pager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewTransferHelperTest {

    @Test
    public void movesAViewToItsRectangleAndBackThenRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewTransferLayer layer = new ViewTransferLayer(activity, null);
        activity.setContentView(layer);
        View view = new View(activity);
        // The eight numbers are two rectangles, each as left, top, right and bottom: (0,0,10,10)
        // and (100,200,150,260).
        ViewTransferHelper.TransferItem item = new ViewTransferHelper.TransferItem(view, 0, 0, 10, 10, 100, 200, 150, 260);
        item.setFade(false);
        // One counter slot each for start, end and removal.
        final int[] events = new int[3];
        ViewTransferHelper.TransferCallback callback = new ViewTransferHelper.TransferCallback() {
            @Override
            public void onTransferStart() {
                events[0]++;
            }

            @Override
            public void onTransferEnd() {
                events[1]++;
            }

            @Override
            public void onViewsRemoved() {
                events[2]++;
            }
        };
        ViewTransferHelper.getInstance().transferView(layer, item, false, callback);
        // onTransferStart runs synchronously inside transferView, and the view is added to the
        // layer straight away.
        assertEquals(1, events[0]);
        assertEquals(layer, view.getParent());
        // After 250 ms of looper time the animation has ended, the view has left the layer, and
        // its layout params hold the first rectangle: left margin 0 and width 10 - 0 = 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(0, params.leftMargin);
        assertEquals(10, params.width);
        assertEquals(1, events[1]);
        assertEquals(1, events[2]);
        assertEquals(null, view.getParent());

        // Back: from the start rectangle to the end one.
        ViewTransferHelper.getInstance().transferView(layer, item, true, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Reversed, the view ends at the second rectangle: left margin 100 and height 260 - 200 =
        // 60.
        assertEquals(100, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
        assertEquals(60, ((FrameLayout.LayoutParams) view.getLayoutParams()).height);
    }

    @Test
    public void aPointIsDrawnRoundInItsColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PointView point = new PointView(activity);
        point.setColor(Color.RED);
        // Laid out at 20 by 20 pixels, the centre pixel (10,10) lies inside the circle and must be
        // pure red, while the corner (0,0) lies outside and is fully transparent.
        point.layout(0, 0, 20, 20);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        point.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
    }

    @Test
    public void theBannerPagesThroughTheActivities() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two entries give two banner pages, with indexes 0 and 1.
        ActivitiesZoneContentEntity entity = new Gson().fromJson(
                "{\"data\":[{\"image\":\"a.png\",\"msg_type\":2},{\"image\":\"b.png\",\"msg_type\":2}]}", ActivitiesZoneContentEntity.class);
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new DiscoveryBannerAdapter(activity, R.layout.item_discovery_banner, entity));
        assertEquals(2, pager.getAdapter().getCount());
        // instantiateItem adds the page to the pager itself, and destroyItem removes it again, as
        // the parent checks show.
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(pager, page.getParent());
        assertTrue(page.findViewById(R.id.iv_banner_item) != null);
        pager.getAdapter().destroyItem(pager, 1, page);
        assertEquals(null, page.getParent());
    }
}
