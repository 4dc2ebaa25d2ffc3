/*
 * Shows the signed-in user's personal page: nickname, level, A-coin balance, study power and
 * avatar, all read from UserProfileManger, plus a set of entries that each open another screen or
 * web page. onCreate fetches the profile manager, registers a broadcast receiver on the host
 * activity and subscribes to EventBus, and onDestroy undoes both. After onCreateView inflates the
 * layout, onViewCreated runs initViews to find every view and attach its click handler. Each
 * onResume redraws the profile fields from the manager. Between resumes, the receiver updates only
 * the A-coin, avatar or nickname field that a broadcast names, and an EventBus event carrying this
 * fragment's source key opens the course store.
 */
package com.tordezo.tool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordezo.AppGlobals;
import com.tordezo.BaseFragment;
import com.tordezo.config.BuildConfigHelper;
import com.tordezo.business.activity.WebViewWithBottomShareButtonActivity;
import com.tordezo.event.RightCustomClickEvent;
import com.tordezo.http.ApiUrls;
import com.tordezo.prepare.activity.PrepareActivity;
import com.tordezo.prepare.activity.WrongTitleSetActivity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.CardTypeListActivity;
import com.tordezo.tool.activity.CourseStoreActivity;
import com.tordezo.tool.activity.FeedbackActivity;
import com.tordezo.tool.activity.LeaveManagementActivity;
import com.tordezo.tool.activity.MyCollectionTeachersActivity;
import com.tordezo.tool.activity.MyPackageActivity;
import com.tordezo.tool.activity.ProfileActivity;
import com.tordezo.tool.activity.SettingActivity;
import com.tordezo.tool.activity.StudyPowerActivity;
import com.tordezo.tool.activity.WebViewActivity;
import com.tordezo.tool.userdeta.CookieStore;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.BroadcastActions;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * @description 个人Fragment
 */
public class PersonalFragment extends BaseFragment {

    private RoundedImageView avatarView;//头像
    private TextView nicknameView;//昵称
    private TextView levelView;//等级
    private TextView acoinView;//a币数值
    private TextView studyPowerView;//学习力
    private TextView toolbarTitleView;
    /**
     * Background for the title bar. It can be set before the views exist, and initViews applies it
     * once it has found the title view.
     */
    private Drawable toolbarBackground;

    private UserProfileManger userProfileManager;
    /**
     * The same key is passed to the A-coin page's RightCustomConfig, and onEvent acts only on
     * events whose source equals it.
     */
    private static final String SOURCE_KEY = "personalfragment.tordezo.com";
    private static final String TAG = PersonalFragment.class.getName();

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    public void setToolbarBackground(Drawable toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
    }

