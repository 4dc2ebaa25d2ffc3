/*
 * Shows a teacher's note for one class session: the material with its cover and PDF, word and
 * sentence notes, performance advice and an optional voice recording. onCreate reads the launch
 * extras, registers on EventBus and picks which comment button to show from the attendance and
 * can-comment flags, then fetches the memo detail and fills the views in bindMemo. The fetched
 * memoData is shared by playVoice and the two EventBus handlers, and both handlers switch the
 * screen to its already-commented state. Voice playback goes through MemoryCacheManager and is
 * stopped in onStop; the EventBus registration is removed in onDestroy.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordezo.BaseActivity;
import com.tordezo.event.RefreshClassCommentEvent;
import com.tordezo.voice.VoicePlayListener;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.CommentSuccEntity;
import com.tordezo.http.entity.MemoReviewerEntity;
import com.tordezo.teach.activity.PdfActivity;
import com.tordezo.tool.R;
import com.tordezo.tool.entity.SoundFile;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.LogUtil;
import com.tordezo.util.MemoryCacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 笔记
 */
public class NoteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys written by launch and read by readIntentExtras; the voice file list travels under
     * EXTRA_VOICE_URL as a serializable list.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TEACHER_ID = "teacherId";
    private static final String EXTRA_TEACHER_NAME = "teacherName";
    private static final String EXTRA_TEACHER_AVATAR = "teacherAvatar";
    private static final String EXTRA_CAN_COM = "canCom";
    private static final String EXTRA_VOICE_URL = "voice_url";
    private static final String EXTRA_IS_ATTEND = "isAttend";

    private static final String TAG = NoteActivity.class.getName();
    private Context context;

    /**
     * Identifies the memo for the detail fetch, the web comment page and the chat history screen.
     */
    String memoId;
    TextView tvWord;
    TextView tvSentence;
    TextView tvPerformance;
    RelativeLayout lineMaterial;
    LinearLayout linePlayVoice;
    ImageView ivPlayVoice;
    TextView tvTeacherName;
    String teacherId;
    Button btnComment;
    Button btnCantCom;

    /**
     * Set only from a non-empty pdf field of the memo; while empty, openMaterialPdf shows a toast
     * instead.
     */
    String pdfUrl;
    private String teacherName;
    private String teacherAvatar;
    private boolean canComment;
    private ProgressWheel progressBar;
    private LinearLayout lineTeacher;
    private TextView tvMaterialName;
    private TextView tvTeacherNameCheck;
    private ImageView ivCover;
    private ArrayList<SoundFile> voiceFiles;
    private LinearLayout buttonBack;
    private LinearLayout chatHistory;
    /**
     * Defaults to 0 when the extra is absent; only -1 changes which button findViews shows.
     */
    private int isAttend;

    /**
     * Packs every value into extras for readIntentExtras; the voice file list goes in as a
     * Serializable ArrayList.
     */
    public static void launch(Context context, String id, String teacherId, String teacherName,
                              String teacherAvatar, boolean canCom, ArrayList<SoundFile> voiceFiles, int isAttend, boolean needResult) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TEACHER_ID, teacherId);
        intent.putExtra(EXTRA_TEACHER_NAME, teacherName);
        intent.putExtra(EXTRA_TEACHER_AVATAR, teacherAvatar);
        intent.putExtra(EXTRA_CAN_COM, canCom);
        intent.putExtra(EXTRA_VOICE_URL, voiceFiles);
        intent.putExtra(EXTRA_IS_ATTEND, isAttend);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_ckeck);
        context = this;
        // initViews reads the extras before findViews uses isAttend and canComment to choose the
        // visible button, so the order matters.
        initViews();
        bindClickListeners();
        loadMemoDetail();
    }

    private void bindClickListeners() {
        buttonBack.setOnClickListener(this);
        lineMaterial.setOnClickListener(this);
        lineTeacher.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        linePlayVoice.setOnClickListener(this);
        btnCantCom.setOnClickListener(this);
        chatHistory.setOnClickListener(this);
    }

    private void initViews() {
        readIntentExtras();
        findViews();

    }

    private void findViews() {
        chatHistory = (LinearLayout) $(R.id.class_chat_history);
        buttonBack = (LinearLayout) $(R.id.button_back);
        tvTeacherName = (TextView) $(R.id.note_tv_teachername);
        ivCover = $(R.id.note_check_iv_cover);
        tvMaterialName = (TextView) $(R.id.note_check_tv_mname);
        tvTeacherNameCheck = (TextView) $(R.id.note_check_tv_tname);

        linePlayVoice = $(R.id.note_line_playVoice);
        ivPlayVoice = $(R.id.note_iv_playvoice);
        lineMaterial = (RelativeLayout) $(R.id.note_line_material);
        tvWord = $(R.id.note_tv_word);
        tvSentence = $(R.id.note_tv_sentence);
        tvPerformance = $(R.id.note_tv_performance);
        progressBar = $(R.id.note_progress_bar);
        lineTeacher = (LinearLayout) $(R.id.note_line_teacher);
        btnComment = $(R.id.note_btn_comment);
        btnCantCom = $(R.id.note_btn_cantcom);
        // -1 表示未出勤
        if (isAttend == -1) {
            btnCantCom.setText(R.string.unattend);
            btnCantCom.setVisibility(View.VISIBLE);
        } else if (canComment) {
            btnComment.setVisibility(View.VISIBLE);
        } else {
            btnCantCom.setVisibility(View.VISIBLE);
        }
        tvTeacherName.setText(teacherName);
    }

    private void readIntentExtras() {
        // Registered during onCreate so a comment success posted by NewCommentActivity reaches the
        // onEvent methods while this screen exists; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        memoId = intent.getStringExtra(EXTRA_ID);
        teacherId = intent.getStringExtra(EXTRA_TEACHER_ID);
        // Null when no list was passed; it is forwarded as-is to PdfActivity.
        voiceFiles = (ArrayList<SoundFile>) intent.getSerializableExtra(EXTRA_VOICE_URL);
        isAttend = intent.getIntExtra(EXTRA_IS_ATTEND, 0);

        teacherName = intent.getStringExtra(EXTRA_TEACHER_NAME);
        teacherAvatar = intent.getStringExtra(EXTRA_TEACHER_AVATAR);
        canComment = intent.getBooleanExtra(EXTRA_CAN_COM, false);
    }

    /**
     * Turns commenting off for any such event without checking which memo it concerns, and updates
     * memoData only if it has already loaded.
     */
    public void onEvent(RefreshClassCommentEvent event) {
        LogUtil.info("js", "onEvent RefreshClassCommentEvent");
        if (memoData != null) {
            memoData.canCom = false;
        }
        canComment = false;

        btnComment.setVisibility(View.GONE);
        btnCantCom.setVisibility(View.VISIBLE);
    }

    private void loadMemoDetail() {
        // Back or an outside touch can cancel the dialog; otherwise the success or failure
        // callback dismisses it.
        final Dialog dialog = DialogUtil.createLoadingDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The memo is requested for the current user's profile id together with memoId.
        ApiClient.getInstance().getMemoReviewer(context, UserProfileManger.getInstance(getApplicationContext()).getId(), memoId, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                bindMemo((MemoReviewerEntity) baseEntity);
            }

            public void bindMemo(MemoReviewerEntity memoReviewerEntity) {
                dialog.dismiss();
                // Kept for playVoice and the event handlers; when the response carries no data the
                // views keep their layout defaults, and the dialog is already dismissed.
                memoData = memoReviewerEntity.data;
                if (memoData != null) {
                    tvMaterialName.setText(memoData.mname.trim());
                    tvTeacherNameCheck.setText(memoData.tname.trim()); // 去掉教师名字的空格

                    // A freeTry of "2" or "3" shows a bundled cover instead of loading pic;
                    // otherwise pic is loaded with the small default cover for loading, failure
                    // and empty URI.
                    if ("2".equals(memoData.freeTry) || "3".equals(memoData.freeTry)) {
                        ivCover.setImageResource(R.drawable.material_cover_test_default);
                    } else {
                        ImageLoader.getInstance().displayImage(memoData.pic, ivCover,
                                ImageLoaderUtil.buildOptions(R.drawable.material_cover_default_small, R.drawable.material_cover_default_small, R.drawable.material_cover_default_small));
                    }

                    // Each of the three note texts falls back to teacher_not_write when empty.
                    if (!TextUtils.isEmpty(memoData.memoWords)) {
                        tvWord.setText(memoData.memoWords);
                    } else {
                        tvWord.setText(R.string.teacher_not_write);
                    }
                    if (!TextUtils.isEmpty(memoData.memoPhrases)) {
                        tvSentence.setText(memoData.memoPhrases);
                    } else {
                        tvSentence.setText(R.string.teacher_not_write);
                    }
                    if (!TextUtils.isEmpty(memoData.pdf)) {
                        pdfUrl = memoData.pdf;
                    }
                    if (!TextUtils.isEmpty(memoData.memoAdvice)) {
                        tvPerformance.setText(memoData.memoAdvice);
                    } else {
                        tvPerformance.setText(R.string.teacher_not_write);
                    }
                    // The play row is made visible only when the memo has a voice value; otherwise
                    // it keeps its layout visibility.
                    if (!TextUtils.isEmpty(memoData.memoVoice)) {
                        linePlayVoice.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(BaseEntity baseEntity) {
                super.onFailed(baseEntity);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops any playback when the screen leaves the foreground.
        MemoryCacheManager.getInstance(context).stop();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == linePlayVoice) {
            playVoice();
        } else if (v == buttonBack) {
            finish();
        } else if (v == lineMaterial) {
            openMaterialPdf();
        } else if (v == lineTeacher) {
            openTeacherDetail();
        } else if (v == btnComment) {
            openComment();
        } else if (v == chatHistory) {
            openChatHistory();
        }
    }

    private void openChatHistory() {
        startActivity(ChatHistoryActivity.createIntent(this, memoId));
    }

    /**
     * canComment starts from the launch extra and is cleared by either event handler; once
     * cleared, a fixed toast replaces the web comment page.
     */
    private void openComment() {
        if (canComment) {
            NewCommentActivity.launchH5Comment(this, memoId);
        } else {
            showMessage("已评价");
        }
    }

    private void openTeacherDetail() {
        Intent intent = new Intent(context, CheckTeacherActivity.class);
        intent.putExtra("isFromReservationFormCidActivity", "0");
        intent.putExtra("teacherID", teacherId);
        intent.putExtra("teacherName", teacherName);
        intent.putExtra("teacherSrcLink", teacherAvatar);
        startActivity(intent);
    }

    private void openMaterialPdf() {
        if (!TextUtils.isEmpty(pdfUrl)) {
            // The voice files are passed along with the PDF URL.
            startActivity(PdfActivity.createIntent(context, pdfUrl, voiceFiles));
        } else {
            showMessage(getString(R.string.toast_no_material));
        }
    }

    /**
     * Detail from the last successful fetch; null until bindMemo runs, so playVoice and the
     * CommentSuccEntity handler check it first.
     */
    MemoReviewerEntity.Data memoData;

    private void playVoice() {
        LogUtil.info(TAG, "playVoice");
        if (memoData == null) {
            LogUtil.warn(TAG, "playVoice  data==null");
            return;
        }
        // Preparing hides the play icon and shows the progress wheel; start shows the stop icon;
        // completion shows the start icon again.
        MemoryCacheManager.getInstance(context).play(memoData.memoVoice, new VoicePlayListener(context) {
            @Override
            public void onPreparing() {
                LogUtil.info(TAG, "playVoice  onPrepareing");
                ivPlayVoice.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                LogUtil.info(TAG, "playVoice  onStart");
                progressBar.setVisibility(View.GONE);
                ivPlayVoice.setVisibility(View.VISIBLE);
                ivPlayVoice.setImageResource(R.drawable.playvoice_stop);
            }

            @Override
            public void onCompleted(int id) {
                LogUtil.info(TAG, "playVoice  onCompleted");
                progressBar.setVisibility(View.GONE);
                ivPlayVoice.setVisibility(View.VISIBLE);
                ivPlayVoice.setImageResource(R.drawable.playvoice_start);
            }
        });
    }

    public void onEvent(CommentSuccEntity entity) {
        // Acts only when the event's classId equals the loaded memo's id, so events arriving
        // before the memo loads are ignored; it also stores the event's comment in
        // memoData.choice.
        if (memoData != null && entity.classId.equals(memoData.id)) {
            memoData.canCom = false;
            memoData.choice = entity.comment;
            btnComment.setVisibility(View.GONE);
            btnCantCom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
