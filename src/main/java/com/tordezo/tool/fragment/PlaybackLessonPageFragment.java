/*
 * Displays one page of a lesson file in a zoomable image view, drawing it with a PageRenderer
 * built from the file path. newInstance stores the file and page index in the arguments.
 * onViewCreated reads them back, finds the views, sends page taps to the host activity and creates
 * the renderer. Each resume clears the paused flag and renders at the image view's current size,
 * and renders again whenever that size changes. onPause sets the flag, so renders that finish late
 * are dropped.
 */
package com.tordezo.tool.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tordezo.teach.protocol.Message.MessageHead;
import com.tordezo.teach.protocol.ObservableArrayList;
import com.tordezo.teach.widget.BookPage.PageFragmentTeach;
import com.tordezo.teach.widget.BookPage.ZoomLayout;
import com.tordezo.teach.widget.ClearlySizeImageView;
import com.tordezo.teach.widget.render.PageRenderer;
import com.tordezo.teach.widget.render.PageRendererFactory;
import com.tordezo.tool.R;
import com.tordezo.util.LogUtil;

import java.util.ArrayList;

public class PlaybackLessonPageFragment extends PageFragmentTeach {
    private ClearlySizeImageView imageView;
    private ZoomLayout zoomLayout;

    private static final String KEY_PAGE = "PageFragmentTeachPAGE";
    private static final String KEY_FILE = "PageFragmentTeachFILE";
    private static final String KEY_TEACHER_ID = "PageFragmentTeachTEACHERID";
    private static final String TAG = "PageFragmentTeach";

    private int pageIndex;

    private ArrayList<MessageHead> messageList = new ArrayList<>();
    private ObservableArrayList<MessageHead> messages;

    private Rect pageRect;

    private PageRenderer pageRenderer;
    private String filePath;

    private PageClickListener pageClickListener;
    private PageStateListener pageStateListener;

    /**
     * The file and page reach the fragment only through its arguments Bundle, which the system
     * keeps when it recreates the fragment.
     */
    public static PlaybackLessonPageFragment newInstance(String file, int page) {
        PlaybackLessonPageFragment fragment = new PlaybackLessonPageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE, page);
        args.putString(KEY_FILE, file);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        pageIndex = args.getInt(KEY_PAGE);
        filePath = args.getString(KEY_FILE);
        zoomLayout = (ZoomLayout) findView(R.id.zoomFrameLayout);
        imageView = (ClearlySizeImageView) findView(R.id.imageView);
        view.setOnClickListener(this::onPageClicked);//给整个页面设置点击事件
        // The host activity becomes a listener only if it implements the matching interface;
        // otherwise the field stays null.
        if (getActivity() instanceof PageClickListener) {
            pageClickListener = (PageClickListener) getActivity();
        }

        if (getActivity() instanceof PageStateListener) {
            pageStateListener = (PageStateListener) getActivity();
        }

        // If the factory throws, the stack trace is printed and pageRenderer stays null, and
        // onResume then skips all rendering for this page.
        try {
            pageRenderer = PageRendererFactory.create(getActivity(), filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPageClicked(View view) {
        pageClickListener.onClick(pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageRenderer != null) {
            // The flag is cleared before any render, because loadPageBitmap does nothing while
            // paused.
            paused = false;
            // On each size change the page is re-rendered at the new size. If it is zoomed, the
            // ZoomLayout's childZoom is animated back to 1.0 over 500 ms; ObjectAnimator sets that
            // property through its setChildZoom setter.
            imageView.setOnSizeChangedListener(new ClearlySizeImageView.OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                    loadPageBitmap();
                    if (zoomLayout.getChildZoom() != 1.0f) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(zoomLayout, "childZoom", zoomLayout.getChildZoom(), 1.0f);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(500);
                        animator.start();
                    }
                }
            });

            loadPageBitmap();
        }
    }

    private void loadPageBitmap() {
        // A width of 0 means the view has not been laid out yet; the size-changed callback renders
        // once it has a size. A paused page starts no render.
        if (imageView.getWidth() == 0 || paused) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // Rendering runs on a worker thread, and the result is posted back because views
                // may only be set on the main thread. One render uses the renderer at a time.
                final Bitmap bitmap;
                synchronized (pageRenderer) {
                    bitmap = pageRenderer.renderPage(pageIndex, imageView.getWidth(), imageView.getHeight());
                }
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        showPageBitmap(bitmap);
                    }
                });
            }
        }.start();
    }

    private void showPageBitmap(Bitmap bitmap) {
        // Runs on the main thread through post. A render that finishes after onPause is logged and
        // discarded instead of shown.
        if (paused) {
            LogUtil.debug(TAG, "isPaused");
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Set in onPause and cleared in onResume, both on the main thread. It is checked before a
     * render starts and again when the bitmap arrives.
     */
    private boolean paused = false;

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause");
        paused = true;
    }

    @Override
    public ZoomLayout getZoomLayout() {
        return this.zoomLayout;
    }

    public interface PageClickListener {
        void onClick(int page);
    }


    public interface PageStateListener {
        void onStateChanged(boolean allReady);
    }

}
