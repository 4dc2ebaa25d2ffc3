/*
 * Shows the user's upcoming booked classes in a list grouped under date headers. It supports pull
 * to refresh, loads more pages when the list reaches the bottom, and hides or shows a floating
 * booking button as the finger moves. reloadFirstPage fetches page 1 and rebuilds classItems from
 * scratch through groupClasses and buildSections. onScrollStateChanged calls loadNextPage, whose
 * sections are merged onto the end of classItems. The loading flag and noMoreData are shared
 * guards that touch, scroll and network callbacks all set and clear. View creation, the error
 * view, event bus events and class cancellation all trigger a reload; a tap opens a detail screen
 * picked by course type, and a long press offers cancellation.
 */
package com.tordezo.tool.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordezo.BaseFragment;
import com.tordezo.business.activity.BizBookClassInfoActivity;
import com.tordezo.business.activity.BizLearnCircleActivity;
import com.tordezo.event.PrepareStatusChangedEvent;
import com.tordezo.event.RefreshFutureClassListEvent;
import com.tordezo.event.ShareEvent;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.BookedClassEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.activity.BookingClassActivity;
import com.tordezo.tool.activity.ClassHistoryActivity;
import com.tordezo.tool.activity.CourseDetailActivity;
import com.tordezo.tool.activity.WebViewActivity;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.tool.widgets.ClassItem;
import com.tordezo.tool.widgets.DateSection;
import com.tordezo.tool.widgets.FooterView;
import com.tordezo.tool.widgets.PinnedHeader.CourseSectionAdapter;
import com.tordezo.tool.widgets.PinnedHeader.PinnedHeaderListView;
import com.tordezo.util.ClassRepository;
import com.tordezo.util.DateUtil;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.DimenUtil;
import com.tordezo.util.LogUtil;
import com.tordezo.util.NumberUtil;
import com.tordezo.util.PageController;
import com.tordezo.util.ScrollUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FutureClassListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnTouchListener, AbsListView.OnScrollListener {
    private static final String TAG = "MainFragment";
    private CourseSectionAdapter adapter;
    private View rootView;
    private PinnedHeaderListView courseList;
    /**
     * Date sections shown by the adapter. The list is handed to the adapter once in initUi and is
     * afterwards only cleared and refilled, never reassigned, before each notifyDataSetChanged.
     */
    private ArrayList<DateSection> classItems;
    /**
     * True from refresh until the first-page request reports onFinish. While it is true, refresh
     * does nothing.
     */
    private boolean loading;
    /**
     * Number of the last page requested. The scroll handler increments it before loadNextPage, and
     * a failed next page decrements it again. Any reload sets it back to 1, and handleNextPage
     * reads a value of 1 as a sign that a reload has happened.
     */
    private int pageIndex = 1;
    private FooterView footerView;
    /**
     * Distinct date keys in first-seen order. The list runs parallel to dateIndexes: the same
     * position describes the same date.
     */
    private ArrayList<String> dateKeys;
    private ArrayList<Integer> dateIndexes;
    private UserProfileManger userProfileManager;
    /**
     * Also serves as the load-more lock: set to true just before a next-page request and reset to
     * false when that page arrives or fails.
     */
    private Boolean noMoreData = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Records the size of each loaded page; hasMore decides whether reaching the bottom requests
     * another page.
     */
    private PageController pager = new PageController();

    /**
     * Stays 0 in this code, so any nonzero finger movement counts as a move in the FAB handler.
     */
    private int touchSlop = 0;
    private float lastTouchY = 0;
    private float currentTouchY = 0;
    private int lastDeltaY = 0;
    private int scrollDeltaY = 0;
    private int fabMarginBottom = 0;

    private FloatingActionButton goToBookFab;

    private ObjectAnimator showFabAnimator;
    private ObjectAnimator hideFabAnimator;

    private RelativeLayout toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug(TAG, "onCreateView");

        // -- inflate layout for fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Kept so that onViewCreated builds the UI on this exact inflated view.
        rootView = view;
        return view;
    }

    private void showFab() {
        goToBookFab.show();
    }

    private void hideFab() {
        goToBookFab.hide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.debug(TAG, "onViewCreated");
        initUi(rootView);
        // The error view belongs to the base class's binder and may be absent. Tapping it hides
        // the error and retries through the refresh guard.
        if (viewBinder.networkErrorView != null) {
            viewBinder.networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug(TAG, "click network down view");
                    FutureClassListFragment.this.viewBinder.hideErrorView();
                    refresh();
                }
            });
        }
    }

    /**
     * 设置主界面的顶部style
     */
    public void setToolbarBgAndFab(Drawable drawable, String color) {
        LogUtil.debug(TAG, "setToolbarBgAndFab");
        // View.setBackground exists from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            toolbar.setBackground(drawable);
        } else {
            toolbar.setBackgroundDrawable(drawable);
        }

        // color must be a string Color.parseColor accepts, such as "#FF8800"; any other value
        // throws IllegalArgumentException.
        goToBookFab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
    }

    /**
     * 初始化
     */
    private void initUi(View view) {
        LogUtil.debug(TAG, "initUi");
        // With no activity or no refresh layout, setup stops early: no listeners are attached and
        // no first load runs.
        if (getActivity() == null) {
            return;
        }
        // -- courses list view
        refreshLayout = (SwipeRefreshLayout) (view.findViewById(R.id.swipyrefreshlayout));
        if (refreshLayout == null) {
            return;
        }
        toolbar = view.findViewById(R.id.rl_toolbar);
        goToBookFab = view.findViewById(R.id.go_to_book_class);
        fabMarginBottom = DimenUtil.pxToDp(getActivity(), getResources().getDimension(R.dimen.fab_margin_bottom));

        refreshLayout.setColorSchemeResources(R.color.primaryColor);
        refreshLayout.setOnRefreshListener(this);

        courseList = view.findViewById(R.id.list_course);
        adapter = new CourseSectionAdapter(getContext(), classItems);
        // This listener is replaced further down by a wrapper that still forwards each event to
        // onTouch.
        courseList.setOnTouchListener(this);
        courseList.setAdapter(adapter);
        courseList.setOnScrollListener(this);
        courseList.setPinHeaders(true);

        // -- add a footer to show "loading more" view
        footerView = new FooterView(getActivity());
        // The loading footer is added before the static footer, so both count in getCount and the
        // bottom check in onScrollStateChanged means the last footer is visible.
        courseList.addFooterView(footerView);

        // -- 脚部视图
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.main_footview, null, false);
        courseList.addFooterView(footView);

        // -- list each item click action
        courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(view);
            }
        });

        // -- long time click item
        courseList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Headers and footers have no tvPrepare view, so they are ignored. A class row
                // carries its ClassItem as the tag of that TextView.
                TextView prepare = view.findViewById(R.id.tvPrepare);
                if (prepare == null) {
                    return true;
                }

                ClassItem cc = (ClassItem) prepare.getTag();
                if (TextUtils.isEmpty(cc.id)) {
                    return true;
                }

                //如果没有课程详情就不能退课 其余大部分都可以退课
                if (cc.course == 0) {
                    showCannotCancel(cc);
                } else {
                    confirmCancelClass(cc);
                }

                // Returning true consumes the long press, so onItemClick does not also fire for
                // the same gesture.
                return true;
            }
        });

        // -- 去预约
        goToBookFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "home_go_to_book_class");
                startActivity(new Intent(getActivity(), BookingClassActivity.class));
            }
        });

        // -- 去课程历史
        view.findViewById(R.id.go_to_class_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClassHistory(view);
            }
        });

        // -- 上课注意事项
        view.findViewById(R.id.enter_class_need_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.tab_need_know);
                String url = "http://www.tutor-school.example/Web/M/infomation";
                WebViewActivity.startWithConfig(getActivity(),
                        new WebViewActivity.WebLaunchConfig(url, title));
            }
        });

        // -- 监听列表手指上下滚动
        courseList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The fragment's own listener still clears the load-more lock.
                FutureClassListFragment.this.onTouch(v, event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = event.getY();
                        currentTouchY = event.getY();
                        scrollDeltaY = 0;
                        lastDeltaY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The FAB reacts only after the list has scrolled past its first position;
                        // near the top it keeps its current state.
                        if (courseList.getFirstVisiblePosition() > 0) {
                            float nextY = event.getY();
                            float deltaY = Math.abs(nextY - lastTouchY);
                            if (deltaY > touchSlop) {
                                currentTouchY = nextY;
                                // A negative delta means the finger moved up. For example,
                                // lastTouchY 300 and nextY 280 give -20, which hides the FAB; a
                                // move to 320 gives +20, which shows it.
                                scrollDeltaY = (int) (currentTouchY - lastTouchY);

                                // lastDeltaY is only ever reset to 0, so this passes whenever the
                                // move produced a nonzero integer delta.
                                if (lastDeltaY != scrollDeltaY) {
                                    if (scrollDeltaY < 0) {
                                        hideFab();
                                    } else {
                                        showFab();
                                    }
                                }

                                // The baseline advances only after a counted move, so small moves
                                // add up against the last counted position.
                                lastTouchY = currentTouchY;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollDeltaY = 0;
                        lastDeltaY = 0;
                        break;
                }
                // Returning false leaves the event to the list, so scrolling and clicks still
                // work.
                return false;
            }
        });

        // The first load goes through the loading guard. It is queued on the list view, so it runs
        // after initUi returns.
        refresh();

        EventBus.getDefault().post(new ShareEvent());
    }

    private void openClassHistory(View view) {
        startActivity(new android.content.Intent(getActivity(), ClassHistoryActivity.class));
    }

    /**
     * 列表项点击事件处理
     */
    private void onItemClicked(View view) {
        //判断courseid是否为空 不为空的话 根据课程类型进入不同的课程详情界面
        TextView prepare = view.findViewById(R.id.tvPrepare);
        if (prepare == null) {
            return;
        }

        ClassItem cc = (ClassItem) prepare.getTag();
        if (TextUtils.isEmpty(cc.id)) {
            return;
        }
        // course 0 shows a toast, course 2 opens the business booking screen with a numeric id,
        // and every other value opens CourseDetailActivity with the extras below.
        if (cc.course == 0) {
            //如果是测试课 就提示"无法查看测试课课程详情"
            showToast(getResources().getString(R.string.test_class_no_course_detail));
        } else if (cc.course == 2) {
            view.getContext().startActivity(BizBookClassInfoActivity.newIntent(view.getContext(), NumberUtil.parseNumber(cc.id)));
        } else {
            Intent intent = new Intent(getActivity().getApplicationContext(), CourseDetailActivity.class);

            //课程详情界面需要课程的id课程的mid老师id老师名字老师海报
            intent.putExtra("id", cc.id);
            intent.putExtra("mid", cc.mid);
            intent.putExtra("teacherId", cc.teacherId);
            intent.putExtra("teacherName", cc.teacherName);
            intent.putExtra("teacherSrcLink", cc.teacherPic);
            intent.putExtra("pdf", cc.pdf);

            intent.putExtra("tx_identifier", cc.txIdentifier);
            intent.putExtra("isChange", false);
            intent.putExtra("useTool", cc.useTool);
            intent.putExtra("begin_time", cc.startTime);
            startActivity(intent);
        }
    }

    /**
     * 确认退课
     */
    private void confirmCancelClass(final ClassItem cc) {

        // Only the positive button starts the cancel request; Back just closes the dialog.
        DialogUtil.showConfirmDialog(getActivity(), getString(R.string.title_cancel_class), getString(R.string.sure_or_no_cancel_class),
                getString(R.string.sure_to_do), getString(R.string.back), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        cancelClass(cc);
                    }
                }, true);
    }

    /**
     * 显示 该课程不能退课提示
     */
    private void showCannotCancel(final ClassItem cc) {
        // The positive callback only closes the dialog; nothing is requested.
        DialogUtil.showAlertDialog(getActivity(), getString(R.string.test_can_not_cancel), null, getString(R.string.sure_to_do),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }
                }, true);
    }


    /**
     * 实际的退课请求逻辑
     */
    private void cancelClass(final ClassItem item) {
        LogUtil.debug(TAG, "cancelClass  itemData" + item);
        // The loading dialog is closed in both callbacks, but only after checking that the
        // fragment is still attached to an activity.
        final Dialog dialog = DialogUtil.createLoadingDialog(getActivity());
        dialog.show();
        //实际执行退课请求
        HttpCallback callback = new HttpCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity object) {
                LogUtil.debug(TAG, "cancelClass  onSuccess");
                if (getActivity() == null) {
                    return;
                }
                dialog.cancel();
                // Course-2 classes skip the ClassRepository refresh; every success shows a toast
                // and reloads page 1.
                if (item.course != 2) {
                    ClassRepository.getInstance(getActivity().getApplicationContext()).refresh();
                }
                showToast(getString(R.string.cancel_success));
                reloadFirstPage();
            }

            @Override
            public void onFailed(BaseEntity entity) {
                LogUtil.debug(TAG, "cancelClass  onFailed");
                super.onFailed(entity);
                if (getActivity() == null) {
                    return;
                }
                dialog.cancel();
                // Error code 201 is treated as a successful cancel, and it refreshes the
                // repository whatever the course type. Other failures leave the list unchanged.
                if (entity.getErrorCode() == 201) {
                    //按退课成功处理 提示成功并刷新课程列表
                    ClassRepository.getInstance(getActivity().getApplicationContext()).refresh();
                    showToast(getString(R.string.cancel_success));
                    reloadFirstPage();
                }
            }
        };

        // Course 2 uses the business endpoint with the id parsed to a number; other classes send
        // the id string.
        if (item.course == 2) {
            ApiClient.getInstance().cancelBizClass(getContext(), NumberUtil.parseNumber(item.id), callback);
        } else {
            ApiClient.getInstance().cancelClass(getContext(), item.id, callback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (courseList != null) {
            // Removes the adapter from the list view that is being torn down.
            courseList.setAdapter(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists are created once per fragment instance, so they outlive view recreation and
        // initUi binds them to each new adapter.
        classItems = new ArrayList();
        dateKeys = new ArrayList();
        dateIndexes = new ArrayList();
        // EventBus registration is paired with unregister in onDestroy, so events reach this
        // fragment for its whole lifetime, even while it has no view.
        userProfileManager = UserProfileManger.getInstance(getActivity().getApplicationContext());
        //注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑
        EventBus.getDefault().unregister(this);
    }

    private void refresh() {
        // Blocks overlapping first-page loads. onRefresh and cancelClass call reloadFirstPage
        // directly and do not pass through this guard. Without a view nothing is posted: the
        // next view loads its first page when it is created.
        if (loading || getView() == null) {
            return;
        }
        loading = true;
        pageIndex = 1;
        // Posting to the list view defers the reload to a later pass of the UI thread's message
        // queue.
        courseList.post(new Runnable() {
            @Override
            public void run() {
                reloadFirstPage();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setActive(false);
    }

    private void reloadFirstPage() {
        // Every reload shows the FAB, shows the spinner, resets paging and hides the empty and
        // error views before asking for page 1.
        showFab();
        refreshLayout.setRefreshing(true);
        pageIndex = 1;
        // Clearing the lock here lets paging restart. A next-page response still in flight will
        // find pageIndex at 1 and be dropped.
        noMoreData = false;
        viewBinder.hideErrorView();
        viewBinder.hideEmptyView();
        ApiClient.getInstance().getBookedClasses(getContext(), 1, new HttpCallback() {

            @Override
            public void onSuccess(BaseEntity object) {
                handleClassList((BookedClassEntity) object);
            }

            @Override
            public void onStart() {
                super.onStart();

                // Set again here so that reloads started directly by onRefresh or cancelClass also
                // block refresh until onFinish.
                loading = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;
            }

            public void handleClassList(BookedClassEntity booked) {
                // A response that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // pageIndex is 1 here, so an empty or null first page shows the empty view.
                checkEmpty(booked.data);
                List<BookedClassEntity.BookedClass> bookedClasses = null;
                if (booked.data != null) {
                    bookedClasses = booked.data;
                    pager.onPageLoaded(bookedClasses.size());
                }

                ArrayList<ClassItem> items = new ArrayList();
                if (bookedClasses != null) {
                    // All three parallel lists are cleared before regrouping. groupClasses then
                    // refills dateKeys and dateIndexes in first-seen order, and buildSections
                    // reads them to build the sections.
                    dateKeys.clear();
                    classItems.clear();
                    dateIndexes.clear();

                    groupClasses(bookedClasses, items, dateKeys);
                    buildSections(items);

                    adapter.notifyDataSetChanged();
                } else {
                    // A null data field empties the list.
                    dateKeys.clear();
                    classItems.clear();
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
            }

            @Override
            public void onFailed(BaseEntity error) {
                handleLoadError(error);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void checkEmpty(List<BookedClassEntity.BookedClass> datas) {
        // The empty view appears only for page 1; a later empty page never shows it.
        if ((datas == null || datas.isEmpty())
                && pageIndex == 1) {
            viewBinder.showEmptyView();
        }
    }

    /**
     * 根据错误信息显示toast
     */
    private void handleLoadError(BaseEntity error) {
        boolean showErrorToast = true;
        // Error -1234 on an empty list shows the full-screen network error instead of a toast.
        // showNetworkError is called only when the first three checks pass, and the toast is
        // suppressed only if it returns true.
        if (error.getErrorCode() == -1234
                && adapter != null
                && adapter.getCount() <= 0
                && viewBinder.showNetworkError()) {
            showErrorToast = false;
        }

        // A 401 never produces a toast here; every other error shows its message unless the
        // network view replaced it.
        if (error.getErrorCode() != 401
                && showErrorToast) {
            showToast(error.getErrorMsg());
        }
    }

    /**
     * 将课程数据转换为列表项并收集日期
     *
     * @param bookedClasses     课程数据
     * @param items      转换后的列表项
     * @param dateKeyArr 去重后的日期
     */
    private void groupClasses(List<BookedClassEntity.BookedClass> bookedClasses, ArrayList<ClassItem> items, ArrayList<String> dateKeyArr) {
        // Each BookedClass becomes one ClassItem. Several fields are stored twice under a second
        // name, and the adapter and click handlers read the values from those fields.
        for (BookedClassEntity.BookedClass bookedClass : bookedClasses) {
            ClassItem cc = new ClassItem();
            cc.id = bookedClass.id;
            cc.lessId = bookedClass.less_id;
            cc.teacherId = bookedClass.teacher.tid;
            cc.teacherName = bookedClass.teacher.nickname;
            cc.teacherPic = bookedClass.teacher.pic;
            cc.txIdentifier = bookedClass.teacher.tx_identifier;
            cc.qq = bookedClass.teacher.qq;
            cc.skype = bookedClass.teacher.skype;
            cc.voiceUrl = bookedClass.voiceUrl;
            cc.beginTime = bookedClass.begin_time;
            // The date key is the grouping key: classes are placed in the same section only when
            // their formatted dates are equal.
            cc.dateKey = DateUtil.formatDate(bookedClass.begin_time);
            cc.tool = bookedClass.use_tool;
            cc.mid = bookedClass.mid;
            cc.cname = bookedClass.cname;
            cc.tname = bookedClass.tname;
            cc.mname = bookedClass.mname;
            cc.course = bookedClass.course;
            cc.freeTry = bookedClass.free_try;
            cc.classType = bookedClass.class_type;
            cc.pdf = bookedClass.pdf;
            cc.acoin = bookedClass.acoin;
            cc.acoinFree = bookedClass.acoin_free;
            cc.previewStatus = bookedClass.preview_status;
            cc.levelId = bookedClass.levelId;
            cc.stype = bookedClass.stype;
            cc.useTool = bookedClass.use_tool;
            cc.isUnitTest = bookedClass.is_unit_test;
            cc.startTime = bookedClass.begin_time;

            cc.soundFiles = bookedClass.soundFiles;

            // begin_time is in seconds, so it is multiplied by 1000 to get milliseconds. For
            // example, "1700000000" becomes 1700000000000 ms, which is formatted as HH:mm in the
            // device's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            cc.timeText = df.format(new Date(NumberUtil.parseNumber(bookedClass.begin_time) * 1000l));
            cc.dateIndex = DateUtil.getDateIndex(bookedClass.begin_time);
            cc.classId = cc.id;
            cc.teacherAvatar = cc.teacherPic;
            cc.courseTime = cc.timeText;
            cc.dateType = cc.dateIndex;
            cc.bookName = cc.mname;
            cc.sectionName = cc.cname;
            cc.teachMethod = cc.tool;
            cc.pdfUrl = cc.pdf;
            cc.prepareStatus = cc.previewStatus;
            cc.level = cc.levelId;
            cc.materialType = cc.stype;
            cc.circleId = NumberUtil.parseNumber(cc.lessId);
            cc.previewText = getString(R.string.go_to_preview);

            items.add(cc);

            // Keeps only the first occurrence of each date. dateIndexes is the field rather than a
            // parameter, so it grows here even when dateKeyArr is a caller's local list.
            if (!dateKeyArr.contains(cc.dateKey)) {
                dateKeyArr.add(cc.dateKey);
                dateIndexes.add(cc.dateIndex);
            }
        }
    }

    /**
     * Builds one section per entry of dateKeys, in that order, with items kept in their input
     * order. For example, items dated A, A, B give dateKeys [A, B] and the sections A(2 items) and
     * B(1 item). The index for each section is read from dateIndexes at the same position.
     */
    public void buildSections(ArrayList<ClassItem> items) {

        int itemCount = items.size();
        int dateCount = dateKeys.size();
        for (int i = 0; i < dateCount; i++) {
            DateSection section = new DateSection();
            section.date = dateKeys.get(i);
            section.dateIndex = dateIndexes.get(i);
            section.dayType = section.dateIndex;
            for (int j = 0; j < itemCount; j++) {
                if (items.get(j).dateKey
                        .equals(dateKeys.get(i))) {
                    section.items.add(items.get(j));
                }
            }
            if (section.items.size() > 0)
                classItems.add(section);
        }
    }

    /**
     * 按照date分组的方法
     */
    public void groupByDate(ArrayList<ClassItem> ccs, ArrayList<String> dateKeyArr, ArrayList<DateSection> dates) {

        int itemCount = ccs.size();
        int dateCount = dateKeyArr.size();
        for (int i = 0; i < dateCount; i++) {
            DateSection section = new DateSection();
            section.date = dateKeyArr.get(i);
            for (int j = 0; j < itemCount; j++) {
                if (ccs.get(j).dateKey
                        .equals(dateKeyArr.get(i))) {
                    section.items.add(ccs.get(j));
                }
            }
            if (section.items.size() > 0)
                dates.add(section);
        }
    }

    private void loadNextPage() {
        // pageIndex has already been incremented by the scroll handler, so this asks for the next
        // page.
        ApiClient.getInstance().getBookedClasses(getContext(), pageIndex, new HttpCallback() {

            @Override
            public void onSuccess(BaseEntity object) {
                handleNextPage((BookedClassEntity) object);
            }

            public void handleNextPage(BookedClassEntity booked) {
                // A pull to refresh since this request reset paging; its first page stands.
                if (pageIndex == 1) {
                    return;
                }
                // Releases the load-more lock, so the next time the list reaches the bottom it can
                // request another page.
                noMoreData = false;
                footerView.setLoading(View.GONE);
                refreshLayout.setRefreshing(false);

                checkEmpty(booked.data);

                ArrayList dates = new ArrayList();
                ArrayList dateKeyArr = new ArrayList();
                List bookedClasses = null;
                if (booked.data != null) {
                    bookedClasses = booked.data;
                    pager.onPageLoaded(bookedClasses.size());
                }

                ArrayList ccs = new ArrayList();
                if (bookedClasses != null) {
                    // 分组
                    groupClasses(bookedClasses, ccs, dateKeyArr);
                    groupByDate(ccs, dateKeyArr, dates);

                    // A page boundary can split a day. If the first new section has the same date
                    // as the last shown section, its items are added to that section. For example,
                    // existing sections ending with Mon, plus a page with Mon(1) and Tue(2), give
                    // Mon one more item and a new Tue section.
                    if (dates != null && dates.size() > 0) {
                        int size = dates.size();
                        int mainSize = classItems.size();
                        int j = 0;

                        // 相等, 则添加依此添加到已经有数据里面去
                        DateSection firsSSection = null;
                        DateSection most = null;
                        firsSSection = (DateSection) dates.get(0);
                        most = (DateSection) classItems.get(mainSize - 1);
                        if (firsSSection.date.equals(most.date)) {
                            int dataSize = firsSSection.items.size();
                            // add changed section
                            for (int i = 0; i < dataSize; i++) {
                                most.items.add(firsSSection.items.get(i));
                            }
                        } else {
                            classItems.add(firsSSection);
                        }

                        // 添加新的section
                        for (j = 1; j < size; j++) {
                            // Sections after the first are appended unless their date is empty.
                            if (!TextUtils.isEmpty(((DateSection) dates.get(j)).date)) {
                                classItems.add((DateSection) dates.get(j));
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // 没有更多数据
                    noMoreData = true;
                    footerView.setLoading(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.not_course), Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailed(BaseEntity error) {
                // Releases the load-more lock, so a later scroll to the bottom asks again.
                noMoreData = false;
                handleLoadError(error);
                refreshLayout.setRefreshing(false);
                // Stepping back lets the next scroll to the bottom request the same page again.
                if (pageIndex > 1) {
                    pageIndex--;
                    footerView.setLoading(View.GONE);
                }
            }
        });

        // This runs right after the request is sent, not when its response arrives.
        refreshLayout.setRefreshing(false);
    }

    /**
     * 下拉刷新监听器
     */
    @Override
    public void onRefresh() {
        reloadFirstPage();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE: // 停止 ，到达底部或头部，开始下拉或上拉
                // The last visible position equals count minus one only when the last footer is on
                // screen, which means the bottom of the list has been reached.
                if (view.getLastVisiblePosition() == view.getCount() - 1) { // 滑动到底部
                    viewBinder.hideEmptyView();
                    // --分页加载
                    if (!noMoreData) {
                        // When the pager reports no more pages, the footer is hidden and no
                        // request is made.
                        if (!pager.hasMore()) {
                            footerView.setLoading(View.GONE);
                            break;
                        } else {
                            footerView.setLoading(View.VISIBLE);
                            // The lock is set before the request. For example, pageIndex 1 becomes
                            // 2 and loadNextPage asks for page 2.
                            noMoreData = true;
                            pageIndex++;
                            loadNextPage();
                        }
                    }
                } else {
                    // to hide partly
                    footerView.setLoading(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Whether pull to refresh is enabled depends on the first visible item, as decided by
        // ScrollUtil.
        ScrollUtil.updateRefreshEnabled(courseList, firstVisibleItem, refreshLayout);
    }

    @Override
    public boolean onTouch(View view, MotionEvent arg1) {
        // Masking removes the pointer-index bits, so a move with several fingers still matches
        // ACTION_MOVE.
        switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (arg1.getY() > 0) {
                    // Any move with a positive y clears the lock, so even after a no-more-data
                    // page, reaching the bottom again asks the pager.
                    noMoreData = false;
                }
                break;
        }
        return false;
    }

    /**
     * Under EventBus naming, onEvent runs on the posting thread and onEventMainThread runs on the
     * main thread. All three handlers go through refresh, so an event that arrives during a
     * reload, or while there is no view, is ignored.
     */
    public void onEvent(RefreshFutureClassListEvent event) {
        LogUtil.info(TAG, "recv RefreshFutureClassListEvent");
        refresh();
    }

    public void onEventMainThread(BizLearnCircleActivity.RefreshEvent event) {
        refresh();
    }

    public void onEvent(PrepareStatusChangedEvent event) {
        LogUtil.info(TAG, "recv PrepareStatusChangedEvent");
        refresh();
    }

}
