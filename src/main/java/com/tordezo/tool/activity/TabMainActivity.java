/*
 * Hosts the main screen: a bottom bar of four tabs that swaps lazily created fragments in one
 * container, plus the startup work begun in onCreate. onCreate builds the views and icon lists,
 * registers with EventBus and prepares the popup ad dialog. It then requests an important message,
 * runs auto-login, shows the course tab and may place a one-time guide overlay. A successful login
 * checks for an update, fetches config, and zips then uploads crash and action logs. Server ads
 * are routed by show_type to a stored nav ad or a popup, and a tapped ad is dispatched by
 * operationType. EventBus handlers react to logout, forced offline, splash and refresh requests;
 * some defer their tab switch or dialog until onResume.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordezo.AppGlobals;
import com.tordezo.BaseActivity;
import com.tordezo.BaseFragment;
import com.tordezo.MyApplication;
import com.tordezo.business.fragment.BizHomePackListFragment;
import com.tordezo.business.widgets.GuideOverlayView;
import com.tordezo.config.BuildConfigHelper;
import com.tordezo.config.PathConfig;
import com.tordezo.event.ActivitiesRefreshEvent;
import com.tordezo.event.ForceRefreshEvent;
import com.tordezo.event.LogoutEvent;
import com.tordezo.event.NotLoginEvent;
import com.tordezo.event.RefreshFutureClassListEvent;
import com.tordezo.event.ShareEvent;
import com.tordezo.event.ShowActivityPagesEvent;
import com.tordezo.event.ShowSplashEvent;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.ActivitiesZoneContentEntity;
import com.tordezo.http.entity.AdActivityEntity;
import com.tordezo.http.entity.AppUpdateEntity;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.MessageEntity;
import com.tordezo.http.entity.MessagesEntity;
import com.tordezo.http.entity.ShareContentItem;
import com.tordezo.http.entity.ShareEntity;
import com.tordezo.http.entity.SkinRes;
import com.tordezo.http.entity.UpdateProfileDataEntity;
import com.tordezo.manager.ConfigManager;
import com.tordezo.manager.UserManager;
import com.tordezo.teach.control.QSdkControl;
import com.tordezo.teach.event.EventForceOffline;
import com.tordezo.tool.R;
import com.tordezo.tool.fragment.ContactFragment;
import com.tordezo.tool.fragment.FutureClassListFragment;
import com.tordezo.tool.fragment.PersonalFragment;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.ActivityTracker;
import com.tordezo.util.BottomView;
import com.tordezo.util.DensityUtil;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.DownloadUtil;
import com.tordezo.util.FileUtil;
import com.tordezo.util.ImageFolderUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.LogUtil;
import com.tordezo.util.NetworkUtil;
import com.tordezo.util.NumberUtil;
import com.tordezo.util.PrefsHelper;
import com.tordezo.util.ShareHelper;
import com.tordezo.util.UnreadConfigStore;
import com.tordezo.util.UploadUtil;
import com.tordezo.util.ZipUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页Activity
 */
