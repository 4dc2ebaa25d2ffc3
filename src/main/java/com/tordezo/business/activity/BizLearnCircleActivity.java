/*
 * Shows one lesson's steps as a progress circle and opens the screen that matches the type of a
 * tapped step. The lesson id and unit id arrive as intent extras. loadLesson fetches the lesson
 * detail through ApiClient, and showLesson stores it in lessonData and fills the header.
 * refreshViews then saves the step status, rebuilds statusList and finishedCount, derives
 * sweepAngle and redraws the circle. The reloadPending flag links these paths so that
 * refreshViews, also called from onResume, draws nothing while a reload is outstanding. Screen
 * results and RefreshEvent posts over EventBus trigger a fresh load.
 */
package com.tordezo.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordezo.business.entity.LessonCallback;
import com.tordezo.business.manager.BusinessInitializer;
import com.tordezo.business.widgets.LearnCircleView;
import com.tordezo.http.ApiClient;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.biz.BizBookClass;
import com.tordezo.http.entity.biz.BizLessonDetailEntity;
import com.tordezo.teach.activity.ToolbarActivity;
import com.tordezo.tool.R;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BizLearnCircleActivity extends ToolbarActivity {

    public static final String TAG = "BizLearnCircleActivity";

    public static final int REQUEST_CODE_BOOK_CLASS = 1;

    public static final int REQUEST_CODE_RESERVED = 2;

    public static final int REQUEST_CODE_CLASS_INFO = 3;

    public static final String LESSON_ID_EXTRA = "extra_data_lesson_id";

    public static final String UNIT_ID_EXTRA = "extra_data_unit_id";

    /**
     * Passed to the circle as its progress status when findFirstUnfinishedIndex finds no step
     * outside status 3.
     */
    public static final int STATUS_ALL_DONE = 888;

    /**
     * Set only by a successful load, so it stays null until the first response arrives;
     * refreshViews checks for that.
     */
    private BizLessonDetailEntity.LessonDetailData lessonData;

    /**
     * Rebuilt from scratch on each updateStatusList call, never added to across loads.
     */
    private int finishedCount = 0;

    private int lessonId;

    private int unitId;

    private float sweepAngle = 0;

    private List<Integer> statusList = new ArrayList<>();

    /**
     * True from the moment a reload is requested until showLesson has the new data in place, and
     * refreshViews returns early while it is set.
     */
    private boolean reloadPending = false;

    /**
     * Both ids go into extras that onCreate reads back, and each falls back to 0 if its extra is
     * absent.
     */
    public static Intent newIntent(Context context, int unitId, int lessonId) {
        Intent intent = new Intent(context, BizLearnCircleActivity.class);
        intent.putExtra(LESSON_ID_EXTRA, lessonId);
        intent.putExtra(UNIT_ID_EXTRA, unitId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registers before the first load so that a RefreshEvent posted while that request is in
        // flight still reaches this instance; onDestroy unregisters it.
        de.greenrobot.event.EventBus.getDefault().register(this);
        lessonId = getIntent().getIntExtra(LESSON_ID_EXTRA, 0);
        unitId = getIntent().getIntExtra(UNIT_ID_EXTRA, 0);
        super.onCreate(savedInstanceState);
        loadLesson(lessonId);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can touch views and reloadPending directly. Setting the
     * flag before loading stops onResume from redrawing old data while the request runs.
     */
    public void onEventMainThread(RefreshEvent event) {

        if (!isFinishing()) {
            reloadPending = true;
            loadLesson(lessonId);
        }
    }

    public static class RefreshEvent {

    }

    private void loadLesson(int lessonId) {

        // The retry lambda keeps the same lessonId, so tapping retry on a failed load repeats that
        // exact request through onRetryClick.
        ApiClient.getInstance().getLessonDetail(this, lessonId,
                new LessonCallback(this, view -> onRetryClick(lessonId, view)) {
                    @Override
                    public void onSuccess(BaseEntity entity) {

                        showLesson((BizLessonDetailEntity) entity);
                    }

                    public void showLesson(BizLessonDetailEntity entity) {

                        // The main layout is made visible even when the entity or its data is
                        // null, before any checks run.
                        $(R.id.layout_main).setVisibility(View.VISIBLE);
                        if (entity != null && entity.data != null) {
                            lessonData = entity.data;
                            setToolbarTitle(lessonData.name);
                            TextView top = findViewById(R.id.biz_circle_tv_en);
                            TextView bottom = findViewById(R.id.biz_circle_tv_cn);
                            ImageView background = findViewById(R.id.circle_view_bg);
                            if (bottom != null && top != null && background != null) {
                                top.setText(lessonData.titleEn);
                                bottom.setText(lessonData.titleCn);
                                ImageLoader.getInstance().displayImage(lessonData.background,
                                        background, ImageLoaderUtil.defaultOptions());
                                // The flag is cleared only once all three header views exist. If
                                // any one is missing, reloadPending stays true and refreshViews
                                // keeps returning early.
                                reloadPending = false;
                                refreshViews();
                            }
                        }
                    }

                    @Override
                    public void onFailed(BaseEntity entity) {

                        super.onFailed(entity);
                    }
                });
    }

    private void onRetryClick(int lessonId, View view) {

        loadLesson(lessonId);
    }

    private void refreshViews() {

        // Skips the redraw while a reload is pending or before any lesson has loaded, such as the
        // first onResume that runs while the initial request is still in flight.
        if (reloadPending || lessonData == null) {
            return;
        }
        validateData();
        // The steps must run in this order: updateStatusList sets finishedCount and statusList,
        // updateSweepAngle reads both, and addCircleView reads sweepAngle and statusList.
        combineStatus();
        updateStatusList(lessonData);
        updateSweepAngle();
        addCircleView();
    }

    private void validateData() {

        if (lessonData != null && lessonData.list == null) {

        }
    }

    private void combineStatus() {

        LogUtil.debug(TAG, "combineStepStatus");
        // Hands the whole lesson to BusinessInitializer, keyed by the lesson's std_cmb_id and this
        // lessonId.
        BusinessInitializer.getInstance().saveStepStatus(lessonData.std_cmb_id, lessonId,
                lessonData);
    }

    /**
     * set circle color and delayed add circle view
     */
    private void addCircleView() {

        // An empty lesson gets no circle, and the previously drawn one stays in the layout.
        if (statusList.size() == 0) return;
        LearnCircleView circle = new LearnCircleView(this, lessonData.list);
        // The result is 1-based, so the step it points to sits at list position firstNotDoneIndex
        // minus 1. For example, statuses [3, 3, 1] give 3, and the circle takes its status and
        // title from list.get(2).
        int firstNotDoneIndex = findFirstUnfinishedIndex();

        if (firstNotDoneIndex != -1) {
            BizLessonDetailEntity.LessonDetail mts = lessonData.list.get(firstNotDoneIndex - 1);
            if (mts != null) {
                circle.setProgressStatus(mts.status);
            }
            circle.setCenterText(mts.titleEn, firstNotDoneIndex);
        } else {
            circle.setProgressStatus(STATUS_ALL_DONE);
            //已完成
            circle.setCenterText("", firstNotDoneIndex);
        }
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, dpToPx(this, 30), 0, 0);
        LinearLayout circleLayout = findViewById(R.id.circleLayout);
        // Clears the old circle first so that repeated refreshes replace the circle instead of
        // stacking new ones.
        circleLayout.removeAllViews();

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.viewtoshowanim);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.2f);
        circle.setLayoutAnimation(controller);
        // The circle is attached 200 ms later. The sweep angle and click listener set below still
        // take effect before it appears, because the runnable runs only after this method returns.
        circleLayout.postDelayed(
                () -> addViewToLayout(circleLayout, circle, params),
                200);

        circle.setSweepAngle(sweepAngle);
        circle.setOnClickListener(view -> onStepClick(view));
    }

    static void addViewToLayout(LinearLayout circleLayout, LearnCircleView circle,
            LinearLayout.LayoutParams params) {

        circleLayout.addView(circle, params);
    }

    private void onStepClick(View view) {

        int type = 1;
        int status = 1;
        int stepId = 0;
        // The circle puts the tapped step's list position in the view tag, and that position
        // indexes lessonData.list directly.
        int index = (Integer) view.getTag();
        // With no steps loaded, type and status keep their default of 1, so the tap falls through
        // to the video case.
        if (lessonData != null && lessonData.list != null && !lessonData.list.isEmpty()) {
            status = lessonData.list.get(index).status;
            type = lessonData.list.get(index).type;
            stepId = lessonData.list.get(index).lsn_step_id;
        }
        switch (type) {
            case 1:
            case 10:
                BizVideoPlayActivity.start(view.getContext(), lessonData.name,
                        lessonData.std_cmb_id, lessonId,
                        stepId, type, 1 == type && status != 3,
                        status);
                break;

            case 2:
                startActivity(
                        BizSpeakWordActivity.newIntent(this, lessonData.std_cmb_id, unitId, lessonId,
                                stepId, status));
                break;

            case 3:
                startActivity(
                        BizListenDialogActivity.newIntent(this, lessonData.std_cmb_id, lessonId, stepId,
                                status));
                break;

            case 4:

                startActivity(BizChooseRoleActivity.newIntent(this, lessonData.std_cmb_id, stepId, unitId,
                        lessonId, status));
                break;

            case 5:

                if (lessonData.materialsList == null || lessonData.materialsList.isEmpty()) {
                    return;
                }

                // Several materials open a chooser with request code 4, and a successful return
                // from it reloads the lesson. A single material is routed by its own state.
                if (lessonData.materialsList.size() > 1) {
                    startActivityForResult(
                            BizPartChooseActivity.newIntent(this, lessonId, lessonData.std_cmb_id,
                                    lessonData.materialsList), 4);
                } else {
                    BizLessonDetailEntity.LessonMts mts = lessonData.materialsList.get(0);
                    // A material with lessonStatus outside 1 and 2 that is not finished starts
                    // nothing.
                    if (mts.isFinished()) {
                        startActivity(BizClassRecordActivity.newIntent(this, mts.classId, false));
                    } else if (mts.lessonStatus == 2) {
                        startActivityForResult(BizBookClassInfoActivity.newIntent(this, mts.classId),
                                REQUEST_CODE_CLASS_INFO);
                    } else if (mts.lessonStatus == 1) {
                        startActivityForResult(BizBookClassActivity.newIntent(this, lessonId,
                                1, status, lessonData.std_cmb_id, mts),
                                REQUEST_CODE_BOOK_CLASS);
                    }
                }
                break;

            case 6:
            case 8:
                BizVideoPlayActivity.start(view.getContext(), lessonData.name,
                        lessonData.std_cmb_id, lessonId,
                        stepId, type, false, status);
                break;

            case 7:
                startActivity(
                        BizDubOverviewActivity.newIntent(this, lessonData.std_cmb_id, lessonId,
                                stepId, status));
                break;

            case 9:
                startActivity(
                        BizExerciseActivity.newIntent(this, lessonData.std_cmb_id, lessonId, stepId,
                                status));
                break;
        }

    }

    /**
     * caculate the sweep angle of circle according to the finished step count
     */
    private void updateSweepAngle() {

        // The share of finished steps in the lesson's own step count. For example, 3 of 7 steps
        // give 154.28 degrees, and 5 of 5 a full circle.
        sweepAngle = (float) finishedCount * 360 / statusList.size();
    }

    /**
     * collect the status of every step and count the finished ones
     */
    private void updateStatusList(BizLessonDetailEntity.LessonDetailData lessonDetailData) {

        // Status 3 counts as finished here, as it does in findFirstUnfinishedIndex. For example,
        // statuses [3, 3, 1, 2] give finishedCount 2 and a statusList of size 4.
        if (lessonDetailData != null) {
            finishedCount = 0;
            statusList.clear();
            int size = lessonDetailData.list.size();
            for (int index = 0; index < size; index++) {
                int status = lessonDetailData.list.get(index).status;
                statusList.add(status);
                if (status == 3) {
                    finishedCount++;
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.activity_biz_learncircle;
    }


    public static int dpToPx(Context context, float dp) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 30 dp at density
        // 2.75 gives 82.5 + 0.5 = 83.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, including for request code 4.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_BOOK_CLASS:
                if (data != null) {
                    Serializable serializableExtra =
                            data.getSerializableExtra("extra_data_class_info");
                    if (serializableExtra != null &&
                            serializableExtra instanceof BizBookClass.BookClassInfo) {
                        BizBookClass.BookClassInfo classInfo =
                                (BizBookClass.BookClassInfo) serializableExtra;
                        if (classInfo.getBookClass() != null && lessonData != null) {
                            // Stores the booked class id on the loaded lesson in memory only. No
                            // reload is started.
                            lessonData.setId((int) classInfo.getBookClass().getClassId());
                        }
                    }
                    // Relaunches the returned result intent itself. Its result then arrives under
                    // REQUEST_CODE_CLASS_INFO and records the class id again.
                    startActivityForResult(data, REQUEST_CODE_CLASS_INFO);
                }
                break;
            case 4:
                // Comes back from the part chooser, so the circle is redrawn only after fresh
                // lesson data arrives.
                reloadPending = true;
                loadLesson(lessonId);
                break;
            case REQUEST_CODE_CLASS_INFO:
                if (data != null) {
                    Serializable serializableExtra =
                            data.getSerializableExtra("extra_data_class_info");
                    if (serializableExtra != null &&
                            serializableExtra instanceof BizBookClass.BookClassInfo) {
                        BizBookClass.BookClassInfo classInfo =
                                (BizBookClass.BookClassInfo) serializableExtra;
                        if (classInfo.getBookClass() != null && lessonData != null) {
                            lessonData.setId((int) classInfo.getBookClass().getClassId());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Redraws each time the screen returns to the front, which shows step progress made on the
        // screens opened from onStepClick, unless a reload is still pending.
        refreshViews();
    }

    @Override
    public void onBackPressed() {

        // Posting happens before super.onBackPressed, while every registered RefreshEvent
        // subscriber can still receive the event.
        de.greenrobot.event.EventBus.getDefault().post(new RefreshEvent());
        super.onBackPressed();
    }

    /**
     * Returns the 1-based position of the first step whose status is not 3, or -1 when every step
     * has status 3 or the list is empty.
     */
    public int findFirstUnfinishedIndex() {
        for (int index = 0; index < lessonData.list.size(); index++) {
            if (lessonData.list.get(index).status != 3) {
                return index + 1;
            }
        }
        return -1;
    }

}
