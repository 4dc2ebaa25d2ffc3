/*
 * Plays back a recorded lesson: the lesson PDF is shown one page per fragment in a ViewPager,
 * stored chat messages for the room are listed, and a raw audio resource plays with a seek bar.
 * The intent supplies the room id, the PDF location and the teacher's avatar URL. The PDF is
 * opened from the cache or downloaded first, and the chat history is read as JSON from
 * ChatRecordStore and turned into text chat items. Play, pause, resume and the seek bar share the
 * MediaPlayer, savedPosition and a Timer that pushes the position to the seek bar every 200 ms.
 * Page taps toggle a self-hiding app bar, and an orientation listener hands the orientation back
 * to the sensor once the device turns past set angles.
 */
package com.tordezo.tool.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordezo.data.cache.CacheManager;
import com.tordezo.data.cache.ChatRecordStore;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.TranslateEntity;
import com.tordezo.teach.activity.BaseTeachActivity;
import com.tordezo.teach.entity.ChatHistoryEntity;
import com.tordezo.teach.entity.ChatItem;
import com.tordezo.teach.entity.TextChatItem;
import com.tordezo.teach.protocol.Message.MessageHead;
import com.tordezo.teach.protocol.Message.UserMessageText;
import com.tordezo.teach.widget.ShadowView;
import com.tordezo.teach.widget.page.PDFAdapter;
import com.tordezo.teach.widget.BookPage.ZoomLayout;
import com.tordezo.teach.widget.pdf.BasePDFHelper;
import com.tordezo.teach.widget.pdf.PDFHelper;
import com.tordezo.tool.R;
import com.tordezo.tool.fragment.PlaybackLessonPageFragment;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.LogHelper;
import com.tordezo.util.LogUtil;
import com.tordezo.util.PdfFileHelper;
import com.tordezo.util.TranslateUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class PlaybackLessonActivity extends BaseTeachActivity implements PlaybackLessonPageFragment.PageClickListener {
    private static final String TAG = "PlaybackLessonActivity";

    /**
     * Created in initChatList, which onCreate runs before any history item is added, so the loop
     * over stored messages always has an adapter to fill.
     */
    private com.tordezo.teach.widget.ChatAdapter chatAdapter;
    private RecyclerView chatRecyclerView;

    private ViewPager viewPager;
    private BasePDFHelper pdfHelper;
    private PDFAdapter pdfAdapter;
    /**
     * Holds the activity itself, and is used wherever a Context is passed to dialogs, downloads,
     * translation and the player.
     */
    private android.content.Context context;

    /**
     * Tracks whether the bar was last told to show or hide, so a page tap in onClick knows which
     * way to toggle.
     */
    private boolean appBarShown;
    private AppBarLayout appBarLayout;
    /**
     * Last angle seen by the orientation listener, in degrees; ORIENTATION_UNKNOWN means no angle
     * is held yet, so no crossing can be reported.
     */
    private int lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    private OrientationEventListener orientationListener;
    private Menu menu;

    /**
     * Posted by showAppBar with a 3000 ms delay and removed again on every new show, so the bar
     * hides 3 s after the most recent show.
     */
    private Runnable hideAppBarRunnable = () -> {
        hideAppBar();
    };

    private String roomId;

    private UserProfileManger userProfileManager;
    private String teacherAvatarUrl;

    private ImageView playButton;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar thumb; updateProgress then skips timer updates so the
     * thumb does not jump back under the finger.
     */
    private boolean isSeeking = false;
    private Timer progressTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds, the same unit as the seek bar, since its max is set to
     * the player's duration.
     */
    private int savedPosition = 0;

    private TextView emptyRemindView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback_lesson;
    }

    @Override
    protected boolean needsDefaultToolbar() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar opaque black, and the keep-screen-on flag stops the display from
        // sleeping during playback.
        setStatusBarColor(0xFF000000);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        viewPager = (ViewPager) $(R.id.viewpager);
        chatRecyclerView = findViewById(R.id.chat_recycler_view);
        seekBar = findViewById(R.id.seek_bar);
        emptyRemindView=findViewById(R.id.tv_content_empty_remind);

        ShadowView shadowView = findViewById(R.id.shadow_divider);
        // Deferred with post so the setting is applied after the view has been attached and laid
        // out.
        shadowView.post(new Runnable() {
            @Override
            public void run() {
                shadowView.setIsFromTop(true);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drop point is kept even while paused, so resumePlayback seeks there later.
                // The player is moved too, so a drop at the very start is not lost.
                savedPosition = PlaybackLessonActivity.this.seekBar.getProgress();
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(PlaybackLessonActivity.this.seekBar.getProgress());
                }
                isSeeking = false;
            }
        });
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this::onPlayClicked);

        viewPager.setOnTouchListener(this::onViewPagerTouch);

        appBarLayout = (AppBarLayout) $(R.id.appbar_layout);
        Gson gson = new Gson();

        // Any of these extras may be absent: a null pdfPath loads no PDF, and an empty roomId
        // leaves the chat list empty without the empty-state notice.
        roomId = getIntent().getStringExtra("roomId");
        String pdfPath = getIntent().getStringExtra("pdfPath");
        teacherAvatarUrl = getIntent().getStringExtra("teacherAvatarUrl");

        userProfileManager = UserProfileManger.getInstance(getApplicationContext());

        // Must run after setup above, as its listener may call setRequestedOrientation from the
        // first sensor reading.
        startOrientationListener();

        initChatList();
        loadPdf(pdfPath);
        // History is only read when a room id is present; a missing record, or JSON without
        // messages, shows the empty notice instead.
        if (!TextUtils.isEmpty(roomId)) {
            String urls = ChatRecordStore.getChatRecord(roomId);
            if (!TextUtils.isEmpty(urls)) {
                ChatHistoryEntity entityAll = gson.fromJson(urls, ChatHistoryEntity.class);
                if (entityAll == null || entityAll.messages == null) {
                    emptyRemindView.setVisibility(View.VISIBLE);
                    // Only ends onCreate early; the PDF load has already been started above.
                    return;
                }
                ArrayList<ChatItem> chatItems = convertMessages(entityAll.messages);
                for (ChatItem item : chatItems) {
                    chatAdapter.addItem(item);
                }
            } else {
                emptyRemindView.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Picks one of three actions from the player state: no player yet starts it, a playing player
     * is paused, and a paused or finished one is resumed. Drawable level 1 marks playing, level 0
     * marks stopped.
     */
    private void onPlayClicked(final View v) {
        if (mediaPlayer == null) {
            playButton.getDrawable().setLevel(1);
            startPlayback();

        } else if (mediaPlayer.isPlaying()) {
            pausePlayback();

        } else {
            resumePlayback();
        }
    }


    /**
     * When the finger lifts, any child of the current page that is scaled below 1 is snapped back
     * to scale 1, so a page cannot stay zoomed out. Returns false so the pager still gets the
     * event and can swipe.
     */
    final boolean onViewPagerTouch(View v, MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_UP && pdfAdapter != null) {
            ZoomLayout pageView = ((PlaybackLessonPageFragment) pdfAdapter
                    .getFragment(viewPager.getCurrentItem())).getZoomLayout();
            for (int i = 0; i < pageView.getChildCount(); i++) {
                if (pageView.getChildAt(i).getScaleX() < 1
                        || pageView.getChildAt(i).getScaleY() < 1) {
                    pageView.getChildAt(i).setScaleX(1);
                    pageView.getChildAt(i).setScaleY(1);
                }
            }
        }
        return false;
    }

    /**
     * Each message whose sender equals the local user's identifier becomes a mine item with the
     * user's own avatar; every other sender gets the teacher's avatar. Input order is kept.
     */
    private ArrayList<ChatItem> convertMessages(ArrayList<UserMessageText> list) {
        ArrayList<ChatItem> result = new ArrayList<>();
        for (MessageHead item : list) {
            UserMessageText data = (UserMessageText) item;
            ChatItem chatItem;
            if (!data.sender.equals(userProfileManager.getIdentifier())) {
                chatItem = createChatItem(data.data.content, item.sender, false, teacherAvatarUrl);
            } else {
                chatItem = createChatItem(data.data.content, item.sender, true, userProfileManager.getAvatar());
            }
            result.add(chatItem);
        }
        return result;
    }


    public static ChatItem createChatItem(String text, String id, boolean isMine, String avatrUrl) {
        return new TextChatItem(text, id, isMine, avatrUrl);
    }

    /**
     * A null URL loads nothing. A cached copy is opened at once; otherwise the file is downloaded
     * and opened in the download callback.
     */
    private void loadPdf(String pdfUrl) {
        LogUtil.info(TAG, "loadPdf  pdfurl=" + pdfUrl);
        if (pdfUrl != null) {
            File pdfFile = PdfFileHelper.getCachedFile(pdfUrl);
            if (pdfFile != null && pdfFile.exists()) {
                initPdf(pdfFile.getAbsolutePath());
            } else {
                downloadPdf(pdfUrl);
            }
        }
    }


    /**
     * 下载 PDF
     */
    public void downloadPdf(final String pdfUrl) {
        // Both callbacks call back into this activity: success opens the saved file through
        // initPdf, failure shows the error message text.
        PdfFileHelper.download(this, pdfUrl, new PdfFileHelper.DownloadCallback(context) {

            @Override
            public void onDownloadSuccess(int statusCode, Header[] headers, File file) {
                // 下载成功
                initPdf(file.getAbsolutePath());
            }

            @Override
            public void onDownloadFailure(int statusCode, Header[] headers,
                          Throwable e, File errorResponse) {
                // 下载失败
                showMessage(e.getMessage());
            }
        });
    }


    /**
     * 初始化 PDF
     */

    private void initPdf(String pdfFilePath) {
        LogUtil.info(TAG, "initPdf  pdfPath=" + pdfFilePath);
        // 获得 PDF tool
        try {
            pdfHelper = PDFHelper.create(this, pdfFilePath);
        } catch (Exception e) {
            Log.i(TAG, "init pdf error: PDFHelper create errors");
        }
        if (pdfHelper == null) {
            return;
        }

        showAppBarOnPdfLoad();

        pdfAdapter = new PDFAdapter(getSupportFragmentManager(), pdfHelper, pdfFilePath, roomId);


        // Keeps up to five pages on each side of the current one alive, so nearby pages do not
        // need to be rebuilt when swiping.
        viewPager.setOffscreenPageLimit(5);

        // 加载 pdf page
        for (int i = 0; i < pdfHelper.getPageCount(); i++) {
            PlaybackLessonPageFragment fragment = PlaybackLessonPageFragment.newInstance(pdfFilePath, i);
            pdfAdapter.addFragment(fragment);
        }
        viewPager.setAdapter(pdfAdapter);
    }


    private void showAppBarOnPdfLoad() {
        showAppBar();
    }

    private void initChatList() {
        // The array is shared with every long-click handler, which rewrites entry 1 to match the
        // clicked item's translation state before the dialog is shown.
        String[] items = new String[]{
                getString(R.string.copy),
                getString(R.string.tranlsate),
        };

        if (chatRecyclerView != null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            chatAdapter = new com.tordezo.teach.widget.ChatAdapter(this);
            chatAdapter.setOnItemLongClickListener((position, item) -> onChatItemLongClick(items, position, item));
            chatRecyclerView.setLayoutManager(layoutManager);
            chatRecyclerView.setAdapter(chatAdapter);

        }
    }


    /**
     * Only ITEM entries get a menu; other item types are ignored. Entry 1 reads "repeal translate"
     * when the item is in status 2 (translation shown), otherwise "translate"; choice 0 copies the
     * text and choice 1 toggles translation.
     */
    final void onChatItemLongClick(String[] items, int position, final ChatItem item) {
        final TextChatItem textItem;
        if (item.itemType == ChatItem.ITEM_TYPE.ITEM) {
            textItem = (TextChatItem) item;
            if (textItem.translateStatus == 2) {
                items[1] = getString(R.string.repeal_translate);
            } else {
                items[1] = getString(R.string.tranlsate);
            }
            new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                    .items(items)
                    .dividerColor(
                            getResources()
                                    .getColor(
                                            R.color.color_chatitem_separator_opposite))
                    .itemColor(getResources().getColor(R.color.textPrimary))
                    .itemsCallback(new MaterialDialog.ListCallback() {

                        @Override
                        public void onSelection(MaterialDialog dialog, View view,
                                                int position, CharSequence content) {
                            if (position == 0) {
                                copyToClipboard(textItem.text);

                            } else if (position == 1) {
                                toggleTranslation(textItem);
                            }
                        }

                    }).show();

        }

    }


    /**
     * Status 0 or 3 shows a translation that is already held by moving to 2, and only asks the
     * server when none is held, moving to 1 while waiting. Status 2 goes back to 0 but keeps the
     * text, so the next toggle shows it again without a request. Status 1 and any other value
     * return without a refresh, so a second tap during a request does nothing.
     */
    private void toggleTranslation(TextChatItem item) {
        switch (item.translateStatus) {
            case 0:
            case 3:
                if (item.translation != null && item.translation.length() > 0) {
                    item.translateStatus = 2;
                } else {
                    // 需要调用接口翻译
                    item.translateStatus = 1;
                    requestTranslation(item);
                }
                break;

            case 2:
                // 取消翻译操作
                item.translateStatus = 0;
                break;

            default:
                return;
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * The callback works on the same item object the adapter shows, so changing its fields and
     * calling notifyDataSetChanged updates the row.
     */
    private void requestTranslation(TextChatItem item) {
        TranslateUtil.translate(context, item.text, new HttpCallback() {

            @Override
            public void onSuccess(BaseEntity entity) {
                handleTranslation((TranslateEntity) entity);
            }

            // Success always ends in status 2; when the response has no translations, a "no
            // result" string is stored as the translation so the row still shows text.
            public void handleTranslation(TranslateEntity entity) {
                item.translateStatus = 2;
                if (entity.getTranslation() != null && entity.getTranslation().size() > 0) {
                    item.translation = entity.getTranslation().get(0);
                } else {
                    item.translation = getString(R.string.translate_no_result);
                }
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(BaseEntity entity) {
                // Status 3 lets a later toggle try the request again; the listed error codes each
                // map to their own message, and any other code shows a generic error.
                item.translateStatus = 3;
                chatAdapter.notifyDataSetChanged();
                String error = "";
                switch (entity.getErrorCode()) {

                    case 20:
                        error = getString(R.string.message_too_long);
                        break;
                    case 30:
                        error = getString(R.string.no_effective_translation);
                        break;
                    case 40:
                        error = getString(R.string.language_not_support);
                        break;
                    case 50:
                        error = getString(R.string.invalid_key);
                        break;
                    case 60:
                        error = getString(R.string.no_dictionary_result);
                        break;
                    default:
                        error = getString(R.string.unknow_error);
                }
                showMessage(error);
            }
        });
    }

    private void copyToClipboard(String item) {
        //得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Puts the text on the clipboard as plain text under the label "Text", replacing what was
        // there.
        cmb.setPrimaryClip(ClipData.newPlainText("Text", item));
    }


    /**
     * Creates a player for the raw playback resource, sets the seek bar max to its duration in
     * milliseconds so progress and positions share a unit, then starts it and the progress timer.
     * The completion listener is set afterwards; the listed exceptions are logged and playback is
     * not started.
     */
    private void startPlayback() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer = MediaPlayer.create(context, R.raw.playback);
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setVisibility(View.VISIBLE);

            mediaPlayer.start();
            startProgressTimer();

            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            LogHelper.error(e.getMessage());
        }

    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        // The next play starts over, with a new timer.
        progressTimer.cancel();
        savedPosition = 0;
        playButton.getDrawable().setLevel(0);
        // The player is kept rather than released, so the next click goes through resumePlayback
        // and plays from the start.
        mediaPlayer.seekTo(0);
        seekBar.setProgress(0);
    }

    /**
     * Saves the position and stops the timer only when the player is really playing; the button
     * always goes to level 0.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            progressTimer.cancel();
        }
        playButton.getDrawable().setLevel(0);
    }

    /**
     * A saved position of 0 skips the seek and plays from wherever the player already is, which
     * after completion or a drag to the start is 0 too.
     */
    private void resumePlayback() {
        if (mediaPlayer == null) {
            startPlayback();
        } else if (!mediaPlayer.isPlaying()) {
            if (savedPosition != 0) {
                mediaPlayer.seekTo(savedPosition);
            }
            mediaPlayer.start();
            startProgressTimer();
        }

        playButton.getDrawable().setLevel(1);
    }

    /**
     * A new Timer is built each time because a cancelled Timer cannot be scheduled again. The
     * first tick comes after 200 ms, then one every 200 ms.
     */
    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // Once the player has been released and nulled, the next tick cancels the timer
                // itself.
                if (mediaPlayer == null) {
                    progressTimer.cancel();
                    return;
                }

                final int current;
                // If reading the position throws, that tick is skipped and the next one tries
                // again.
                try {
                    current = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    return;
                }

                updateProgress(current);
            }
        }, 200, 200);
    }

    /**
     * Returns the path of "<roomId>.amr" in the cache directory when that file exists; it returns
     * null when the cache directory is not available, roomId is empty or the file is missing.
     */
    private String getLocalAudioPath() {
        File rootDir = CacheManager.getCacheDir();
        if (rootDir == null) {
            LogUtil.d(TAG, "loadData error cause:get cachedir failed");
            return null;
        }
        String localPath = null;

        if (!TextUtils.isEmpty(roomId)) {
            File audioFile = new File(rootDir, roomId + ".amr");

            if (audioFile.exists()) {
                localPath = audioFile.getPath();
            }
        }
        return localPath;

    }

    private void updateProgress(final int current){
        if (!isSeeking) {
            seekBar.setProgress(current);
        }
    }


    /**
     * Stops and releases the player and nulls it, so later clicks build a new one; the timer is
     * cancelled only when a player existed.
     */
    private void releasePlayer(){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (progressTimer != null) {
                progressTimer.cancel();
            }
        }
    }



    /**
     * Called for a tap on a page; it flips the app bar between shown and hidden.
     */
    @Override
    public void onClick(int position) {
        if (appBarShown) {
            hideAppBar();
        } else {
            showAppBar();
        }
    }



     /**
      * Cancels any running bar animation first so the two slides never fight, then moves the bar
      * up by its own height, off the top edge.
      */
     final void hideAppBar() {
        appBarShown = false;
        appBarLayout.animate().cancel();
        appBarLayout.animate().translationY(-appBarLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * A pending auto-hide is removed before a new one is posted, so repeated shows keep the bar up
     * for 3 s after the last one.
     */
    private void showAppBar() {
        appBarShown = true;
        if (appBarLayout.getHandler() != null) {
            appBarLayout.getHandler().removeCallbacks(hideAppBarRunnable);
        }
        appBarLayout.animate().cancel();
        appBarLayout.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2)).start();
        appBarLayout.postDelayed(hideAppBarRunnable, 3000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menu_teaching, menu);
        // Kept so the menu can be reached after inflation.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    /**
     * A fresh listener starts after each configuration change, so angle tracking resumes after
     * onOrientationCrossed has disabled the previous listener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        startOrientationListener();
    }

    private void setOrientationFromDisplay() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        switch (display.getRotation()) {

            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }


    private void startOrientationListener() {

        // A new listener is created on every call, and lastOrientation is shared across them. The
        // previous one is turned off first.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    // A jump of more than 180 degrees, such as 350 then 10, is taken as a wrap
                    // across 0; the stored angle is cleared so the wrap is not read as a crossing.
                    if (orientation > lastOrientation && (orientation - lastOrientation > 180)) {
                        lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

                    } else if (lastOrientation > orientation && (lastOrientation - orientation > 180)) {
                        lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
                    }

                    // Crossing the 60 or 300 degree mark releases the orientation to the sensor
                    if (lastOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                        // Only a strict pass counts: 55 then 65 crosses 60, but 60 then 70 does
                        // not, because the smaller angle must be below 60.
                        if ((Math.min(lastOrientation, orientation) < 60 && Math.max(lastOrientation, orientation) > 60)
                                || (Math.min(lastOrientation, orientation) < 300 && Math.max
                                (lastOrientation, orientation) > 300)) {
                            onOrientationCrossed();
                        }
                    }
                    // Stored even after a crossing has cleared the value, so the shared field
                    // holds the latest angle when a new listener starts.
                    lastOrientation = orientation;
                }
            }
        };

        enableOrientationListener();
    }

    private void enableOrientationListener() {
        orientationListener.enable();
    }

    /**
     * Lets the sensor decide the orientation from now on and turns the listener off, so one
     * crossing triggers this only once per listener.
     */
    private void onOrientationCrossed() {
        lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        orientationListener.disable();
    }


    @Override
    protected void onDestroy() {

        // The player, timer and orientation listener are freed before the base class tears down.
        releasePlayer();
        orientationListener.disable();

        super.onDestroy();
    }


}