    public Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    /**
     * Does nothing until initViews has found the title view, or when background is null. Otherwise
     * it stores the drawable and sets it, using setBackground from API 16 and
     * setBackgroundDrawable on older releases, where setBackground does not exist. A drawable
     * given to setToolbarBackground before the view exists reaches this method from initViews.
     */
    public void applyToolbarBackground(Drawable background){
        if(toolbarTitleView !=null && background !=null){
            toolbarBackground =background;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                LogUtil.verbose(TAG,"setToolbarBg");
                toolbarTitleView.setBackground(background);
            }else{
                toolbarTitleView.setBackgroundDrawable(background);
            }
        }
    }


    /**
     * Called from onViewCreated, so the root view exists and findView can resolve the ids. It
     * finds each view, applies any stored toolbar background, sets the medal badge and attaches
     * all click handlers. The profile text is not filled in here; refreshUserInfo does that on
     * resume.
     */
    private void initViews() {
        toolbarTitleView = (TextView) findView(R.id.tv_title);
        if(toolbarBackground!=null){
            applyToolbarBackground(toolbarBackground);
        }
        View rlMyClassStore = findView(R.id.rl_my_class_store);
        RelativeLayout personalLayoutHeaderBackground = (RelativeLayout) findView(R.id.personal_line_headerbackground);
        avatarView = (RoundedImageView) findView(R.id.personal_iv_avatar);
        nicknameView = (TextView) findView(R.id.personal_tv_nickname);
        levelView = (TextView) findView(R.id.personal_tv_level);
        acoinView = (TextView) findView(R.id.personal_tv_my_a_coin_value);
        studyPowerView = (TextView) findView(R.id.study_power);
        View rlSetUp = findView(R.id.rl_set_up);
        View rlMyAcoin = findView(R.id.rl_my_a_coin);
        View personalLineStudyability = findView(R.id.personal_line_studyability);
        View rlMyPackage = findView(R.id.rl_my_package);
        View rlMyBoundTeacher = findView(R.id.rl_my_bound_teacher);
        View rlLeaveManagement = findView(R.id.rl_leave_management);
        View personPrepare = findView(R.id.person_prepare_sys);
        View personWrongSet = findView(R.id.person_wrong_set);
        View personFeedback = findView(R.id.person_feedback);
        //邀请好友
        RelativeLayout rlInviteFriendlayout = (RelativeLayout) findView(R.id.rl_invite_friend_layout);
        View personalMyCardLayout = findView(R.id.rl_my_card);
        View mMedal = findView(R.id.iv_medal);
        // The medal badge is shown only when getMedal() returns 1 and is hidden for any other
        // value. Without a profile manager, its visibility stays as the layout defines it.
        if (userProfileManager != null) {
            if (userProfileManager.getMedal() == 1) {
                mMedal.setVisibility(View.VISIBLE);
            } else {
                mMedal.setVisibility(View.GONE);
            }
        }
        //邀请好友
        rlInviteFriendlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sid = AppGlobals.userBean.id;
                // AppGlobals.userBean must be set when this is tapped. With sid "42", the URL is
                // INVITE_URL followed by "/index?sid=42".
                StringBuilder builder_inviteUrl =new StringBuilder(ApiUrls.INVITE_URL).append("/index?sid=").append(sid);
                String inviteUrl=builder_inviteUrl.toString();
                if (TextUtils.isEmpty(inviteUrl)) {
                    showToast(R.string.url_error_null);
                } else {
                    MobclickAgent.onEvent(v.getContext(), "settings_invite_friend");
                    Context context = v.getContext();
                    String title = context.getString(R.string.person_invite_friend);
                    WebViewActivity.WebLaunchConfig config = new WebViewActivity.WebLaunchConfig(inviteUrl, title);
                    WebViewWithBottomShareButtonActivity.ShareParams params = new WebViewWithBottomShareButtonActivity.ShareParams(
                            getString(R.string.invite_friend__share_describe)
                            , getString(R.string.invite));
                    params.setShareTitle(getString(R.string.person_invite_friend_title));
                    // The share link is the fixed address plus the profile id, unless
                    // getEnvironment() is below 5. In that case it is INVITE_SHARE_URL followed by
                    // the id; for example, id 42 with an environment of 3 gives INVITE_SHARE_URL +
                    // "42".
                    String url = "https://invite.example/Web/AppInvite/share?sid=" + userProfileManager.getId();
                    if (BuildConfigHelper.getEnvironment() < 5) {
                        url = ApiUrls.INVITE_SHARE_URL + userProfileManager.getId();
                    }
                    params.setShareUrl(url);
                    params.setShareText(getString(R.string.person_invite_friend));
                    WebViewWithBottomShareButtonActivity.start(v.getContext(), config, params);
                }
            }
        });
        //用户反馈
        personFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback screen is started from the host activity and only while the
                // fragment is attached, so a tap after detaching does nothing.
                FragmentActivity activity = getActivity();
                if(activity!=null) {
                    MobclickAgent.onEvent(v.getContext(), "settings_feedback");
                    startFeedbackActivity(activity);
                }
            }
        });
        personPrepare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "settings_preview_system");
                startActivity(PrepareActivity.newIntent(getActivity().getApplicationContext()));
            }
        });
        personWrongSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "settings_wrong_set");
                Intent intent = new Intent(getActivity(), WrongTitleSetActivity.class);
                startActivity(intent);
            }
        });

        //跳转到购买课程页面
        rlMyClassStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "settings_buy_class");
                Intent intent = new Intent(getActivity().getApplicationContext(), CourseStoreActivity.class);
                startActivity(intent);
            }
        });

        //跳转到个人中心
        personalLayoutHeaderBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });
        //跳转到设置页面
        rlSetUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), SettingActivity.class);
                startActivity(intent);
            }
        });

        //跳转到我的a币页面
        rlMyAcoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only while the fragment is attached. Cookies are synced for
                // ACOIN_HISTORY_URL before startWithConfig launches the page, and the launch
                // config carries a RightCustomConfig built from the buy-in label and SOURCE_KEY.
                Context activity = getActivity();
                if (activity != null) {
                    String url = ApiUrls.ACOIN_HISTORY_URL;
                    String backBtnText=activity.getString(R.string.buy_in_acoin_flow);
                    WebViewActivity.RightCustomConfig config = new WebViewActivity.RightCustomConfig(backBtnText, SOURCE_KEY);
                    CookieStore.syncCookies(activity, url);
                    WebViewActivity.startWithConfig(getActivity(),
                            new WebViewActivity.WebLaunchConfig(url, activity.getString(R.string.acoin_history_details), config));
                }
            }
        });

        //跳转到我的课时包列表页
        rlMyPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), MyPackageActivity.class);
                startActivity(intent);
            }
        });

        //跳转到我的老师列表页
        rlMyBoundTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "settings_my_teacher");
                Intent intent = new Intent(getActivity().getApplicationContext(), MyCollectionTeachersActivity.class);
                startActivity(intent);
            }
        });

        rlLeaveManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "settings_leave");
                Intent intent = new Intent(getActivity().getApplicationContext(), LeaveManagementActivity.class);
                startActivity(intent);
            }
        });

        personalMyCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), CardTypeListActivity.class));
            }
        });

        personalLineStudyability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyPowerActivity.start(getContext());
            }
        });
    }

    /**
     * Starts FeedbackActivity from the given context; its only caller passes the attached
     * activity.
     */
    private void startFeedbackActivity(Context context){
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    private void openFeedbackPage(Context context){
        String title=context.getString(R.string.feedback);
        WebViewActivity.startWithConfig(context, new WebViewActivity.WebLaunchConfig("http://203.0.113.10:8080/feedback.html", title));
    }

    /**
     * Shows a reminder dialog only while the fragment is attached. The confirm button has no
     * listener, so tapping it just closes the dialog.
     */
    private void showNoTutorDialog() {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.remind))
                    .setMessage(getString(R.string.have_no_tutor))
                    .setPositiveButton(getString(R.string.dialog_confirm), null)
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the manager is ready before initViews checks it
        // for the medal and before onResume reads from it.
        userProfileManager = UserProfileManger.getInstance(getActivity().getApplicationContext());
        // The receiver registered here and the EventBus subscription on the next line are both
        // undone in onDestroy, so they stay active for the fragment's whole lifetime, not only
        // while it is resumed.
        registerBroadcastReceiver();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the view that onCreateView returned, which is why it runs here and not
        // in onCreate.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn from the manager on every resume, so the page shows the manager's current values
        // each time it becomes visible again.
        if (userProfileManager != null) {
            refreshUserInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.verbose(TAG,"onCreateView");
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    /**
     * Reads every displayed field from the manager and writes it into the views found by
     * initViews, so it must run after initViews. It is public, so callers outside the fragment can
     * force the same full redraw.
     */
    public void refreshUserInfo() {
        nicknameView.setText(userProfileManager.getNickname());
        studyPowerView.setText(userProfileManager.getStudyAbility());
        if (userProfileManager.getLevel() > 0) {
            // A level is shown only when it is above 0: " Level ", then the level, then the
            // sub-level with no separator. For example, level 3 and sub-level "A" give " Level
            // 3A". A level of 0 or below shows the not-evaluated text instead.
            levelView.setText(" Level " + userProfileManager.getLevel() + userProfileManager.getSubLevel());
        } else {
            levelView.setText(getActivity().getResources().getString(R.string.not_evaluation));
        }
        loadAvatar();
        // The balance is formatted with English digit grouping, so 12345 shows as "12,345"
        // whatever the device locale.
        NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
        String formatNumber = format.format(userProfileManager.getAcoin());
        acoinView.setText(formatNumber);
    }

    /**
     * An empty or null avatar URL shows the bundled avatar drawable directly. Otherwise the image
     * loader fetches the URL into the view, with that same drawable passed for all three
     * placeholder arguments of buildOptions.
     */
    private void loadAvatar() {
        if (TextUtils.isEmpty(userProfileManager.getAvatar())) {
            avatarView.setImageResource(R.drawable.avatar);
        } else {
            DisplayImageOptions options = ImageLoaderUtil.buildOptions(R.drawable.avatar, R.drawable.avatar, R.drawable.avatar);
            ImageLoader.getInstance().displayImage(userProfileManager.getAvatar(), avatarView, options);
        }
    }

    /**
     * Registers on the host activity for the A-coin, avatar and nickname change actions. It needs
     * getActivity() to be non-null, which holds when onCreate calls it.
     */
    public void registerBroadcastReceiver() {
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction(BroadcastActions.ACOIN_CHANGED);
        mfilter.addAction(BroadcastActions.AVATAR_CHANGED);
        mfilter.addAction(BroadcastActions.NICKNAME_CHANGED);
        getActivity().registerReceiver(userInfoReceiver, mfilter);
    }

    /**
     * The field initialiser runs when the fragment is constructed, so the receiver exists before
     * onCreate registers it. Each action refreshes only its own view, and the A-coin branch uses
     * the same English-locale formatting as refreshUserInfo.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadcastActions.ACOIN_CHANGED)) {
                NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
                String formatNumber = format.format(userProfileManager.getAcoin());
                acoinView.setText(formatNumber);
            } else if (action.equals(BroadcastActions.AVATAR_CHANGED)) {
                loadAvatar();
            } else if (action.equals(BroadcastActions.NICKNAME_CHANGED)) {
                nicknameView.setText(userProfileManager.getNickname());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity the receiver was registered on, and is skipped if the
        // fragment is no longer attached.
        if (userInfoReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(userInfoReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers every posted RightCustomClickEvent here. Only events whose source equals
     * SOURCE_KEY open the course store, and getSource() must not be null.
     */
    public void onEvent(RightCustomClickEvent goToMyPackageEvent) {
        if (goToMyPackageEvent.getSource().equals(SOURCE_KEY)) {
            startActivity(new Intent(getActivity().getApplicationContext(), CourseStoreActivity.class));
        }
    }
}
