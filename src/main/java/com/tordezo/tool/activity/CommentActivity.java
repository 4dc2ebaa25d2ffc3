/*
 * Lets the user rate a class as satisfied, ok or bad, write a comment, and send it to the server.
 * Callers start it with startFromBizEnglish or startWithSection, which put the class id and
 * teacher details into extras that readExtras reads before the layout is built. onCreate also
 * loads the list of bad-rating reasons; once loaded, its groups are kept expanded and shown only
 * while the rating is bad. submitComment validates the input and sendComment posts it; on success
 * a CommentSuccEntity is posted on EventBus and the screen finishes. Reasons ticked in the list
 * are toggled in selectedReasons through onReasonChecked.
 */
package com.tordezo.tool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordezo.BaseActivity;
import com.tordezo.MyApplication;
import com.tordezo.http.HttpClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BadCommitItem;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.CommentSuccEntity;
import com.tordezo.http.entity.ShareContentItem;
import com.tordezo.tool.R;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.tool.widgets.BadCommitAdapter;
import com.tordezo.util.BottomView;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.ShareHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 评价页
 *
 */
public class CommentActivity extends BaseActivity implements BadCommitAdapter.OnReasonCheckListener {

    private int section;
    /**
     * section and position default to -1 when the starter did not supply them, as
     * startFromBizEnglish does not.
     */
    private int position;
    private String classId;

    @SuppressWarnings("checkstyle:visibilitymodifier")
    public Intent intent;
    private Context context;
    public static final String KEY_CLASS_ID = "COMMENT_CLASS_ID";
    public static final String KEY_POSITION = "position";
    public static final String KEY_SECTION = "section";
    public static final String KEY_COMMENT_CLASS_COMMENT = "COMMENT_CLASS_COMMENT";
    public static final String KEY_FROM_BIZ_ENGLISH = "extra_data_comment_from_biz_english";
    public static final String KEY_NAME = "name";
    public static final String KEY_TEACHER_ID = "teacherId";
    public static final String KEY_IMAGE_URL = "imageUrl";

    public static int DEFAULT_COMMENT_LEVEL = 2;
    private TextView commitView;
    private View badCommentLayout;
    private String imageUrl;
    private String teacherName;
    private String teacherId;
    /**
     * Encodes the choice as 1 satisfied, 0 ok, -1 bad and -2 nothing chosen; submitComment refuses
     * -2.
     */
    private int rating = -2;
    private ExpandableListView badCommentList;
    private EditText commentInput;
    /**
     * Reason strings the user has ticked; sent only with a bad rating, and each appears at most
     * once because onReasonChecked toggles them.
     */
    private ArrayList<String> selectedReasons = new ArrayList<>();
    private ShareContentItem shareContent;
    private RoundedImageView avatarView;
    private TextView teacherNameView;
    /**
     * Set when the reason list arrives, so choosing "bad" before the load finishes does not show
     * an empty list.
     */
    private boolean badReasonsLoaded = false;

    public static void startFromBizEnglish(Activity act, String classId, String teacherName, String teacherId, String imageUrl) {
        // 评价单独页面
        Intent i = new Intent(act, CommentActivity.class);
        i.putExtra(KEY_CLASS_ID, classId);
        // Marks this start path with KEY_FROM_BIZ_ENGLISH set to true; section and position are
        // not passed here. Request code 0 routes the result to the caller's onActivityResult.
        i.putExtra(KEY_FROM_BIZ_ENGLISH, true);
        i.putExtra(KEY_NAME, teacherName);
        i.putExtra(KEY_TEACHER_ID, teacherId);
        i.putExtra(KEY_IMAGE_URL, imageUrl);
        act.startActivityForResult(i, 0);
    }

    public static void startWithSection(Activity act, String classId, int section, int position, String imageUrl, String teacherName, String teacherId) {
        Intent intent = new Intent(act.getApplicationContext(), CommentActivity.class);
        intent.putExtra(CommentActivity.KEY_SECTION, section);
        intent.putExtra(CommentActivity.KEY_POSITION, position);
        intent.putExtra(CommentActivity.KEY_CLASS_ID, classId);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        intent.putExtra(KEY_NAME, teacherName);
        intent.putExtra(KEY_TEACHER_ID, teacherId);
        act.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Extras are read first because initViews shows imageUrl and teacherName.
        readExtras(getIntent());
        setContentView(R.layout.activity_comment);
        initViews();
        // Started after initViews, because its callback fills badCommentList and shows
        // badCommentLayout.
        loadBadReasons();
    }

