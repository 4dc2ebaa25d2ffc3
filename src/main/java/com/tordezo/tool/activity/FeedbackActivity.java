/*
 * Form for sending feedback: a type picked from a bottom sheet, text of at least 5 characters
 * after trimming, and an optional image, submitted with ApiClient.submitFeedback. The image flow
 * runs through pickImage: with no image it opens the picker, and onActivityResult stores the
 * original path and a compressed upload path. With an image already chosen, pickImage opens
 * FeedbackEditImageActivity. That screen posts DeleteImageEvent, which this activity receives
 * through its EventBus registration (made in onCreate, removed in onDestroy) to clear both paths.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.event.DeleteImageEvent;
import com.tordezo.http.ApiClient;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.callback.FeedbackCallback;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.ImageCompressor;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.ImagePicker;
import com.tordezo.util.LogUtil;
import com.bottom.view.dialog.BottomSheetDialog;

import java.io.File;

import de.greenrobot.event.EventBus;

public class FeedbackActivity extends BaseToolbarActivity {
    private static final String TAG = "FeedbackActivity";

    private TextView typeView;
    private TextView commitView;
    private EditText contentEdit;
    private ImageView picView;
    private BottomSheetDialog typeDialog;

    /**
     * Type codes sent to the server as selectedType; -1 means no type has been picked yet.
     */
    private static final int PRAISE_TYPE = 1;
    private static final int COMPLAIN_TYPE = 2;
    private static final int ADVICE_TYPE = 3;
    private static final int MONTHLY_REPORT_TYPE = 4;//月度学习报告类型

    private int selectedType = -1;
    private String imagePath;//上传的文件，可能是原图，可能有有损压缩图。
    /**
     * Path returned by the picker. It decides whether tapping the image opens the chooser or the
     * preview, and the preview is given this path rather than the compressed one.
     */
    private String originalImagePath;
    private ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole lifetime of the activity, so a delete event posted while the
        // preview screen is on top still reaches this instance.
        EventBus.getDefault().register(this);
        imagePicker = new ImagePicker(this);

        $(R.id.text_my_feedback_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedbackList();
            }
        });

        typeView = $(R.id.text_select_type);
        $(R.id.container_select_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectTypeClick();
            }
        });

        initContentInput();

        picView = $(R.id.image_select_pic);
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        $(R.id.container_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitFeedback();
            }
        });
    }

    private void commitFeedback() {
        // The type is checked before the text, so only one error message is shown per attempt.
        if (selectedType < 0) {
            showMessage(getString(R.string.feedback_error_no_type));
            return;
        }

        String content = getContent();
        // Length is measured after trimming: "  abcd " becomes "abcd" with 4 characters and is
        // rejected, while "abcde" passes.
        if (TextUtils.isEmpty(content) || content.length() < 5) {
            showMessage(getString(R.string.feedback_error_cnt));
            return;
        }

        String userId = UserProfileManger.getInstance(FeedbackActivity.this).getId();
        // A null file means the feedback is sent without an attachment.
        File imgFile = null;
        if (!TextUtils.isEmpty(imagePath)) {
            imgFile = new File(imagePath);
        }
        ApiClient.getInstance().submitFeedback(FeedbackActivity.this, userId, content, selectedType, imgFile, new FeedbackCallback(FeedbackActivity.this, true){
            @Override
            public void onSuccess(BaseEntity entity) {
                // On success the list screen is opened and this form finishes, so going back from
                // the list skips the submitted form.
                showMessage(getString(R.string.feedback_thanks));
                openFeedbackList();
                finish();
            }

            @Override
            public void onFailed(BaseEntity entity) {
                super.onFailed(entity);
            }
        });
    }

    private void pickImage() {
        if(TextUtils.isEmpty(originalImagePath)){
            imagePicker.showChooser();
        }else{
            Intent intent = new Intent(this, FeedbackEditImageActivity.class);
            intent.putExtra(FeedbackEditImageActivity.EXTRA_IMAGE_FILE_PATH, originalImagePath);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read for every result delivered to this activity, and stored before the emptiness check.
        originalImagePath = imagePicker.getImagePath(requestCode, resultCode, data);
        if (TextUtils.isEmpty(originalImagePath)) {
            LogUtil.log(TAG, "no select image");
            return;
        }
        LogUtil.log(TAG, "originalImageFilePath:" + originalImagePath);
        // If compression returns nothing, the original is uploaded instead, so once a pick
        // succeeds imagePath is never empty.
        String imagePath_compress = ImageCompressor.compressImage(originalImagePath);
        if(TextUtils.isEmpty(imagePath_compress)){
            LogUtil.log(TAG, "compressImageToLocalFile failed");
            imagePath_compress = originalImagePath;//压缩图片失败，final imgPath 改为原图。
        }
        imagePath = imagePath_compress;

        LogUtil.log(TAG, "final imageFilePath:" + imagePath);
        ImageLoaderUtil.load(picView, "file://"+imagePath);
    }

    private void initContentInput() {
        commitView = $(R.id.text_commit);
        contentEdit = $(R.id.edittext_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed text, so whitespace-only input keeps the grey color; the color
                // is only a hint, and commitFeedback still does its own checks.
                if (TextUtils.isEmpty(getContent())) {
                    commitView.setTextColor(getResources().getColor(R.color.ThirdText));
                } else {
                    commitView.setTextColor(getResources().getColor(R.color.feedback_commit_btn_highlight_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns the field text trimmed of leading and trailing whitespace; it can be empty but not
     * null.
     */
    private String getContent() {
        String content = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
        }
        return content;
    }

    private void onSelectTypeClick() {
        //show list
        showTypeList();
    }

    private void showTypeList() {
        // A new sheet is built on each open, and bindTypeItem must run after this because it looks
        // its rows up in this dialog's content view.
        typeDialog = new BottomSheetDialog(this, R.style.BottomViewTheme_Defalut, R.layout.feedback_type_list);
        typeDialog.setAnimationStyle(R.style.BottomToTopAnim);
        typeDialog.setCancelable(true);

        bindTypeItem(R.id.container_praise, PRAISE_TYPE, R.string.feedback_praise);
        bindTypeItem(R.id.container_complain, COMPLAIN_TYPE, R.string.feedback_complain);
        bindTypeItem(R.id.container_advice, ADVICE_TYPE, R.string.feedback_advice);
        bindTypeItem(R.id.container_monthly_study_report, MONTHLY_REPORT_TYPE, R.string.feedback_monthly_study_report);
        typeDialog.show();
    }

    private void bindTypeItem(int resId, final int type, final int nameResId) {
        View itemView = typeDialog.getContentView().findViewById(resId);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the code that will be submitted and shows the chosen type's name in the
                // form.
                selectedType = type;
                typeView.setText(getString(nameResId));
                if (typeDialog != null) {
                    typeDialog.dismiss();
                }
            }
        });
    }

    private void openFeedbackList(){
        Intent intent = new Intent(getApplicationContext(), FeedbackListActivity.class);
        startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_feedback_flexlayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus of this package delivers to public methods named onEvent by parameter type.
     * Clearing both paths restores the placeholder, sends the next tap to the chooser and drops
     * the attachment from the next submission.
     */
    public void onEvent(DeleteImageEvent event){
        LogUtil.log(TAG, "onEvent DeleteFeedbackImageEvent");
        picView.setImageResource(R.drawable.select_image);
        originalImagePath = null;
        imagePath = null;
    }
}
