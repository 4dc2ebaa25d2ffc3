/*
 * Shows one bound teacher and lets the user favorite or unfavorite them, play their voice clip and
 * cancel single bound time slots. The teacher arrives as a serialized BoundTeacherDetail inside
 * the "itemDetail" bundle. bindData copies the detail into the views once in onCreate. The
 * favorite toggle and slot cancellation then call ApiClient and, on success, patch the views or
 * the slot list. The voice clip runs through one lazily created VoicePlayer; its state and the
 * voicePreparing flag are shared by playVoice, onPause and onDestroy.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordezo.BaseActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.MyBoundTeacherDetailEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.tool.widgets.VoicePlayer;
import com.tordezo.util.DateUtil;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.BottomView;
import com.tordezo.util.ImageLoaderUtil;
import com.common.adapter.SimpleListAdapter;
import com.common.adapter.ViewHolderHelper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyBoundTeacherDetailActivity extends BaseActivity {
    private TextView nicknameView;
    private RoundedImageView avatarView;
    private TextView praiseRateView;
    private TextView collectStateView;
    private TextView attentionView;
    private ImageView voiceImageView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView boundDaysView;
    private ProgressWheel progressWheel;
    private View collectAction;
    private View playAudioAction;
    private VoicePlayer voicePlayer;
    /**
     * True from player creation until onPrepared runs. onPrepared starts playback only while it is
     * still true, so onPause clearing it keeps a late prepare from starting sound.
     */
    private boolean voicePreparing = false;
    /**
     * Slot picker sheet, rebuilt by showMaterialsDialog on each release-bound tap when the detail
     * has slots. It is null until the first such build.
     */
    private BottomView materialsDialog;

    /**
     * Null when the intent carried no bundle. bindData and playVoice check for that.
     */
    private MyBoundTeacherDetailEntity.BoundTeacherDetail teacherDetail;
    private ImageView collectMarkView;
    private UserProfileManger userProfileManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bound_teacher);
        userProfileManager = new UserProfileManger(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list activity puts the detail under key "boundTeacherItem" inside the "itemDetail"
        // bundle. Without that bundle, teacherDetail stays null.
        Bundle bundle = getIntent().getBundleExtra("itemDetail");
        if (bundle != null) {
            teacherDetail = (MyBoundTeacherDetailEntity.BoundTeacherDetail) bundle.getSerializable("boundTeacherItem");
        }
        Button releaseBoundBtn = findViewById(R.id.btn_release_bound);

        avatarView = findViewById(R.id.my_bound_iv_avatar);
        nicknameView = findViewById(R.id.tv_my_bound_nickname);
        collectStateView = findViewById(R.id.tv_collect_state);
        collectAction = findViewById(R.id.ll_collect_action);
        collectMarkView = findViewById(R.id.iv_collect_mark);

        praiseRateView = findViewById(R.id.tv_high_praise_rate);
        attentionView = findViewById(R.id.tv_attention_degree);

        playAudioAction = findViewById(R.id.ll_play_audio);
        startDateView = findViewById(R.id.tv_start_date);
        endDateView = findViewById(R.id.tv_end_date);
        boundDaysView = findViewById(R.id.tv_bound_days);
        voiceImageView = findViewById(R.id.teacherVoiceImg);
        progressWheel = findViewById(R.id.progress_bar);

        collectAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text holds the favorite state. Reading have_collected calls
                // collectTeacher, which removes the teacher from favorites; any other label calls
                // cancelCollect, which adds them.
                if (collectStateView.getText().equals(getString(R.string.have_collected))) {
                    collectTeacher(userProfileManager.getId(), teacherDetail.tid);
                } else {
                    cancelCollect(userProfileManager.getId(), teacherDetail.tid);
                }
            }
        });

        playAudioAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice();
            }
        });

        releaseBoundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh sheet is built from the current slot list each time, so slots removed by
                // cancelBind no longer appear.
                if (teacherDetail != null && teacherDetail.lsn != null) {
                    showMaterialsDialog(teacherDetail.lsn);
                }
                if (materialsDialog != null) {
                    materialsDialog.setAnimation(R.style.BottomToTopAnim);
                    // The dialog is shown only when its view is not showing yet.
                    if (!materialsDialog.getView().isShown()) {
                        materialsDialog.show(true);
                    }
                }
            }
        });

        bindData();
    }

    /**
     * Fills the views from teacherDetail. Empty fields keep the layout's own text because
     * setTextIfNotEmpty skips them. "-1" for the end time or the day count shows as "--", and
     * other dates go through DateUtil.formatDate.
     */
    private void bindData() {
        if (teacherDetail != null) {
            if (TextUtils.isEmpty(teacherDetail.avatar)) {
                avatarView.setImageResource(R.drawable.user_default_avatar);
            } else {
                DisplayImageOptions options = ImageLoaderUtil.buildOptions(R.drawable.user_default_avatar, R.drawable.user_default_avatar, R.drawable.user_default_avatar);
                ImageLoaderUtil.displayImage(teacherDetail.avatar, avatarView, options);
            }
            setTextIfNotEmpty(nicknameView, teacherDetail.nickname);

            // "1" marks the teacher as already a favorite, showing the hook icon and the
            // have_collected label. Any other value shows the plus icon and the collect label.
            if (teacherDetail.isMyFave.equals("1")) {
                collectMarkView.setImageResource(R.drawable.ic_white_hook);
                collectStateView.setText(R.string.have_collected);
            } else {
                collectMarkView.setImageResource(R.drawable.ic_white_plus);
                collectStateView.setText(R.string.collect);
            }

            setTextIfNotEmpty(praiseRateView, teacherDetail.good_cmt_rate);
            setTextIfNotEmpty(attentionView, teacherDetail.fav);

            if (!TextUtils.isEmpty(teacherDetail.begin_time)) {
                String startDate = DateUtil.formatDate(teacherDetail.begin_time);
                setTextIfNotEmpty(startDateView, startDate);
            }
            if (!TextUtils.isEmpty(teacherDetail.end_time)) {
                if (teacherDetail.end_time.equals("-1")) {
                    setTextIfNotEmpty(endDateView, "--");
                } else {
                    String endDate = DateUtil.formatDate(teacherDetail.end_time);
                    setTextIfNotEmpty(endDateView, endDate);
                }
            }
            if (!TextUtils.isEmpty(teacherDetail.days)) {
                if (teacherDetail.days.equals("-1")) {
                    setTextIfNotEmpty(boundDaysView, "--");
                } else {
                    setTextIfNotEmpty(boundDaysView, teacherDetail.days);
                }
            }

        }
    }

    /**
     * Builds, but does not show, the bottom sheet that lists the given slots by their just_time
     * text. The release-bound click listener shows it.
     */
    private void showMaterialsDialog(ArrayList<MyBoundTeacherDetailEntity.BoundTime> materials) {
        materialsDialog = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.layout_bottom_materials);
        ListView lvMaterials = (ListView) materialsDialog.getView().findViewById(R.id.lv_materials);
        SimpleListAdapter<MyBoundTeacherDetailEntity.BoundTime> adapter = new SimpleListAdapter<MyBoundTeacherDetailEntity.BoundTime>(this, R.layout.layout_item_main_materials) {

            @Override
            protected void bindView(ViewHolderHelper holder, final MyBoundTeacherDetailEntity.BoundTime data) {
                TextView tvContent = (TextView) holder.getView(R.id.tv_item_materials);
                tvContent.setText(data.just_time);
                // Each slot row dismisses the dialog first, then asks for confirmation before
                // unbinding that slot.
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialsDialog.dismiss();
                        confirmCancelBind(data);
                    }
                });
            }
        };
        lvMaterials.setAdapter(adapter);
        adapter.setItems(materials);
        adapter.notifyDataSetChanged();
    }

    /**
     * Null and empty strings are both skipped, so the view keeps its previous text.
     */
    private void setTextIfNotEmpty(TextView textView, String data) {
        if (!TextUtils.isEmpty(data)) {
            textView.setText(data);
        }
    }

    /**
     * Works as a single play control. With no player, it builds one and shows the progress wheel
     * until preparation ends, then starts playback. With a player, it toggles between pause and
     * start and swaps the icon to match. A missing detail or an empty voice URL only shows a
     * toast.
     */
    private void playVoice() {
        if (teacherDetail != null) {
            if (TextUtils.isEmpty(teacherDetail.voice)) {
                Toast.makeText(getApplicationContext(), R.string.can_not_find_audio, Toast.LENGTH_LONG).show();
            } else if (voicePlayer == null) {
                // 创建播放器
                voicePreparing = true;
                // The wheel replaces the voice icon while the clip prepares. onPrepared or the
                // IOException path swaps them back.
                progressWheel.setBarWidth(5);
                voiceImageView.setVisibility(View.GONE);
                progressWheel.setVisibility(View.VISIBLE);
                try {
                    voicePlayer = new VoicePlayer(teacherDetail.voice);
                    voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The flag check skips the start when onPause has already given up on
                            // this player.
                            if (voicePreparing) {
                                voicePreparing = false;
                                voicePlayer.markPrepared();
                                voicePlayer.start();
                                progressWheel.setVisibility(View.GONE);
                                voiceImageView.setVisibility(View.VISIBLE);
                                voiceImageView.setImageResource(R.drawable.teacher_voice_icon_pause);
                            }
                        }
                    });
                    voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // After the clip ends, the icon returns to play. The player is kept,
                            // so the next tap goes to the toggle branch and calls start.
                            voiceImageView.setImageResource(R.drawable.teacher_voice_icon_play);
                        }
                    });
                } catch (IOException e) {
                    // When the constructor throws, voicePlayer keeps null and the UI returns to
                    // the idle icon, so another tap tries again from scratch.
                    e.printStackTrace();
                    voicePreparing = false;
                    progressWheel.setVisibility(View.GONE);
                    voiceImageView.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.can_not_find_audio, Toast.LENGTH_LONG).show();
                }
            } else if (voicePlayer != null) {
                // isPlaying decides the direction: a playing clip pauses and shows the play icon,
                // anything else starts and shows the pause icon.
                if (voicePlayer.isPlaying()) {
                    voicePlayer.pause();
                    voiceImageView.setImageResource(R.drawable.teacher_voice_icon_play);
                } else {
                    voicePlayer.start();
                    voiceImageView.setImageResource(R.drawable.teacher_voice_icon_pause);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.can_not_find_audio, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.can_not_find_audio, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a remove-favorites request for this one teacher as a one-element id list. On success
     * the icon and label flip to the not-favorite state and the attention count drops by one, e.g.
     * "12" becomes "11". On failure the views are left as they were.
     */
    private void collectTeacher(String user_id, String fav_id) {
        List<String> favIds = new ArrayList<>();
        favIds.add(fav_id);
        ApiClient.getInstance().removeFavoriteTeachers(this, user_id, favIds, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                collectAction.setClickable(true);
                collectMarkView.setImageResource(R.drawable.ic_white_plus);
                collectStateView.setText(R.string.collect);
                // The count is parsed from the view's current text, so that text must be a plain
                // integer string.
                attentionView.setText((Integer.parseInt(attentionView.getText().toString()) - 1) + "");
            }

            @Override
            public void onFailed(BaseEntity oriBaseEntity) {
                super.onFailed(oriBaseEntity);
                collectAction.setClickable(true);
            }
        });
    }

    /**
     * Sends an add-favorite request for the teacher. On success the view flips to the favorite
     * state and the attention count rises by one, e.g. "12" becomes "13".
     */
    private void cancelCollect(String user_id, String fav_id) {
        ApiClient.getInstance().addFavoriteTeacher(this, fav_id, user_id, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                collectAction.setClickable(true);
                collectMarkView.setImageResource(R.drawable.ic_white_hook);
                collectStateView.setText(R.string.have_collected);
                attentionView.setText((Integer.parseInt(attentionView.getText().toString()) + 1) + "");
            }

            @Override
            public void onFailed(BaseEntity oriBaseEntity) {
                super.onFailed(oriBaseEntity);
                collectAction.setClickable(true);
            }
        });
    }

    /**
     * Asks for confirmation with a message built around the slot's just_time. Only the positive
     * button goes on to cancelBind.
     */
    private void confirmCancelBind(final MyBoundTeacherDetailEntity.BoundTime time) {
        DialogUtil.showConfirmDialog(this, getString(R.string.are_your_sure_to_cancel) + time.just_time + getString(R.string.cancel_bind_remind), getString(R.string.sure_to_do), getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                cancelBind(time);
            }
        }, true);
    }

    /**
     * Cancels one slot on the server by its id while a progress dialog covers the screen.
     */
    private void cancelBind(final MyBoundTeacherDetailEntity.BoundTime boundTime) {
        final Dialog dialog = DialogUtil.createDefaultProgressDialog(this);
        dialog.show();
        ApiClient.getInstance().cancelBindTime(this, boundTime.id, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                dialog.cancel();
                showMessage(getString(R.string.cancel_bind_success));
                // Removing the slot from the in-memory list keeps the next slot sheet in step with
                // the server. The views bound earlier are not touched.
                teacherDetail.lsn.remove(boundTime);
                // When the last slot is gone, the user is sent to MyBoundTeachersListActivity.
                // CLEAR_TOP drops the activities stacked above a running instance of it, this
                // screen included, and a recreated list loads its data again in onCreate.
                if (teacherDetail.lsn.size() == 0) {
                    Intent intent = new Intent(MyBoundTeacherDetailActivity.this, MyBoundTeachersListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailed(BaseEntity oriBaseEntity) {
                super.onFailed(oriBaseEntity);
                dialog.cancel();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // If audio is still preparing, the half-built player is released and the icon restored. A
        // later tap then starts a fresh player. A prepared player is only paused.
        if (voicePreparing) {
            voicePlayer.release();
            voicePlayer = null;
            voicePreparing = false;
            progressWheel.setVisibility(View.GONE);
            voiceImageView.setVisibility(View.VISIBLE);
        }
        if (voicePlayer != null) {
            voicePlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's media resources when the screen goes away. onPause has already paused
        // or released it.
        super.onDestroy();
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }
}