    private void initViews() {
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // avatar
        avatarView = findViewById(R.id.iv_avatar);
        ImageLoaderUtil.displayImage(imageUrl, avatarView, ImageLoaderUtil.defaultOptions());
        teacherNameView = findViewById(R.id.memo_tname);
        teacherNameView.setText(teacherName);
        // comment entry
        commitView = findViewById(R.id.comment_tv_upload);
        // bad commit
        badCommentLayout = findViewById(R.id.ll_bad_comment);
        badCommentList = findViewById(R.id.exp_bad_commit);
        // Removing the group indicator, together with the group click handler that consumes
        // clicks, keeps every reason group permanently open without an arrow.
        badCommentList.setGroupIndicator(null);
        commentInput = findViewById(R.id.et_comment);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });// 提交评价
        // radiobuttons
        rating = 1;// 默认是满意
        RadioGroup rg = findViewById(R.id.radioGroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioGood:
                        badCommentLayout.setVisibility(View.GONE);
                        rating = 1;
                        break;
                    case R.id.radioOk:
                        badCommentLayout.setVisibility(View.GONE);
                        rating = 0;
                        break;
                    case R.id.radioBad:
                        // The reason list is shown only once it has loaded, but the rating becomes
                        // -1 either way; a load that ends later shows it then.
                        if (badReasonsLoaded) {
                            badCommentLayout.setVisibility(View.VISIBLE);
                        }
                        rating = -1;
                        break;
                    default:
                        // Reached when no button is checked, e.g. after the group is cleared;
                        // rating -2 makes submit ask for a choice again.
                        badCommentLayout.setVisibility(View.GONE);
                        rating = -2;
                        break;
                }
            }
        });
    }

    private void readExtras(Intent intent) {
        classId = intent.getStringExtra(CommentActivity.KEY_CLASS_ID);
        section = intent.getIntExtra(CommentActivity.KEY_SECTION, -1);
        position = intent.getIntExtra(CommentActivity.KEY_POSITION, -1);
        Log.i(CommentActivity.KEY_CLASS_ID, "classId =  " + classId);
        imageUrl = intent.getStringExtra(KEY_IMAGE_URL);
        teacherId = intent.getStringExtra(KEY_TEACHER_ID);
        teacherName = intent.getStringExtra(KEY_NAME);
    }

    private void loadBadReasons() {
        HttpClient.getInstance().getBadReasons(this, new HttpCallback() {

            @Override
            public void onSuccess(BaseEntity entity) {
                // A null entity leaves badReasonsLoaded false, so the reason list never appears; a
                // bad rating then has no reasons to tick and submit stops at the "choose" message.
                if (entity != null) {
                    BadCommitAdapter adapter = new BadCommitAdapter(CommentActivity.this, (BadCommitItem) entity, R.layout.item_commit_bad_title, R.layout.item_commit_bad_content);
                    badCommentList.setAdapter(adapter);
                    badCommentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Consuming the click stops groups from collapsing.
                            return true;
                        }
                    });
                    adapter.setOnReasonCheckListener(CommentActivity.this);
                    // count is taken once, before any group is expanded, so it equals the number
                    // of groups and each gets expanded once.
                    int count = badCommentList.getCount();
                    for (int i = 0; i < count; i++) {
                        badCommentList.expandGroup(i);
                    }
                    badReasonsLoaded = true;
                    // Catches up when the user picked "bad" while the list was still loading.
                    if (rating == -1) {
                        badCommentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void submitComment() {
        // Checks in order: no rating shows a toast; an empty comment asks for a description;
        // ratings 0 and 1 send with null reasons; rating -1 needs at least one ticked reason. For
        // example, rating -1 with text "late" and no reasons ticked shows commit_choose and sends
        // nothing.
        if (rating == -2) {
            Toast.makeText(getApplication(), getString(R.string.commit_choose), Toast.LENGTH_SHORT).show();
        } else {
            String comment = commentInput.getText().toString();
            if (TextUtils.isEmpty(comment)) {
                showMessage(R.string.commit_description);
            } else if (rating == 0 || rating == 1) {
                sendComment(comment, null);
            } else if (rating == -1) {
                if (selectedReasons.size() == 0) {
                    showMessage(R.string.commit_choose);
                } else {
                    sendComment(comment, selectedReasons);
                }
            }
        }
    }

    private void sendComment(String comment, ArrayList<String> reasons) {
        // Created here but shown only in onStart; it is dismissed in both onSuccess and onFinish,
        // and dismissing a dialog that is no longer showing does nothing.
        final Dialog progressDialog = DialogUtil.createLoadingDialog(context, getString(R.string.wait_teacher_tools), true);
        HttpClient.getInstance().commitComment(this, classId, rating, comment, reasons, new HttpCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BaseEntity entity) {
                progressDialog.dismiss();
                // rating is read when the reply arrives, not when the comment was sent, so it is
                // the field's value at that moment.
                EventBus.getDefault().post(new CommentSuccEntity(classId, rating));
                // Uses the application context because this activity finishes on the next line.
                Toast.makeText(MyApplication.getInstance(), R.string.comment_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    private void showShareDialog() {
        final BottomView bottomDialog = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.activity_commit_share);
        bottomDialog.setAnimation(R.style.BottomToTopAnim); // 动画
        bottomDialog.show(false);
        final ShareHelper shareHelper = new ShareHelper();
        shareHelper.getService().getConfig().closeToast();
        String userId = UserProfileManger.getInstance(getApplicationContext()).getId();
        // Fills the $tid and $sid placeholders with the teacher id and the current user id;
        // String.replace needs both to be non-null.
        String url = HttpClient.SHARE_URL.replace("$tid", teacherId).replace("$sid", userId);
        String title = getString(R.string.shareCommitContentNotURL);
        String content = title;
        String images = "";
        if (shareContent != null) {
            // A non-empty server URL replaces the default and gets the same placeholder
            // substitution; empty title or content keep the defaults.
            url = !TextUtils.isEmpty(shareContent.data.url) ? shareContent.data.url.replace("$tid", teacherId).replace("$sid",
                    userId) : url;
            title = !TextUtils.isEmpty(shareContent.data.title) ? shareContent.data.title : title; // 友盟微博分享不用title
            ((TextView) bottomDialog.getView().findViewById(R.id.tvTitle)).setText(title);
            content = !TextUtils.isEmpty(shareContent.data.content) ? shareContent.data.content : content;
            images = shareContent.data.images;
        }
        // Final copies so the click listeners below can capture the values.
        final String wxTitle = title;
        final String wxContent = content;
        final String wxUrl = url;
        final String wxImages = images;
        bottomDialog.getView().findViewById(R.id.share_wx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                shareHelper.shareToWechat(CommentActivity.this, wxTitle, wxContent, wxUrl, wxImages);
                // WeChat, Moments and Cancel close the screen after sharing; the Weibo button only
                // closes the sheet and leaves the activity open.
                finish();
            }
        });

        bottomDialog.getView().findViewById(R.id.share_moments).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareHelper.shareToWechatMoments(CommentActivity.this, wxContent, wxUrl, wxImages, true);
                bottomDialog.dismiss();
                finish();
            }
        });

        bottomDialog.getView().findViewById(R.id.share_sina).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareHelper.shareToWeibo(CommentActivity.this, wxContent, wxUrl, wxImages); // 分享到sina微博
                bottomDialog.dismiss();
            }
        });

        bottomDialog.getView().findViewById(R.id.cardview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                finish();
            }
        });
    }


    @Override
    public void onReasonChecked(String content) {
        // A toggle: the first call for a reason adds it, the next removes it, matching a checkbox
        // being ticked and unticked.
        if (!selectedReasons.contains(content)) {
            selectedReasons.add(content);
        } else {
            selectedReasons.remove(content);
        }
    }

}
