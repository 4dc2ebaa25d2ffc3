/*
 * Screen where a student rates a teacher's class with a five-step level row and a required text
 * comment; for the two lowest levels it also offers up to three photos and complaint options
 * supplied by the server. onCreate reads the launch extras and binds the views, then fetches the
 * complaint options asynchronously and adds one selector per item into lineBadComment, with every
 * selector sharing selectedBadValues. Picked images pass through onActivityResult into imagePaths
 * and are redrawn by refreshImages; each thumbnail row's tag holds its path, which deleteImage and
 * collectImageFiles read back. On submit, checkComment validates, postComment uploads, and success
 * posts a CommentSuccEntity on EventBus before closing. launchH5Comment is a separate entry point
 * that opens a web comment page instead.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordezo.BaseActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.ApiUrls;
import com.tordezo.http.callback.ApiCallback;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BadCommitItem;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.CommentSuccEntity;
import com.tordezo.prepare.widget.FlowLayout;
import com.tordezo.tool.R;
import com.tordezo.tool.widgets.BadValueSelector;
import com.tordezo.util.DensityUtil;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageCompressor;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.ImagePicker;
import com.tordezo.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * 写评论页面
 */
public class NewCommentActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NewCommentActivity";

    /**
     * Intent extra keys; launch writes them and readIntentExtras reads them back.
     */
    public static final String EXTRA_CLASS_ID = "classId";
    public static final String EXTRA_TEACHER_AVATAR = "teacherAvatar";
    public static final String EXTRA_TEACHER_NICKNAME = "teacherNickname";

    /**
     * Rating levels from worst to best, passed unchanged to postComment and to CommentSuccEntity.
     * Only levelBad and levelVeryBad reveal the image and complaint areas and require complaint
     * options.
     */
    private static final int levelVeryBad = -2;
    private static final int levelBad = -1;
    private static final int levelNormal = 0;
    private static final int levelGood = 1;
    private static final int levelStrong = 2;

    private Context context;
    private LinearLayout lineBack;
    private LinearLayout lineBadComment;
    private Button btnSubmit;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private EditText etComment;
    private ImageView ivFcbmy;
    private ImageView ivBmy;
    private ImageView ivYb;
    private ImageView ivManyi;
    private ImageView ivQltj;
    private TextView tvQltj;
    private TextView tvFcbmy;
    private TextView tvBmy;
    private TextView tvYb;
    private TextView tvManyi;
    private LinearLayout lineFcbmy;
    private LinearLayout lineBmy;
    private LinearLayout lineYb;
    private LinearLayout lineManyi;
    private LinearLayout lineQltj;
    private FlowLayout imageFlow;
    private ViewGroup.MarginLayoutParams imageParams;
    private ImagePicker imagePicker;
    private String pickedPath;
    private String imagePath;

    private String classId;
    private String teacherAvatar;
    private String teacherNickname;
    /**
     * Given to every BadValueSelector built in showBadCommitItems, so choices from all items
     * gather here. Being a Set, a value added twice is kept once. Its contents are sent only when
     * level is levelBad or lower.
     */
    private Set<Object> selectedBadValues = new HashSet<>();
    /**
     * Starts at the best level, so until a lower one is picked checkComment needs only the text
     * and no complaint values are sent.
     */
    private int level = levelStrong;
    /**
     * Picked image paths in display order; refreshImages stops offering the picker once three are
     * present.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Rebuilt from the thumbnail tags right before each submit.
     */
    private List<File> imageFiles = new ArrayList<>();

    /**
     * Appends memoId to the comment page URL and opens it in WebViewActivity titled with the
     * comment string; a null context does nothing.
     */
    public static void launchH5Comment(Context context, String memoId) {
        if (context != null) {

            String commentUrl = ApiUrls.COMMENT_PAGE_URL + memoId;
            LogUtil.debug(TAG, "launchH5CommentPage commentUrl:" + commentUrl);

            WebViewActivity.startWithConfig(context, new WebViewActivity.WebLaunchConfig(commentUrl, context.getString(R.string.comment)));
        }
    }

    public static void launch(Context context, String classId, String teacherAvatar,
                              String teacherNickname) {
        Intent intent = new Intent(context.getApplicationContext(), NewCommentActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_TEACHER_AVATAR, teacherAvatar);
        intent.putExtra(EXTRA_TEACHER_NICKNAME, teacherNickname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comment);
        context = this;
        // initViews must come before bindClickListeners because it assigns the views the listeners
        // are set on.
        initViews();
        bindClickListeners();
        // Runs after the layout exists because showBadCommitItems adds views into lineBadComment.
        loadBadCommitItems();
    }

    private void loadBadCommitItems() {
        // Only onSuccess is overridden, so on a failed request no selectors are added and
        // lineBadComment stays empty.
        ApiClient.getInstance().getBadCommitItems(context, new ApiCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                showBadCommitItems((BadCommitItem) baseEntity);
            }
        });
    }

    private void showBadCommitItems(BadCommitItem baseEntity) {
        if (baseEntity == null || baseEntity.data == null || baseEntity.data.size() == 0) {
            return;
        }

        // 第一层数据类别
        for (BadCommitItem.ItemContent content : baseEntity.data) {

            // Category header: a white row with 25px padding on every side.
            TextView textview = new TextView(this);
            textview.setTextColor(getResources().getColor(R.color.FirstColor));
            textview.setTextSize(15);
            textview.setBackgroundColor(getResources().getColor(R.color.white));
            textview.setPadding(25, 25, 25, 25);
            textview.setText(content.name);

            // Empty 10sp text view used as a gap above each category header.
            TextView spacer = new TextView(this);
            spacer.setTextSize(10);
            spacer.setText("");

            lineBadComment.addView(spacer);
            lineBadComment.addView(textview);

            // 第二层数据具体评语
            for (BadCommitItem.Item item : content.data) {
                // 第三层数据具体评语
                HashMap<String, String> optionMap = new HashMap<>();
                for (BadCommitItem.Option itemOption : item.data) {
                    optionMap.put(itemOption.name, itemOption.id + "");
                }
                // The item name, prefixed with an asterisk, is the selector's label.
                BadValueSelector selector = new BadValueSelector(context, "*" + item.name, optionMap);
                lineBadComment.addView(selector.buildView(selectedBadValues));
            }
        }
    }

    private void bindClickListeners() {
        lineBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        lineFcbmy.setOnClickListener(this);
        lineBmy.setOnClickListener(this);
        lineYb.setOnClickListener(this);
        lineManyi.setOnClickListener(this);
        lineQltj.setOnClickListener(this);
    }

    private void initViews() {
        readIntentExtras();
        findViews();
        imageParams = buildImageParams();
        imagePicker = new ImagePicker(this);
        addPickImageButton();
    }

    private void addPickImageButton() {
        // Inflated against imageFlow without attaching so its layout attributes resolve, then
        // added with the shared imageParams. The button row gets no tag, which is how deleteImage
        // and collectImageFiles tell it apart from thumbnails.
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.add_img_btn, imageFlow, false);
        ImageView btnPickImage = view.findViewById(R.id.image_select_pic);
        btnPickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.showChooser();
            }
        });
        imageFlow.addView(view, imageParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker turns the result into a path; an empty path, as for a cancelled or unrelated
        // result, leaves the list unchanged.
        pickedPath = imagePicker.getImagePath(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(pickedPath)) {
            // The compressed copy is preferred; if compression returns an empty path the original
            // file is used.
            String newPath = ImageCompressor.compressImage(pickedPath);
            if (TextUtils.isEmpty(newPath)) {
                imagePath = pickedPath;
            } else {
                imagePath = newPath;
            }
            imagePaths.add(imagePath);
            refreshImages();
        }
    }

    private void refreshImages() {
        // The whole flow is rebuilt from imagePaths rather than appended to, so the picker button
        // always ends up last.
        imageFlow.removeAllViews();
        int size = imagePaths.size();
        for (int i = 0; i < size; i++) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.item_img, imageFlow, false);
            ImageView ivCover = view.findViewById(R.id.iv_img);
            ImageView deletePhoto = view.findViewById(R.id.delete_photo);
            ImageLoaderUtil.load(ivCover, "file://" + imagePaths.get(i));
            // The row tag is read back by deleteImage and collectImageFiles, the cover tag by
            // openImageViewer, and the delete icon is tagged with its own row so deleteImage knows
            // which row to remove.
            view.setTag(imagePaths.get(i));
            ivCover.setTag(imagePaths.get(i));
            deletePhoto.setTag(view);
            ivCover.setOnClickListener(this::openImageViewer);
            deletePhoto.setOnClickListener(this::deleteImage);
            imageFlow.addView(view, imageParams);
        }
        // Example: two paths give two thumbnails plus the picker button; three paths give three
        // thumbnails and no button.
        if (size < 3) {
            addPickImageButton();
        }
    }

    final void openImageViewer(View view) {
        Object tag = view.getTag();

        Intent intent = new Intent(this,ImageViewerActivity.class);
        intent.putExtra("image_file_path","file://"+ tag);
        startActivity(intent);
    }

    void deleteImage(View view) {
        final LinearLayout viewById = (LinearLayout) view.getTag();
        imageFlow.removeView(viewById);
        // The list is rebuilt from the tags of the rows still in the flow; the picker button's
        // null tag is skipped.
        imagePaths.clear();
        for (int i = 0; i < imageFlow.getChildCount(); i++) {
            String path = (String) imageFlow.getChildAt(i).getTag();
            if (path != null)
                imagePaths.add(path);
        }
        // A count of two after removal means there were three and therefore no picker button, so
        // one is added back; with fewer, the button is already present.
        if (imagePaths.size() == 2) {
            addPickImageButton();
        }
    }

    private void readIntentExtras() {
        teacherAvatar = getIntent().getStringExtra(EXTRA_TEACHER_AVATAR);
        teacherNickname = getIntent().getStringExtra(EXTRA_TEACHER_NICKNAME);
        classId = getIntent().getStringExtra(EXTRA_CLASS_ID);
    }

    private void findViews() {
        lineBack = $(R.id.newcomment_line_back);
        lineBadComment = $(R.id.newcomment_line_badcommentinfo);
        btnSubmit = $(R.id.newcomment_btn_submit);
        ivAvatar = $(R.id.newcomment_iv_avatar);
        // Avatar and nickname use the extras that initViews read just before findViews.
        ImageLoaderUtil.displayImage(teacherAvatar, ivAvatar, ImageLoaderUtil.defaultOptions());
        tvNickname = $(R.id.newcomment_tv_nickname);
        tvNickname.setText(teacherNickname);
        etComment = $(R.id.newcomment_et_comment);
        ivFcbmy = $(R.id.newcomment_iv_fcbmy);
        ivBmy = $(R.id.newcomment_iv_bmy);
        ivYb = $(R.id.newcomment_iv_yb);
        ivManyi = $(R.id.newcomment_iv_manyi);
        ivQltj = $(R.id.newcomment_iv_qltj);
        tvQltj = $(R.id.newcomment_tv_qltj);
        tvFcbmy = $(R.id.newcomment_tv_fcbmy);
        tvBmy = $(R.id.newcomment_tv_bmy);
        tvYb = $(R.id.newcomment_tv_yb);
        tvManyi = $(R.id.newcomment_tv_manyi);
        lineFcbmy = $(R.id.newcomment_line_fcbmy);
        lineBmy = $(R.id.newcomment_line_bmy);
        lineYb = $(R.id.newcomment_line_yb);
        lineManyi = $(R.id.newcomment_line_manyi);
        lineQltj = $(R.id.newcomment_line_qltj);
        imageFlow = $(R.id.fl_teacher_comment_add_img);
    }

    @Override
    public void onClick(View v) {
        if (v == lineBack) {
            finish();
        } else if (v == btnSubmit) {
            // Files are gathered before validation, so they match the thumbnails on screen at the
            // moment of the tap.
            collectImageFiles();
            submitComment();
        } else if (v == lineFcbmy) {
            selectLevel(levelVeryBad);
        } else if (v == lineBmy) {
            selectLevel(levelBad);
        } else if (v == lineYb) {
            selectLevel(levelNormal);
        } else if (v == lineManyi) {
            selectLevel(levelGood);
        } else if (v == lineQltj) {
            selectLevel(levelStrong);
        }
    }

    /**
     * Text is required for every level; for levelBad and levelVeryBad at least one complaint
     * option is also required. Example: level -1, some text and an empty set shows commit_choose
     * and sends nothing.
     */
    private boolean checkComment() {
        if (TextUtils.isEmpty(etComment.getText().toString())) {
            LogUtil.warn(TAG, "checkComment failed,comment is empty");
            showMessage(R.string.commit_description);
            return false;
        } else if (level <= levelBad && selectedBadValues.size() == 0) {
            LogUtil.warn(TAG, "checkComment failed,badValues is empty");
            showMessage(R.string.commit_choose);
            return false;
        }
        return true;
    }

    private void collectImageFiles() {
        // Cleared first so repeated submit taps do not pile up duplicate files.
        imageFiles.clear();
        for (int i = 0; i < imageFlow.getChildCount(); i++) {
            // Only rows carrying a path tag count. Thumbnails stay in the flow when a higher level
            // hides it, so they are still collected then.
            String path = (String) imageFlow.getChildAt(i).getTag();
            if (path != null)
                imageFiles.add(new File(path));
        }
    }

    private void submitComment() {
        if (!checkComment()) {
            return;
        }
        // Created here but shown and dismissed by the request's onStart and onFinish callbacks.
        final Dialog dialog = DialogUtil.createLoadingDialog(context, getString(R.string.wait_teacher_tools), true);
        ApiClient.getInstance().postComment(context, imageFiles, classId, level, etComment
                .getText().toString(), level <= levelBad ? new ArrayList(selectedBadValues) : null, new HttpCallback() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // Listeners such as NoteActivity's onEvent match this classId against their memo
                // and switch to the already-commented state.
                EventBus.getDefault().post(new CommentSuccEntity(classId, level));
                showMessage(R.string.comment_success);
                finish();
            }
        });
    }

    /**
     * Every option is first greyed and both optional areas hidden, then only the chosen option is
     * highlighted; just the two low levels bring the image flow and complaint selectors back.
     */
    private void selectLevel(int level) {
        this.level = level;
        resetLevelStyles();
        switch (level) {
            case levelVeryBad:
                tvFcbmy.setTextColor(getResources().getColor(R.color.FirstText));
                ivFcbmy.setImageResource(R.drawable.very_bumanyi);
                showImageFlow();
                showBadValues();
                break;
            case levelBad:
                tvBmy.setTextColor(getResources().getColor(R.color.FirstText));
                ivBmy.setImageResource(R.drawable.bumanyi);
                showImageFlow();
                showBadValues();
                break;
            case levelNormal:
                tvYb.setTextColor(getResources().getColor(R.color.FirstText));
                ivYb.setImageResource(R.drawable.normal);
                break;
            case levelGood:
                tvManyi.setTextColor(getResources().getColor(R.color.FirstText));
                ivManyi.setImageResource(R.drawable.manyi);
                break;
            case levelStrong:
                tvQltj.setTextColor(getResources().getColor(R.color.FirstText));
                ivQltj.setImageResource(R.drawable.strong_recommend);
                break;
        }
    }

    /**
     * Visibility is set only when it differs from the target; the three helpers below follow the
     * same pattern.
     */
    private void showImageFlow() {
        if (imageFlow.getVisibility() != View.VISIBLE) {
            imageFlow.setVisibility(View.VISIBLE);
        }
    }

    private void hideImageFlow() {
        if (imageFlow.getVisibility() != View.GONE) {
            imageFlow.setVisibility(View.GONE);
        }
    }

    private void showBadValues() {
        if (lineBadComment.getVisibility() != View.VISIBLE) {
            lineBadComment.setVisibility(View.VISIBLE);
        }
    }

    private void hideBadValues() {
        if (lineBadComment.getVisibility() != View.GONE) {
            lineBadComment.setVisibility(View.GONE);
        }
    }

    private void resetLevelStyles() {
        hideImageFlow();
        hideBadValues();
        ivFcbmy.setImageResource(R.drawable.very_bumanyi_grey);
        tvFcbmy.setTextColor(getResources().getColor(R.color.ThirdText));
        ivBmy.setImageResource(R.drawable.bumanyi_grey);
        tvBmy.setTextColor(getResources().getColor(R.color.ThirdText));
        ivYb.setImageResource(R.drawable.normal_grey);
        tvYb.setTextColor(getResources().getColor(R.color.ThirdText));
        ivManyi.setImageResource(R.drawable.manyi_grey);
        tvManyi.setTextColor(getResources().getColor(R.color.ThirdText));
        ivQltj.setImageResource(R.drawable.strong_recommend_grey);
        tvQltj.setTextColor(getResources().getColor(R.color.ThirdText));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etComment
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A 70dp square with 10dp margins left, top and bottom and none on the right; one instance is
     * passed for every child of the flow. Example: at density 2.0 this is 140x140px with 20px
     * margins.
     */
    private ViewGroup.MarginLayoutParams buildImageParams() {
        float mLeft = DensityUtil.dpToPx(this, 10);
        float mTop = DensityUtil.dpToPx(this, 10);
        float mBottom = DensityUtil.dpToPx(this, 10);
        float width = DensityUtil.dpToPx(this, 70);
        float height = DensityUtil.dpToPx(this, 70);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams((int) width, (int) height);
        params.setMargins((int) mLeft, (int) mTop, 0, (int) mBottom);
        return params;
    }
}
