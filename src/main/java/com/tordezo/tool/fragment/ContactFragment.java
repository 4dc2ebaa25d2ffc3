/*
 * Shows a contact list in a RecyclerView with swipe refresh and sets up the Unicorn
 * customer-service SDK, whose unread count sets a flag on the list adapter. onViewCreated makes an
 * ItemPositionResolver the RecyclerView adapter and adds a ContactListAdapter to it as a section.
 * It then shows the refresh indicator, loads events, initialises Unicorn and registers the unread
 * listener. A swipe, reload() and ContactReloadEvent all lead to loadEvents, whose onFinish stops
 * the indicator. EventBus registration spans onViewCreated to onDestroyView; the unread listener
 * is removed only in onDestroy.
 */
package com.tordezo.tool.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tordezo.BaseFragment;
import com.tordezo.event.ActivitiesRefreshEvent;
import com.tordezo.event.ContactReloadEvent;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.ActivitiesZoneContentEntity;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.adapter.ContactListAdapter;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.tool.widgets.DividerDecoration;
import com.tordezo.util.LogUtil;
import com.tordezo.util.PrefsUtil;
import com.tordezo.util.QiyuImageLoader;
import com.tordezo.util.recycler.ItemPositionResolver;
import com.tordezo.util.recycler.RefreshHelper;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;

import de.greenrobot.event.EventBus;