public class TabMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key that handleIntent checks on intents arriving through onNewIntent.
     */
    public static final String IM_MESSAGE_EXTRA_KEY = "MessageSkipActivity:KEY_RECV_IM_MESSAGE";
    /**
     * onEvent(String) compares incoming String events with this tag. A match sets pendingCourseTab
     * and posts RefreshFutureClassListEvent, and the next onResume switches to the course tab. The
     * field is public and not final, so other code can replace the tag.
     */
    public static String clickEventTag = "click.TabMainActivity";
    /**
     * A String event equal to this tag sets pendingQuickDialog, so the next onResume shows the
     * quick-remind dialog once; it also posts RefreshFutureClassListEvent.
     */
    public static String quickEventTag = "quick.TabMainActivity";
    /**
     * Static, so every instance shares it: onCreate sets it true and onDestroy sets it false. It
     * therefore reflects the most recent of those calls by any instance.
     */
    public static boolean isAlive;
    private static final String TAG = "TabMainActivity";
    /**
     * Prefix of the per-user guide flag. The user id from UserProfileManger is appended, so id 42
     * gives the key tab_guide_for_biz42 and each account gets its own one-time guide.
     */
    private static final String GUIDE_FOR_BIZ_KEY = "tab_guide_for_biz";
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    long lastBackPressTime = 0;
    /**
     * Fetched in onCreate before setupGuideOverlay, whose key building calls getId() on it, and
     * fetched again in onLoginOk.
     */
    UserProfileManger userProfileManager = null;
    private Context activityContext;
    /**
     * Last ad with show_type "2" from handleAdActivities. executeNavAdActivity runs it, and it
     * stays null until such an ad arrives.
     */
    private AdActivityEntity.Activity navAdActivity;
    /**
     * Last ad with show_type "3". Tapping the ad image in mainAdDialog dispatches whatever this
     * holds at tap time.
     */
    private AdActivityEntity.Activity mainAdActivity;

    /*分享view*/
    private BottomView bottomShareView;
    /**
     * This and the following share views are looked up again on every showShareView call, from a
     * freshly inflated BottomView.
     */
    private TextView shareTitleView;
    private TextView shareCancelView;
    private RelativeLayout wechatShareView;
    private RelativeLayout momentsShareView;
    private RelativeLayout weiboShareView;
    private ShareHelper shareHelper;
    /**
     * Built once by initMainAdDialog in onCreate and reused for every popup ad. The share buttons
     * cancel it, as does its own delete view.
     */
    private Dialog mainAdDialog;
    /**
     * Only read by showMainAdDialog, which holds back the popup ad while this dialog is showing.
     */
    private Dialog redPacketDialog;
    /**
     * Layout id passed to the latest switchTab call, or -1 before the first one. It is stored even
     * for ids that map to no fragment.
     */
    private int currentTabId = -1;
    /**
     * Set by onEvent(String) and consumed by onResume, which switches to the course tab and clears
     * it, so one event gives one switch.
     */
    private boolean pendingCourseTab;
    private boolean pendingQuickDialog;
    /**
     * Set true by onEvent(ForceRefreshEvent); nothing in this class clears it.
     */
    private boolean forceOfflineFlag;
    private boolean guideEnabled = true;
    /**
     * Stops the pre-draw listener, which runs before every frame, from adding more than one
     * overlay per activity instance.
     */
    private boolean guideShown;
    private PrefsHelper guidePrefs;

    private LinearLayout maskLayout;

    /*主界面ImageView*/
    private ImageView mainAdImage;

    private ImageView closeImageView;

    private TextView bottomTitleView;

    private TextView bottomContentView;

    private View shareDivider;

    private AnimationDrawable loadingAnimation;

    /*界面换肤相关*/
    private List<Drawable> normalTabIcons;
    /**
     * Parallel to normalTabIcons: index 0 is course, 1 business, 2 message and 3 mine, as filled
     * in initViews. updateTabIcons reads indexes 0 to 3 of both lists, so a skin that supplies
     * fewer than four tab images makes it throw IndexOutOfBoundsException.
     */
    private List<Drawable> selectedTabIcons;
    /**
     * Skin toolbar image set by applySkin. createFragment hands it to a tab fragment when that
     * fragment is created, or later if the fragment still has no toolbar background.
     */
    private Drawable navImageDrawable;

    /*4个tab及其相关变量*/
    private ViewGroup tabBottomLayout;

    private View courseTab;
    private View businessTab;
    private View imTab;
    private View mineTab;

    private ImageView courseIcon;
    private ImageView practiceIcon;
    private ImageView foundIcon;
    private ImageView mineIcon;

    /*Fragment相关*/
    Fragment currentFragment;
    /**
     * A new transaction is begun on every switchTab call and is committed only when the shown
     * fragment actually changes.
     */
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;

    /**
     * Root container that the guide overlay is added to and removed from; its tree observer drives
     * the overlay's timing.
     */
    private ViewGroup drawerLayout;
    /**
     * 课程
     */
    private FutureClassListFragment futureClassFragment;
    /**
     * 练习
     */
    private BizHomePackListFragment bizPackFragment;
    /**
     * 联系人
     */
    private ContactFragment contactFragment;
    /**
     * 个人信息
     */
    private PersonalFragment personalFragment;

    /**
     * The order of steps matters. initViews must fill the icon lists and ImageViews before
     * switchTab calls updateTabIcons. userProfileManager and guidePrefs must be set before
     * setupGuideOverlay builds its key. initMainAdDialog must create mainAdImage before any ad
     * response tries to display into it. The activity registers with EventBus here and unregisters
     * in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        guidePrefs = PrefsHelper.getInstance(this);
        setContentView(R.layout.activity_tab_main);

        initViews();

        activityContext = this;
        isAlive = true;

        /*注册EventBus*/
        EventBus.getDefault().register(this);

        fragmentManager = getSupportFragmentManager();

        userProfileManager = UserProfileManger.getInstance(getApplicationContext());

        drawerLayout = findViewById(R.id.drawer_layout);

        /*Tab Fragment管理*/
        fragmentManager = getSupportFragmentManager();

        initMainAdDialog();

        fetchImportantMessage();

        // Both branches end in onLoginOk when login succeeds. A failed auto-login is only logged,
        // and this screen stays open.
        tryAutoLogin();

        switchTab(R.id.ll_tab_course);
        // Runs after the first switchTab, so the bottom bar is filled; the overlay itself waits
        // for the first pre-draw pass, when view sizes are known.
        setupGuideOverlay();

        loadUpdateProfile();
    }

    /**
     * On success, copies the server profile into UserProfileManger. A null entity or null data
     * leaves the stored profile unchanged, and a failure does nothing beyond the base callback.
     */
    private void loadUpdateProfile() {
        ApiClient.getInstance().getProfileData(this, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // The cast assumes getProfileData delivers an UpdateProfileDataEntity; any other
                // subtype would throw ClassCastException here.
                handleProfile((UpdateProfileDataEntity) entity);

            }

            public void handleProfile(UpdateProfileDataEntity entity) {
                if (entity == null || entity.data == null) {

                    return;
                }
                UpdateProfileDataEntity.Data dataBean = entity.data;
                applyProfileData(dataBean);
            }

            @Override
            public void onFailed(BaseEntity entity) {
                super.onFailed(entity);

            }
        });
    }

    /**
     * Writes seven fields from the server data into the UserProfileManger singleton, so later
     * readers of that manager see the new values.
     */
    private void applyProfileData(UpdateProfileDataEntity.Data dataBean) {
        UserProfileManger profileManger = UserProfileManger.getInstance(this);
        profileManger.setNickName(dataBean.nickname);
        profileManger.setAvatar(dataBean.avatar);

        profileManger.setUseTool(dataBean.use_tool);
        profileManger.setLevel(dataBean.level);
        profileManger.setSubLevel(dataBean.sub_level);
        profileManger.setLsnsPerDay(dataBean.lsns_per_day);
        profileManger.setLsnsPerDayEu(dataBean.lsns_per_day_eu);
    }

    /**
     * @param event ShareEvent
     */
    public void onEvent(ShareEvent event) {
        // The event's contents are not read; each ShareEvent hands this activity to a new
        // ImageFolderUtil.
        ImageFolderUtil imageFolderUtilHelper = new ImageFolderUtil();
        imageFolderUtilHelper.apply(this);
    }

    /**
     * 定制UI方案
     *
     * @param skinRes  SkinRes
     * @param basePath String
     */
    public void applySkin(SkinRes skinRes, String basePath) {
        // A null skin or an empty base path leaves the current icons, colors and tab untouched.
        if (skinRes == null || TextUtils.isEmpty(basePath)) {
            return;
        }

        // The number of tab images in the skin decides how many icons are loaded below, replacing
        // the four built-in ones.
        int tabSize = skinRes.home.tab_button.image.size();
        String tabFolder;
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int width = metric.widthPixels;     // 屏幕宽度（像素）

        // The image subfolder is picked by exact screen width: a screen 720 pixels wide uses
        // FOLDER_720, while 1080 or 768 uses FOLDER_DEFAULT. File paths are formed by plain
        // concatenation of basePath, folder and file name.
        if (width == 720) {
            tabFolder = ImageFolderUtil.FOLDER_720;
        } else {
            tabFolder = ImageFolderUtil.FOLDER_DEFAULT;
        }

        // Both lists are emptied before refilling, so afterwards each holds exactly tabSize icons.
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which yields a
        // drawable with no image for that tab.
        normalTabIcons.clear();
        selectedTabIcons.clear();

        for (int i = 0; i < tabSize; i++) {
            SkinRes.TabImage tabImage = skinRes.home.tab_button.image.get(i);

            Bitmap normalBitmap = BitmapFactory.decodeFile(basePath + tabFolder + tabImage.normal);
            BitmapDrawable normalIcon = new BitmapDrawable(getResources(), normalBitmap);

            Bitmap selectedBitmap = BitmapFactory.decodeFile(basePath + tabFolder + tabImage.selected);
            BitmapDrawable selectedIcon = new BitmapDrawable(getResources(), selectedBitmap);

            normalTabIcons.add(normalIcon);
            selectedTabIcons.add(selectedIcon);
        }

        // Color.parseColor throws IllegalArgumentException for a malformed color string, which
        // would stop this method before the nav image and the tab refresh.
        setStatusBarColor(Color.parseColor(skinRes.home.stu_color));

        if (!TextUtils.isEmpty(skinRes.home.nav_image)) {
            Bitmap navImage = BitmapFactory.decodeFile(basePath + tabFolder + skinRes.home.nav_image);
            navImageDrawable = new BitmapDrawable(getResources(), navImage);

            // futureClassFragment is created by the switchTab call in onCreate, so this depends on
            // applySkin running after onCreate. The other fragments pick the image up through
            // createFragment instead.
            futureClassFragment.setToolbarBgAndFab(navImageDrawable, skinRes.home.stu_color);
        }

        // Switching to the course tab makes updateTabIcons redraw all four icons from the new
        // lists. If the course tab is already current, only the icons change.
        switchTab(R.id.ll_tab_course);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles IM-message intents that arrive while this instance already exists.
        handleIntent(intent);
    }

    /**
     * With an empty body, nothing is written to outState, so neither the fragment manager's nor
     * the views' state is saved. A recreated activity rebuilds its tabs from onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is intentionally not called
    }

    /**
     * Checked only once, from onCreate. When the per-user flag allows it, a pre-draw listener
     * waits until the layout is measured, then posts the creation of a full-screen
     * GuideOverlayView whose circle sits over the second tab.
     */
    private void setupGuideOverlay() {
        if (isGuideNeeded()) {
            drawerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!guideShown) {
                        // The second child of the bottom bar, whatever view sits at index 1 in the
                        // layout, is the tab the overlay circles.
                        final View targetMessageTab = tabBottomLayout.getChildAt(1);
                        // Posting defers building the overlay until after the current pre-draw
                        // pass, when the tab's size and position are settled.
                        tabBottomLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                GuideOverlayView overlay = new GuideOverlayView(TabMainActivity.this);
                                overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                // Tapping anywhere on the overlay removes it; there is no other
                                // way to dismiss it.
                                overlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        drawerLayout.removeView(v);
                                    }
                                });
                                float offsetY = DensityUtil.dpToPx(drawerLayout.getContext(), 2);
                                // The radius is half the tab height, using integer division, minus
                                // 2 dp. A 101-pixel tab on a density-3 screen gives 50 - 6 = 44
                                // pixels.
                                float holeRadius = targetMessageTab.getHeight() / 2 - offsetY;
                                // Center x is the tab's x plus half its width; center y is half
                                // the bottom bar's height.
                                overlay.setCenter(targetMessageTab.getX() + targetMessageTab.getWidth() / 2, tabBottomLayout.getHeight() / 2);
                                overlay.setRadius(holeRadius);
                                drawerLayout.addView(overlay);
                            }
                        });
                        // The flag is written as soon as the overlay is scheduled, before the
                        // posted runnable runs. The guide is therefore not offered again even if
                        // the activity ends before it is drawn.
                        markGuideShown();
                        guideShown = true;
                    }

                    // Returning true lets the frame draw. The listener is never removed, so it
                    // keeps running before every frame, with guideShown short-circuiting it.
                    return true;
                }
            });
        }
    }

    public boolean isGuideNeeded() {
        // && binds tighter than ?:, so this reads (guideEnabled && guidePrefs != null) ? stored
        // flag : false. The stored flag defaults to true, so a user id with no saved entry sees
        // the guide.
        return guideEnabled && guidePrefs != null ? guidePrefs.getBoolean(GUIDE_FOR_BIZ_KEY + userProfileManager.getId(), true) : false;
    }

    public void markGuideShown() {
        if (guidePrefs != null) {
            // Stores false under the same per-user key that isGuideNeeded reads.
            guidePrefs.putBoolean(GUIDE_FOR_BIZ_KEY + userProfileManager.getId(), false);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Only non-null matters: any String under IM_MESSAGE_EXTRA_KEY, an empty one included,
            // switches to the message tab, and its text is ignored.
            String aBoolean = intent.getStringExtra(IM_MESSAGE_EXTRA_KEY);
            if (aBoolean != null) {
                LogUtil.info(TAG, "recv im msg");
                switchTab(R.id.ll_tab_im);
            }
        }
    }

    private void loadActivitiesZone() {
        // Fetches activity-zone content and counts entries newer than the stored read time for
        // their type; a failure is only logged.
        ApiClient.getInstance().getActivitiesZoneContent(this, 1, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                handleActivities((ActivitiesZoneContentEntity) entity);

            }

            public void handleActivities(ActivitiesZoneContentEntity entity) {
                LogUtil.info(TAG, "loadEventData onSuccess");
                UnreadConfigStore activityConfig = new UnreadConfigStore(MyApplication.getInstance(), "activity_unread_config");
                activityConfig.getReadTime(2);
                activityConfig.getReadTime(4);
                activityConfig.getReadTime(3);

                if (entity != null && entity.data != null) {
                    int unreadCnt = 0;
                    // An entry counts as unread when its create_time is later than the read time
                    // stored for its type. create_time 1500 against a stored 1000 counts; 1000
                    // against 1000 does not. The count stays local to this callback.
                    for (ActivitiesZoneContentEntity.Data datum : entity.data) {
                        if (datum.create_time > activityConfig.getReadTime(datum.type)) {
                            ++unreadCnt;
                        }
                    }

                }
            }

            @Override
            public void onFailed(BaseEntity entity) {
                LogUtil.info(TAG, "loadEventData onFailed");
            }
        });
    }

    private void initViews() {
        // findTabView makes this activity each tab's click listener, so onClick receives the tab's
        // layout id and passes it straight to switchTab.
        tabBottomLayout = findViewById(R.id.tab_bottom_layout);

        courseTab = findTabView(R.id.ll_tab_course);//课程
        businessTab = findTabView(R.id.ll_tab_business);
        imTab = findTabView(R.id.ll_tab_im);
        mineTab = findTabView(R.id.ll_tab_mine);//我

        courseIcon = findViewById(R.id.iv_tab_course);//课程-icon
        practiceIcon = findViewById(R.id.iv_tab_practice);//练习
        foundIcon = findViewById(R.id.iv_tab_found);//消息
        mineIcon = findViewById(R.id.iv_tab_mine);//我-icon

        // List order is the index contract used by updateTabIcons: 0 course, 1 business, 2
        // message, 3 mine, for both the normal and the selected lists.
        normalTabIcons = new ArrayList<Drawable>();
        selectedTabIcons = new ArrayList<Drawable>();
        normalTabIcons.add(loadDrawable(R.drawable.tab_course_normal));
        normalTabIcons.add(loadDrawable(R.drawable.tab_elite_english_normal));
        normalTabIcons.add(loadDrawable(R.drawable.tab_message_normal));
        normalTabIcons.add(loadDrawable(R.drawable.tab_mine_normal));
        selectedTabIcons.add(loadDrawable(R.drawable.tab_course_selected));
        selectedTabIcons.add(loadDrawable(R.drawable.tab_elite_english_selected));
        selectedTabIcons.add(loadDrawable(R.drawable.tab_message_selected));
        selectedTabIcons.add(loadDrawable(R.drawable.tab_mine_selected));
    }

    private Drawable loadDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    private View findTabView(int id) {
        View ret = $(id);
        ret.setOnClickListener(this);
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Work requested by String events is deferred to here so it runs while the activity is
        // resumed. Each flag is cleared after use, so one event triggers one action even across
        // repeated resumes.
        if (pendingCourseTab) {
            switchTab(R.id.ll_tab_course);
            pendingCourseTab = false;
        }

        if (pendingQuickDialog) {
            showQuickRemindDialog();
            pendingQuickDialog = false;
        }
    }

    private void showQuickRemindDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.title(R.string.remind);
        builder.content(R.string.quick_remind);
        builder.positiveText(R.string.dialog_confirm);
        // No callback is attached to the confirm button.
        builder.onPositive(null);

        builder.show();
    }

    private void fetchImportantMessage() {
        // On success with non-null data, the message is shown in a blocking dialog; a failure is
        // only logged.
        ApiClient.getInstance().getImportantMessage(this, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                handleMessage((MessageEntity) entity);
            }

            public void handleMessage(MessageEntity entity) {
                if (entity == null || entity.data == null) {
                    return;
                }

                showImportantMessageDialog(entity);
            }

            @Override
            public void onFailed(BaseEntity entity) {
                LogUtil.info(TAG, "getImportanceMessage  onFailed " + entity);
            }
        });
    }

    private void showImportantMessageDialog(final MessageEntity entity) {
        final Dialog dialog = new Dialog(this, R.style.important_message_dialog);
        // Not cancelable, so back presses and outside taps do nothing. Only the cancel and confirm
        // buttons close it, and both report the message as read first.
        dialog.setCancelable(false);

        final RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.important_message_dialog, null);
        dialog.setContentView(view);

        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView confirm = view.findViewById(R.id.confirm);

        title.setText(entity.data.title);
        content.setText(entity.data.content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMessageRead(entity.data);
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message without a URL opens PlainMessageActivity with the data as an extra;
                // one with a URL opens a web view titled with the message title.
                if (TextUtils.isEmpty(entity.data.url)) {
                    Intent intent = new Intent(dialog.getContext(), PlainMessageActivity.class);
                    intent.putExtra("data", entity.data);
                    startActivity(intent);
                } else {
                    WebViewActivity.WebLaunchConfig config = new WebViewActivity.WebLaunchConfig(entity.data.url, entity.data.title);
                    WebViewActivity.startWithConfig(dialog.getContext(), config);
                }
                // The read report is sent after the next screen is launched and before the dialog
                // closes.
                reportMessageRead(entity.data);
                dialog.cancel();
            }
        });

        dialog.show();
    }

    private void reportMessageRead(MessagesEntity.Data data) {
        // Sends the read mark for this id and message type. Neither callback does anything, so the
        // outcome is not checked.
        ApiClient.getInstance().markMessageRead(this, data.id, data.msgType, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
            }

            @Override
            public void onFailed(BaseEntity entity) {
            }
        });
    }

    public void initMainAdDialog() {
        // Created once during onCreate and reused for every popup ad. It is not cancelable, so it
        // closes only through the delete view or a share button.
        mainAdDialog = new Dialog(this, R.style.edit_AlertDialog_style);
        mainAdDialog.setCancelable(false);
        mainAdDialog.setContentView(R.layout.dialog_layout_main_ad_activity);
        styleDialog(mainAdDialog);

        final View deleteImageView = mainAdDialog.findViewById(R.id.delete);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainAdDialog.cancel();
            }
        });

        mainAdImage = mainAdDialog.findViewById(R.id.shareImg);
        // The click reads mainAdActivity at tap time, not when the listener is set, so it runs the
        // most recently received popup ad.
        mainAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeAdActivity(mainAdActivity);
            }
        });
    }

    private void executeAdActivity(AdActivityEntity.Activity adActivity) {
        LogUtil.info(TAG, "executeAdActivity:" + adActivity);

        // operationType is text parsed with fallback 0, so text NumberUtil cannot parse lands in
        // the default branch: "2" opens the share sheet, while "abc" is logged as wrong.
        // adActivity itself must be non-null, since its field is read here. executeNavAdActivity
        // passes navAdActivity, which is null until a show_type "2" ad arrives.
        int operationType = NumberUtil.parseInt(adActivity.operationType, 0);
        switch (operationType) {
            case 1:
                executeH5Activity(adActivity);
                break;
            case 2:
                executeShareAdActivity(adActivity);
                break;
            case 3:
                executeOpenMainAdActivity(adActivity);
                break;
            default:
                LogUtil.error(TAG, "wrong operationtype:" + operationType);
                break;
        }
    }

    private void executeH5Activity(AdActivityEntity.Activity adActivity) {
        LogUtil.info(TAG, "executeH5Activity");
    }

    private void executeOpenMainAdActivity(AdActivityEntity.Activity adActivity) {
        LogUtil.info(TAG, "executeOpenMainAdActivity");

        NumberUtil.parseInt("3", 0);
    }

    private void executeShareAdActivity(AdActivityEntity.Activity adActivity) {
        LogUtil.info(TAG, "executeShareAdActivity");

        // A share ad without share data gets a new Share whose title and content come from string
        // resources. It is stored back on the ad, so later taps reuse it.
        if (adActivity.share == null) {
            LogUtil.error(TAG, "null share in share adActivity");
            adActivity.share = new AdActivityEntity.Share();
            fillDefaultShare(adActivity.share);
        }
        // showShareView builds a fresh BottomView, so the check below looks at the new sheet.
        showShareView(adActivity.share);
        if (!bottomShareView.getView().isShown()) {
            bottomShareView.show(true);
            LogUtil.info(TAG, "bottomView is show");
        }
    }

    private void fillDefaultShare(AdActivityEntity.Share share) {
        share.content = getString(R.string.error_default_share_content);
        share.title = getString(R.string.error_default_share_title);
    }

    private void showShareView(final AdActivityEntity.Share share) {
        // Every call creates a new ShareHelper and BottomView and rebinds all listeners, replacing
        // the previous ones held in the fields.
        shareHelper = new ShareHelper(this);
        bottomShareView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.share_view);
        bottomShareView.setAnimation(R.style.BottomToTopAnim);
        shareTitleView = (TextView) bottomShareView.getView().findViewById(R.id.tvTitle);
        shareTitleView.setText(share.title);
        shareCancelView = (TextView) bottomShareView.getView().findViewById(R.id.share_cancel);
        wechatShareView = (RelativeLayout) bottomShareView.getView().findViewById(R.id.share_wechat);
        momentsShareView = (RelativeLayout) bottomShareView.getView().findViewById(R.id.share_wechat_moments);
        weiboShareView = (RelativeLayout) bottomShareView.getView().findViewById(R.id.share_weibo);

        // Each share target closes both the sheet and the popup ad dialog before handing off the
        // share.
        wechatShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomShareView.dismiss();
                mainAdDialog.cancel();
                shareHelper.shareToWechat(TabMainActivity.this, share.title, share.content, share.url, share.image);
            }
        });
        momentsShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomShareView.dismiss();
                mainAdDialog.cancel();
                // This target receives the content and a true flag; the title is not passed.
                shareHelper.shareToWechatMoments(TabMainActivity.this, share.content, share.url, share.image, true);
            }
        });
        weiboShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomShareView.dismiss();
                mainAdDialog.cancel();
                shareHelper.shareToWeibo(TabMainActivity.this, share.content, share.url, share.image);
            }
        });
        // Cancel closes only the sheet; the popup ad dialog stays open.
        shareCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomShareView.dismiss();
            }
        });
    }

    private void styleDialog(Dialog dialog) {
        // Gives the dialog its window animation, centers it and dims the content behind it to half
        // strength. onWindowAttributesChanged applies the edited layout params.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(lp);
        dialog.getWindow().setDimAmount(0.5f);
    }

    private void tryAutoLogin() {
        LogUtil.debug(TAG, "tryAutoLogin");
        // A null or empty token means no saved session, so auto-login is attempted. The listener
        // is set on the UserManager singleton before autoLogin, so the result reaches this
        // activity.
        String token = UserProfileManger.getInstance(getApplicationContext()).getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.info(TAG, "not logined, go try auto-login");
            UserManager mgr = UserManager.getInstance();
            mgr.setLoginListener(new UserManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    onLoginOk();
                }

                @Override
                public void onLoginFailed(BaseEntity entity) {
                    LogUtil.info(TAG, "onLoginFailed, entity:" + entity);
                }
            });
            mgr.autoLogin();
        } else {
            LogUtil.debug(TAG, "already logined, so jumped from LoginActivity");
            // A stored token counts as logged in without any server check.
            onLoginOk();
        }
    }

    @Override
    public void onClick(View v) {
        // All four tabs share this handler; the clicked view's id goes straight to switchTab.
        int id = v.getId();
        switchTab(id);
    }

    /**
     * 切换主界面Tab
     *
     * @param id tab id
     */
    private void switchTab(int id) {
        // currentTabId and the icons update even when the id has no fragment. In that case every
        // icon shows unselected and the visible fragment is left as it is.
        currentTabId = id;
        updateTabIcons(id);
        fragmentTransaction = fragmentManager.beginTransaction();
        Fragment tagFragment = createFragment(id);
        // Nothing is committed when the target is null or already current, so repeated taps on the
        // shown tab only refresh its icons.
        if (tagFragment != null && tagFragment != currentFragment) {
            if (currentFragment != null)
                fragmentTransaction.hide(currentFragment);
            // A fragment is added to content_fragment the first time it is chosen and only shown
            // afterwards; hidden fragments stay attached with their state.
            if (!tagFragment.isAdded())
                fragmentTransaction.add(R.id.content_fragment, tagFragment);
            else if (id == R.id.ll_tab_im) {
                // Reselecting a message tab that is already added asks contactFragment to reload.
                contactFragment.reload();
            }
            fragmentTransaction.show(tagFragment);
            currentFragment = tagFragment;
            // commit is asynchronous, so the swap happens on a later pass of the main thread.
            fragmentTransaction.commit();
        }
    }

    private void updateTabIcons(int realId) {
        // Every icon is reset to normal first, and then at most one is set to selected; ll_tab_im,
        // for example, selects index 2.
        courseIcon.setImageDrawable(normalTabIcons.get(0));
        practiceIcon.setImageDrawable(normalTabIcons.get(1));
        foundIcon.setImageDrawable(normalTabIcons.get(2));
        mineIcon.setImageDrawable(normalTabIcons.get(3));

        if (realId == R.id.ll_tab_course) {
            courseIcon.setImageDrawable(selectedTabIcons.get(0));
        } else if (realId == R.id.ll_tab_business) {
            practiceIcon.setImageDrawable(selectedTabIcons.get(1));
        } else if (realId == R.id.ll_tab_im) {
            foundIcon.setImageDrawable(selectedTabIcons.get(2));
        } else if (realId == R.id.ll_tab_mine) {
            mineIcon.setImageDrawable(selectedTabIcons.get(3));
        }
    }

    // 创建相应的Fragment
    private Fragment createFragment(int id) {
        // Fragments are created lazily on first selection and reused afterwards. Each selection
        // logs an analytics event through MobclickAgent, and an unknown id returns null.
        BaseFragment fragment = null;
        switch (id) {
            case R.id.ll_tab_course://课程
                if (futureClassFragment == null) {
                    futureClassFragment = new FutureClassListFragment();
                }
                MobclickAgent.onEvent(this, "home_bottom_class");
                fragment = futureClassFragment;
                break;
            case R.id.ll_tab_business:
                if (bizPackFragment == null) {
                    // A new business, message or mine fragment gets the skin toolbar image before
                    // it is added. An existing one without a background gets it applied later,
                    // which covers a skin that arrived after the fragment was created. The course
                    // fragment receives its image directly from applySkin instead.
                    bizPackFragment = new BizHomePackListFragment();
                    if (navImageDrawable != null) {
                        bizPackFragment.setToolbarBackground(navImageDrawable);
                    }
                } else if (bizPackFragment.getToolbarBackground() == null && navImageDrawable != null) {
                    bizPackFragment.applyToolbarBackground(navImageDrawable);
                }
                MobclickAgent.onEvent(this, "home_bottom_elite");
                fragment = bizPackFragment;
                break;
            case R.id.ll_tab_im:
                if (contactFragment == null) {
                    contactFragment = new ContactFragment();
                    if (navImageDrawable != null) {
                        contactFragment.setToolbarBackground(navImageDrawable);
                    }
                } else if (contactFragment.getToolbarBackground() == null && navImageDrawable != null) {
                    contactFragment.applyToolbarBackground(navImageDrawable);
                }
                MobclickAgent.onEvent(this, "home_bottom_message");
                fragment = contactFragment;
                break;
            case R.id.ll_tab_mine:
                if (personalFragment == null) {
                    personalFragment = PersonalFragment.newInstance();
                    if (navImageDrawable != null) {
                        personalFragment.setToolbarBackground(navImageDrawable);
                    }
                } else if (personalFragment.getToolbarBackground() == null && navImageDrawable != null) {
                    personalFragment.applyToolbarBackground(navImageDrawable);
                }
                MobclickAgent.onEvent(this, "home_bottom_mine");
                fragment = personalFragment;
                break;

            default:
                break;
        }

        return fragment;
    }

    private void onLoginOk() {
        LogUtil.debug(TAG, "notifyLoginOK");

        // Reached from tryAutoLogin, either after a successful auto-login or directly when a token
        // exists. It refreshes the profile manager, publishes the user bean in AppGlobals and sets
        // up push. It then checks for an update, fetches config and uploads logs, in that order.
        userProfileManager = UserProfileManger.getInstance(getApplicationContext());
        AppGlobals.userBean = userProfileManager.getUserBean();

        initOtherServices(userProfileManager);

        //检查app更新
        checkAppUpdate();

        //拉取config
        ConfigManager.getInstance().fetchConfig();

        //崩溃日志上传
        uploadLogs();
    }

    private void onLoginReset() {
    }

    private void uploadLogs() {
        // Zipping and clearing run on a background thread. The uploads are started back on the UI
        // thread once both zips are prepared.
        new Thread() {
            @Override
            public void run() {
                /**
                 * step 1: prepare for crash file
                 */
                LogUtil.info(TAG, "prepareForUpload  for crash");
                final File crashFolder = new File(PathConfig.CRASH_LOG_DIR);
                File zipCrashFile = FileUtil.getCrashZipFile();
                try {
                    // The crash folder itself is zipped as one entry and then emptied. If anything
                    // throws, the folder is emptied and the partial zip deleted, so those crash
                    // logs are dropped.
                    if (!FileUtil.isEmpty(crashFolder)) { //有数据才进行拷贝，压缩 转移工作
                        List<File> wholeZipFiles = new ArrayList<>();
                        wholeZipFiles.add(crashFolder);
                        ZipUtil.zipFiles(wholeZipFiles, zipCrashFile);
                        FileUtil.clearFolder(crashFolder);
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "prepareForUpload for crash:" + e.getMessage());
                    FileUtil.clearFolder(crashFolder);
                    FileUtil.deleteFile(zipCrashFile);
                }

                /**
                 * step 2 : prepare for action file
                 */
                LogUtil.info(TAG, "prepareForUpload  for action");
                final File srcFolder = new File(PathConfig.ACTION_LOG_DIR);
                File zipFileUpload = FileUtil.getActionZipFile();
                try {
                    if (!FileUtil.isEmpty(srcFolder)) { //有数据才进行拷贝，压缩 转移工作
                        List<File> wholeZipFiles = new ArrayList<>();
                        // Action logs are zipped file by file, and then the folder is cleared
                        // except for the file listed next.
                        wholeZipFiles.addAll(Arrays.asList(srcFolder.listFiles()));
                        ZipUtil.zipFiles(wholeZipFiles, zipFileUpload);
                        List<File> delList = new ArrayList<File>();
                        // delList holds the file ActivityTracker is currently writing, which
                        // clearFolderExcept keeps.
                        delList.add(ActivityTracker.getCurrentFile()); // 保留当前文件
                        FileUtil.clearFolderExcept(srcFolder, delList);
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "prepareForUpload  for action error:" + e.getMessage());
                    // On failure the whole folder, the current file included, is cleared and the
                    // zip deleted.
                    FileUtil.clearFolder(srcFolder);
                    FileUtil.deleteFile(zipFileUpload);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload starts with the crash zip; uploadCrashFile then chains to
                        // uploadActionFile.
                        uploadCrashFile();
                    }
                });
            }
        }.start();
    }

    /**
     * Treats parsed times as milliseconds and returns the gap in whole days, truncated toward
     * zero. 0 and 172800000 give 2, a 36-hour gap gives 1, and a start later than the end gives a
     * negative count. A parse failure is logged and returns 0.
     */
    private int daysBetween(String smdate, String bdate) {
        int days = 0;
        try {
            long s = NumberUtil.parseTime(smdate); // 开始时间
            long e = NumberUtil.parseTime(bdate); // 结束时间
            days = (int) ((e - s) / 1000 / 60 / 60 / 24); // 天数计算
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
        return days;
    }

    private void uploadCrashFile() {
        LogUtil.info(TAG, "uploadCrashFile");
        // Uploads only when BuildConfigHelper.getVersionType() is at least 6. Otherwise control
        // passes straight to uploadActionFile, which applies the same check and then does nothing.
        if (BuildConfigHelper.getVersionType() >= 6) { //区分版本
            final File zipCrashFile = FileUtil.getCrashZipFile();
            if (zipCrashFile.exists()) {
                // onFinish starts the action upload after the crash upload ends, so the two
                // uploads run one after the other. A successful upload deletes the zip; a failed
                // one leaves it on disk.
                UploadUtil.uploadFile(zipCrashFile, new HttpCallback() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        LogUtil.info(TAG, "uploadCrashFile success");
                        zipCrashFile.delete(); // 上传成功后删除文件
                    }

                    @Override
                    public void onFailed(BaseEntity entity) {
                        LogUtil.error(TAG, "uploadCrashFile failed "
                                + " statuscode=" + entity.getErrorCode());
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.info(TAG, "uploadCrashFile finish "
                                + " continue to uploadactionfile");
                        uploadActionFile(); // 接着上传actionfile
                    }
                });
            } else {
                LogUtil.info(TAG, "uploadCrashFile zipCrashFile not exist "
                        + " continue to uploadactionfile");
                // When there is no crash zip, the chain still continues.
                uploadActionFile(); // 接着上传actionfile
            }
        } else {
            uploadActionFile();
        }
    }

    private void uploadActionFile() {
        LogUtil.info(TAG, "uploadActionFile ");

        if (BuildConfigHelper.getVersionType() >= 6) {
            final File zipFileUpload = FileUtil.getActionZipFile();
            if (zipFileUpload.exists()) {
                // Last step of the chain: success deletes the action zip, while failure logs and
                // leaves it in place.
                UploadUtil.uploadFile(zipFileUpload, new HttpCallback() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        LogUtil.info(TAG, "uploadActionFile success");
                        zipFileUpload.delete(); // 上传成功后删除文件
                    }

                    @Override
                    public void onFailed(BaseEntity entity) {
                        LogUtil.error(TAG, "uploadActionFile failed "
                                + " statuscode=" + entity.getErrorCode());
                    }
                });
            } else {
                LogUtil.info(TAG, "uploadActionFile,no action file");
            }
        }
    }

    private ShareEntity toShareEntity(ShareContentItem.Item item) {
        // A null item gives null; the item's images field becomes the entity's image.
        if (item == null) {
            return null;
        }
        ShareEntity entity = new ShareEntity();
        entity.title = item.title;
        entity.content = item.content;
        entity.image = item.images;
        entity.url = item.url;
        return entity;
    }

    /**
     * 检查是否要更新，需要就更新
     */
    private void checkAppUpdate() {
        // Compares the installed versionCode with the server's and prompts when the server's is
        // higher.
        PackageManager pm = getPackageManager();
        int currentVersion = 0;
        try {
            currentVersion = pm.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Copied to a final local so the anonymous callback can read it.
        final int finalCurrentVersion = currentVersion;
        ApiClient.getInstance().checkAppUpdate(activityContext, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                handleUpdate((AppUpdateEntity) entity);
            }

            public void handleUpdate(final AppUpdateEntity entity) {
                if (entity == null || entity.data == null) {
                    LogUtil.error(TAG, "appUpdate   response error,entity=" + entity);
                    return;
                }

                if (entity.data.version > finalCurrentVersion) {
                    // When update_status is "1", null is passed in place of a cancel label; any
                    // other status passes 取消. update_status must be non-null, or equals throws.
                    DialogUtil.showDialog(activityContext,
                            getString(R.string.find_new_version),
                            buildUpdateContent(entity),
                            getString(R.string.update),
                            entity.data.update_status.equals("1") ? null : "取消",
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    downloadUpdate(entity);
                                }
                            }, false);
                }
            }

            @Override
            public void onFailed(BaseEntity entity) {
            }
        });
    }

    private void downloadUpdate(final AppUpdateEntity entity) {
        if (entity == null || entity.data == null) {
            LogUtil.error(TAG, "downloadApp  baseEntity=" + entity);
            return;
        }

        // The progress dialog can be cancelled unless update_status is "1".
        final ProgressDialog progressDialog = DialogUtil.createProgressDialog(activityContext, R.string.progress_waitting, !entity.data.update_status.equals("1"));
        progressDialog.show();

        DownloadUtil.download(this, entity.data.url, new DownloadUtil.DownloadCallback(activityContext, DownloadUtil.DownloadCallback.DEFAULT_MODE) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The downloaded package reaches the installer only when its package name and
                // signatures match this app. Otherwise the file is deleted, the progress dialog is
                // closed and a failure message is shown.
                if (!isSignedLikeThisApp(file)) {
                    LogUtil.error(TAG, "downloadApp  package signature mismatch");
                    progressDialog.dismiss();
                    FileUtil.deleteFile(file);
                    TabMainActivity.this.showMessage(R.string.download_failed);
                    return;
                }
                // The install screen opens in a new task, with the file URI and the APK MIME type.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, File errorResponse) {
                LogUtil.error(TAG, "downloadApp  onFailure  statusCode=" + statusCode);

                progressDialog.dismiss();
                // Retry calls downloadUpdate again with the same entity, starting a fresh download
                // and progress dialog; exit finishes this activity.
                DialogUtil.showConfirmDialog(activityContext, getString(R.string.download_failed),
                        getString(R.string.redownload), getString(R.string.exit),
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                downloadUpdate(entity);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                finish();
                            }
                        });
                TabMainActivity.this.showMessage(e.getMessage());
            }

            @Override
            public void onProgress(int progress) {
                LogUtil.info(TAG, "downloadApp  onProgress  percent=" + progress);

                super.onProgress(progress);
                // Progress values from the download callback drive the dialog directly.
                progressDialog.setProgress(progress);
            }
        });
    }

    private boolean isSignedLikeThisApp(File file) {
        // A null or missing file fails at once.
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // GET_SIGNATURES returns the archive's signing certificates. An unreadable archive, an
            // empty signature list or a package name different from this app's all return false.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, so both must
            // hold the same certificates in the same order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String buildUpdateContent(AppUpdateEntity entity) {
        // Builds the dialog body: versionName 2.1 with contents A and B gives 版本号：2.1, then 更新内容：,
        // then A and B, each on its own line. contents must be non-null for the loop.
        String content = "版本号：" + entity.data.versionName + "\n更新内容：\n";
        for (String s : entity.data.contents) {
            content += s + "\n";
        }

        return content;
    }

    /**
     * 初始化IM等服务
     *
     * @param manager UserProfileManger
     */
    private void initOtherServices(UserProfileManger manager) {
        LogUtil.debug(TAG, "initOther");

        if (!QSdkControl.getInstance().isContextStarted()) {
        }

        String savedClientId;
        // The push switch lives in the "setting" preferences under "push" and defaults to 1,
        // meaning on. The client id is compared and reported only when the switch is 1.
        SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // 获取push开关状态
        int isPush = settings.getInt("push", 1);
        // push开关状态为开（默认开）时，更新服务端gtId映射
        if (isPush == 1) {
            LogUtil.debug(TAG, "push setting is enabled");

            Context mContext = getApplicationContext();
            // Client id from the push SDK; it is logged and compared with the id stored for the
            // user.
            savedClientId = PushManager.getInstance().getClientid(mContext);
            LogUtil.info(TAG, "GeTuiCid:" + savedClientId);

            // A mismatch reports the current client id together with the user id. getGtId() must
            // return non-null for equals, and the stored id is not updated here.
            if (!manager.getGtId().equals(savedClientId)) {
                LogUtil.debug(TAG, "savedClientId not equal GeTuiCid, so reports to server");

                ApiClient.getInstance().updateGeTuiClientId(this, UserProfileManger.getInstance(getApplicationContext()).getId(), savedClientId, new HttpCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        LogUtil.debug(TAG, "update GeTuiCid OK");
                    }

                    @Override
                    public void onFailed(BaseEntity entity) {
                        LogUtil.error(TAG, "update GeTuiCid failed, errMsg:" + entity.getErrorMsg());
                    }
                });
            }
        }
    }

    /**
     * @param activityTypeList 主界面type
     */
    public void fetchAdActivities(List<String> activityTypeList) {
        // A null or empty type list is logged, and no request is made.
        if (activityTypeList == null || activityTypeList.isEmpty()) {
            LogUtil.error(TAG, "null activityTypeList");
            return;
        }

        ApiClient.getInstance().getAdActivities(this, activityTypeList, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                handleResult((AdActivityEntity) entity);
            }

            public void handleResult(AdActivityEntity entity) {
                // destroyed, from BaseActivity, drops responses that arrive after the activity is
                // destroyed, so no dialog is opened on a dead window.
                if (TabMainActivity.this.destroyed) {
                    return;
                }
                handleAdActivities(entity);
            }

            @Override
            public void onFailed(BaseEntity entity) {
                if (TabMainActivity.this.destroyed) {
                    return;
                }
                LogUtil.debug(TAG, "getAdActivities failed, errMsg:" + entity.getErrorMsg());
            }
        });
    }

    public void fetchNavAdActivities(int id) {
        // Without a network connection the request is skipped and a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(this, R.string.tip_no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClient.getInstance().getAdActivitiesFromNav(this, id, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                handleResult((AdActivityEntity) entity);
            }

            public void handleResult(AdActivityEntity entity) {
                if (TabMainActivity.this.destroyed) {
                    return;
                }
                handleAdActivities(entity);
            }

            @Override
            public void onFailed(BaseEntity entity) {
                if (TabMainActivity.this.destroyed) {
                    return;
                }
                LogUtil.debug(TAG, "getAdActivitiesFromNav failed, errMsg:" + entity.getErrorMsg());
                // Error code 412 gets its own toast; every other failure is only logged.
                if (entity.getErrorCode() == 412) {
                    Toast.makeText(TabMainActivity.this, R.string.error_acoin_no_chance_nav, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void handleAdActivities(AdActivityEntity entity) {
        LogUtil.info(TAG, "onGetAdActivities");
        if (entity == null || entity.data == null) {
            return;
        }
        // Each ad is routed by show_type: "2" is stored as the nav ad, "3" is shown as a popup, an
        // empty type is skipped and anything else is logged. When several entries share a type,
        // the last one wins, since each assignment replaces the previous.
        for (AdActivityEntity.Activity activity : entity.data) {
            if (TextUtils.isEmpty(activity.show_type)) {
                continue;
            }
            // 类型为2是顶部
            if (activity.show_type.equals("2")) {
                setNavAdActivity(activity);

                // 类型为3是纯弹层
            } else if (activity.show_type.equals("3")) {
                showMainAdActivity(activity);

            } else {
                LogUtil.error(TAG, "wrong show_type:" + activity.show_type);
            }
        }
    }

    /**
     * @param adActivity AdActivity
     */
    private void showMainAdActivity(final AdActivityEntity.Activity adActivity) {
        LogUtil.info(TAG, "onGetMainAdActivity:" + adActivity);

        // Stored before showing, so the image tap handler dispatches this ad.
        this.mainAdActivity = adActivity;
        showMainAdDialog();
    }

    private void showMainAdDialog() {
        LogUtil.info(TAG, "showMainAdActivityDlg");

        // Nothing is shown while the popup or red-packet dialog is already open, or when the ad
        // has no image. The dialog appears only after the image loads into mainAdImage; a load
        // failure just logs, so no popup appears.
        if (mainAdDialog != null && mainAdDialog.isShowing()) {
            LogUtil.warn(TAG, "mainAdActivityDlg isShowing");
        } else if (redPacketDialog != null && redPacketDialog.isShowing()) {
            LogUtil.warn(TAG, "hongbaoDlg isShowing");
        } else if (mainAdActivity != null && !TextUtils.isEmpty(mainAdActivity.image)) {
            ImageLoader.getInstance().displayImage(mainAdActivity.image, mainAdImage, ImageLoaderUtil.defaultOptions(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LogUtil.error(TAG, "mainAdActivity load image failed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtil.info(TAG, "mainAdActivity load image ok");
                    if (mainAdDialog != null) {
                        // The delete view is made visible before showing, so the popup can be
                        // closed.
                        mainAdDialog.findViewById(R.id.delete).setVisibility(View.VISIBLE);
                        mainAdDialog.show();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    private void setNavAdActivity(AdActivityEntity.Activity adActivity) {
        LogUtil.info(TAG, "onGetNavAdActivity:" + adActivity);
        // Only stored here; executeNavAdActivity runs it later.
        navAdActivity = adActivity;
    }

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();

        // Two presses within 2000 ms exit. A press at 10000 shows the toast and records the time.
        // A press at 11500 (gap 1500) exits, but one at 12500 (gap 2500) would show the toast
        // again.
        if (curTime - lastBackPressTime > 2000) {
            Toast.makeText(TabMainActivity.this, R.string.mainactivity_back, Toast.LENGTH_SHORT).show();
            lastBackPressTime = curTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.info(TAG, "reset because of mainActivity destroy");
        // Resets UserManager and unregisters from EventBus, which registered this activity in
        // onCreate, before isAlive is cleared and super runs.
        UserManager.getInstance().reset();
        EventBus.getDefault().unregister(this);
        isAlive = false;
        super.onDestroy();
    }

    public void onEvent(ActivitiesRefreshEvent event) {
        // Refresh requests reload the activity zone.
        loadActivitiesZone();
    }

    public void onEvent(ShowSplashEvent event) {
        LogUtil.debug(TAG, "recv LocalShowSplashEvent");
        Intent intent = new Intent(this, SplashActivity.class);
        // Starts SplashActivity with the extra local=true; this activity stays open underneath.
        intent.putExtra("local", true);
        startActivity(intent);
    }

    public void onEvent(EventForceOffline softExit) {
        LogUtil.debug(TAG, "onEvent  EventOnForceOffline");
        // Only shows an alert; no logout runs here.
        DialogUtil.showAlert(activityContext, getString(R.string.force_offline_teach_remind));
    }

    public void onEvent(ShowActivityPagesEvent event) {
        LogUtil.info("TabMainActivity", "recv ShowActivityPagesEvent");
    }

    /**
     * 执行顶部广告
     */
    public void executeNavAdActivity() {
        LogUtil.info(TAG, "executeNavAdActivity");
        // Needs a show_type "2" ad to have arrived first, since executeAdActivity reads a field of
        // navAdActivity.
        executeAdActivity(navAdActivity);
    }

    public void onEvent(LogoutEvent event) {
        LogUtil.debug(TAG, "recv LogoutEvent");
        logoutAndExit();
    }

    public void onEvent(NotLoginEvent event) {
        LogUtil.error(TAG, "recv NotLoginEvent");
        // Shows the login-failed message, then runs the same teardown as LogoutEvent.
        showMessage(R.string.login_failed);
        logoutAndExit();
    }

    private void logoutAndExit() {
        // Teardown order: if QSdkControl is started, close any open room and log out of it. Then
        // clear the token, reset UserManager and clear Unicorn. Finally start LoginActivity with
        // CLEAR_TOP and NEW_TASK and finish this activity.
        if (QSdkControl.getInstance().isContextStarted()) {
            if (AppGlobals.inRoom) {
                QSdkControl.getInstance().closeRoom();
                AppGlobals.inRoom = false;
            }
            QSdkControl.getInstance().logout();
        }
        // clear token first
        UserProfileManger.getInstance(getApplicationContext()).clearToken();

        // reset usermanager status
        LogUtil.info(TAG, "reset because of logout");
        UserManager.getInstance().reset();

        Unicorn.clearCache();
        Unicorn.logout();
        // start LoginActivity
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 接收事件
     *
     * @param event 事件
     */
    public void onEvent(String event) {
        // The two checks are independent, and a null event matches neither. Each matching tag
        // posts RefreshFutureClassListEvent now and defers its visible action to onResume.
        if (clickEventTag.equals(event)) {
            pendingCourseTab = true;
            EventBus.getDefault().post(new RefreshFutureClassListEvent());
        }
        if (quickEventTag.equals(event)) {
            pendingQuickDialog = true;
            EventBus.getDefault().post(new RefreshFutureClassListEvent());
        }
    }

    public void onEvent(ForceRefreshEvent event) {
        this.forceOfflineFlag = true;
    }

    /**
     * Returns -1 only before the first switchTab. Since onCreate switches to the course tab,
     * afterwards it is the course id or the id of a tab chosen later.
     */
    public int getCurrentTabId() {
        return currentTabId;
    }
}