public class ContactFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    public final static String SAMPLE_EVENTS_JSON = "{\"data\":[{\"create_time\":1490192375,\"description\":\"英语学习\",\"id\":1,\"image\":\"http://jcodecraeer.com/uploads/20160713/1468403990295671.jpeg\",\"title\":\"学习圈\",\"type\":1,\"url\":\"http://jcodecraeer.com/a/anzhuokaifa/androidkaifa/2016/0713/4498.html\"},{\"create_time\":1490192375,\"description\":\"通知\",\"id\":2,\"image\":\"http://jcodecraeer.com/uploads/20160713/1468403990295671.jpeg\",\"title\":\"官方公告\",\"type\":2,\"url\":\"http://jcodecraeer.com/a/anzhuokaifa/androidkaifa/2016/0713/4498.html\"},{\"create_time\":1490192375,\"description\":\"你的课程已经预约\",\"id\":3,\"image\":\"http://jcodecraeer.com/uploads/20160713/1468403990295671.jpeg\",\"title\":\"课程助手\",\"type\":3,\"url\":\"http://jcodecraeer.com/a/anzhuokaifa/androidkaifa/2016/0713/4498.html\"},{\"create_time\":1490192375,\"description\":\"人们把React Native看作是一次编写随处运行的一个解决方案，理论上可以加快那些需要同时为iOS和Android平台编写的app的开发速度，同时让web开发者也能轻松编写本地应用，但是 React Native是你下个项目的最佳选择吗？\",\"id\":4,\"image\":\"http://jcodecraeer.com/uploads/20160713/1468403990295671.jpeg\",\"title\":\"React Native是原生开发的末日吗？\",\"type\":0,\"url\":\"http://jcodecraeer.com/a/anzhuokaifa/androidkaifa/2016/0713/4498.html\"}],\"errorCode\":200,\"errorMsg\":\"成功\"}";

    private static final String TAG = "ContactFragment";

    private ImageView imageView;

    private RecyclerView recyclerView;

    private LinearLayout linearLayout;

    private ContactListAdapter eventAdapter;

    private RefreshHelper refreshHelper;

    /**
     * This is the RecyclerView's adapter. eventAdapter is added to it as section 1 and redrawn
     * through it.
     */
    private ItemPositionResolver contactAdapter;

    private Button firstButton;

    private Button secondButton;


    // 七鱼小蜜
    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int i) {
            // The flag is updated only while it is false: a positive count sets it, zero leaves it
            // false, and notifyChanged redraws. Once the flag is true, later counts do not change
            // it until updateUnreadState rereads the stored preference. Example: count 3 sets it
            // true, then a count of 0 is ignored.
            if(eventAdapter != null && !eventAdapter.qiyuUnread) {
                if(i>0){
                    eventAdapter.setQiyuUnread(true);
                }else{
                    eventAdapter.setQiyuUnread(false);
                }
                eventAdapter.notifyChanged();
            }
        }
    };

    /**
     * Shows the spinner and then loads; onFinish in loadEvents hides the spinner again.
     * refreshHelper only exists after onViewCreated, so calling this earlier fails.
     */
    public void reload() {
        refreshHelper.startRefresh();
        onRefresh();
    }

    /**
     * Delivered only while registered, which is between onViewCreated and onDestroyView.
     */
    public void onEvent(ContactReloadEvent event){
        reload();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    private Drawable toolbarBackground;

    private RelativeLayout topBar;

    /**
     * Only stores the drawable. onViewCreated applies it later if the view did not exist yet.
     */
    public void setToolbarBackground(Drawable bg) {
        this.toolbarBackground = bg;
    }

    public Drawable getToolbarBackground() {
        return this.toolbarBackground;
    }

    /**
     * Does nothing until topBar exists or when bg is null. setBackground needs API 16; older
     * devices use setBackgroundDrawable.
     */
    public void applyToolbarBackground(Drawable bg) {
        if (topBar != null && bg != null) {
            this.toolbarBackground = bg;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LogUtil.debug(TAG, "setToolbarBg");
                topBar.setBackground(bg);
            } else {
                topBar.setBackgroundDrawable(bg);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = view.findViewById(R.id.contact_rl_topbar);
        // A background supplied before the view existed is applied now that topBar has been found.
        if (toolbarBackground != null) {
            applyToolbarBackground(toolbarBackground);
        }

        // Paired with the unregister in onDestroyView, so a recreated view can register again.
        EventBus.getDefault().register(this);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        Drawable driver = ContextCompat.getDrawable(getContext(), R.drawable.divider_contact);
        recyclerView.addItemDecoration(new DividerDecoration(driver));

        Context context = getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        contactAdapter = new ItemPositionResolver(context, layoutInflater);
        recyclerView.setAdapter(contactAdapter);

        eventAdapter = new ContactListAdapter(context, layoutInflater, contactAdapter);
        contactAdapter.addSection(1, eventAdapter);

        refreshHelper = new RefreshHelper(
                (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh),
                recyclerView, this);
        // Shows the indicator for the first load; loadEvents' onFinish stops it.
        refreshHelper.startRefresh();

        loadEvents();
        initQiyuService();
        registerUnreadListener(true);
    }

    private void updateUnreadState(){
        //获取是否未读
        boolean unread = PrefsUtil.getBoolean("qiyu_unread_state", false);
        if(eventAdapter != null){
            eventAdapter.setQiyuUnread(unread);
        }
    }


    private void initQiyuService() {
        // Runs each time the view is created, with options built from the current user's profile.
        Unicorn.init(getActivity(), "YOUR_QIYU_APP_KEY", buildYsfOptions(),
                new QiyuImageLoader());
    }

    private YSFOptions buildYsfOptions() {
        YSFOptions ysfOptions = new YSFOptions();
        ysfOptions.statusBarNotificationConfig = new StatusBarNotificationConfig();
        ysfOptions.savePowerConfig = new SavePowerConfig();
        ysfOptions.uiCustomization = new UICustomization();

        ysfOptions.uiCustomization.hideKeyboardOnEnterConsult = true;
        // The current user's profile avatar is passed as rightAvatar.
        ysfOptions.uiCustomization.rightAvatar = UserProfileManger.getInstance(getActivity()).getAvatar();
        return ysfOptions;
    }


    private void registerUnreadListener(boolean register) {
        // The flag chooses between adding (true) and removing (false). The same field instance is
        // used both times so the removal matches the add.
        Unicorn.addUnreadCountChangeListener(unreadListener, register);
    }

    private void loadEvents() {

        LogUtil.debug(TAG, "loadEventData");


        ApiClient.getInstance().getActivitiesZoneContent(getContext(), 1, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                ActivitiesZoneContentEntity listEntity = (ActivitiesZoneContentEntity) entity;
                handleSuccess(listEntity);
            }

            public void handleSuccess(ActivitiesZoneContentEntity result) {
                LogUtil.debug(TAG, "loadEventData onSuccess");

                // The unread flag is reset from preferences first, so the single notifyChanged
                // below redraws the flag and the new items together.
                updateUnreadState();

                eventAdapter.setItems(result.data);
                eventAdapter.notifyChanged();
            }


            @Override
            public void onFailed(BaseEntity entity) {
                // A failure only logs, so the list keeps its previous items.
                LogUtil.debug(TAG, "loadEventData onFailed");

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The indicator is stopped here rather than in onSuccess or onFailed.
                refreshHelper.stopRefresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ActivitiesRefreshEvent event) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        loadEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onViewCreated, using the same instance.
        registerUnreadListener(false);
    }
}
