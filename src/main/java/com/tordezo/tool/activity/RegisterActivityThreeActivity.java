/*
 * Last registration step. The user may enter a recommend code, and the account is then registered
 * remotely with the mobile number, code and password received as intent extras; the password is
 * sent as an MD5 hex digest. On success an analytics event is recorded. A normal registration then
 * returns to LoginActivity, while a third-login registration binds the openid to the new account,
 * saves the returned login and opens TabMainActivity. The submit label tracks the recommend field:
 * it reads skip while the field is empty and complete otherwise.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordezo.BaseActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.LoginEntity;
import com.tordezo.manager.UserManager;
import com.tordezo.tool.R;
import com.tordezo.util.BootstrapHelper;
import com.tordezo.util.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RegisterActivityThreeActivity extends BaseActivity {

    private static final String TAG = "RegisterActivityThreeActivity";
    EditText recommendEdit;
    Button submitButton;
    LinearLayout clearLayout;

    /**
     * Read from the field at submit time; an empty field sends an empty string.
     */
    String recommendCode;
    String mobile, code, password;

    private static String thirdLoginExtra = "third_login";
    private static String openIdExtra = "openid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_three);

        ((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton = findViewById(R.id.regiter_activity_bt_sent);
        clearLayout = findViewById(R.id.deleteall);
        recommendEdit = findViewById(R.id.recommendcode);

        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
        // The plain password arrives here and is hashed only when sent. A missing extra leaves it
        // null, and md5 then throws a NullPointerException at submit.
        password = intent.getStringExtra("password");

        recommendEdit.addTextChangedListener(recommendWatcher);
        setClearVisible(false);

        if (getIntent().getBooleanExtra(thirdLoginExtra, false)) {
            // Sets the initial label only. The first edit in the recommend field replaces it with
            // complete or skip through recommendWatcher, and the clear control sets skip.
            submitButton.setText(R.string.complete_and_bind);
        }

        recommendEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshClearState();
            }
        });

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearLayout == v) {
                    recommendEdit.getText().clear();
                    setClearVisible(false);
                    // Also set here directly; clearing the text fires recommendWatcher, which sets
                    // the same label.
                    submitButton.setText(R.string.skip);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendCode = recommendEdit.getText().toString();
                ApiClient.getInstance().register(RegisterActivityThreeActivity.this, mobile, md5(password), code, recommendCode,
                        new HttpCallback() {
                            @Override
                            public void onStart() {
                                // Disabled while the request runs, so repeated taps do not start
                                // more requests. onFinish re-enables it unless the inherited
                                // destroyed flag is set.
                                submitButton.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                if (!destroyed) {
                                    submitButton.setEnabled(true);
                                }
                            }

                            @Override
                            public void onSuccess(BaseEntity entity) {
                                Toast.makeText(getApplicationContext(), getString(R.string.register_succeed), Toast.LENGTH_SHORT).show();
                                MobclickAgent.onEventValue(submitButton.getContext(), "register_user_successed", null, 1);
                                // The third-login flag is read again from this activity's own
                                // intent, as passed on by RegisterActivityTwoActivity.
                                if (getIntent().getBooleanExtra(thirdLoginExtra, false)) {
                                    bindAndLogin();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    // With CLEAR_TOP, an existing LoginActivity in the task is
                                    // brought forward and the screens above it are removed.
                                    // finish() closes this one in any case.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                );
            }
        });

    }

    /**
     * Links the openid from the launching intent to the newly registered mobile and password hash.
     * The LoginEntity response goes to handleLoginResult, and a failure shows its error message.
     */
    private void bindAndLogin() {
        ApiClient.getInstance().bindThirdLogin(RegisterActivityThreeActivity.this,
                getIntent().getStringExtra(openIdExtra),
                mobile,
                md5(password),
                new HttpCallback<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity entity) {
                        handleLoginResult(entity);
                    }

                    @Override
                    public void onFailed(LoginEntity entity) {
                        showMessage(entity.getErrorMsg());
                    }
                });
    }

    private void handleLoginResult(LoginEntity entry) {
        // An error code of 404 is reported as a missing user and nothing is saved. Any other code
        // is stored through UserManager.saveLogin before the main screen opens.
        if (entry.getErrorCode() == 404) {
            showMessage(R.string.user_not_exist);
        } else {
            UserManager.saveLogin(getApplicationContext(), entry);
            goToMain();
        }
    }

    private String buildDeviceInfo(String sign) {
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceInfo.getBrand())
                .append(" -- ")
                .append(DeviceInfo.getOsVersion())
                .append(" -- ")
                .append(DeviceInfo.getAppVersion())
                .append(" -- ")
                .append(DeviceInfo.getScreenInfo())
                .append(" -- ")
                .append(BootstrapHelper.getDeviceId())
                .append(" -- ")
                .append(DeviceInfo.getNetworkType())
                .append(" -- ")
                .append(sign)
                .append(" -- ")
                .append(DeviceInfo.getChannel());
        return sb.toString();
    }

    /**
     * Opens the tab main screen with NEW_TASK and CLEAR_TOP and closes this step.
     */
    private void goToMain() {
        Intent intent = new Intent(getApplicationContext(), TabMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private TextWatcher recommendWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshClearState();
            // The label follows the content: typing "a" gives complete, and deleting back to empty
            // gives skip.
            if(!recommendEdit.getText().toString().isEmpty()){
                submitButton.setText(R.string.complete);
            }else{
                submitButton.setText(R.string.skip);
            }
        }
    };

    /**
     * Same show/hide pattern as the other steps: INVISIBLE keeps the space, and visibility changes
     * only when it differs.
     */
    private void setClearVisible(boolean isFocus) {
        if (isFocus) {
            if (clearLayout.getVisibility() != View.VISIBLE) {
                clearLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearLayout.getVisibility() != View.INVISIBLE) {
                clearLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called after each edit and on each focus change. The control shows only when the field has
     * both focus and text.
     */
    private void refreshClearState() {
        String text = recommendEdit.getText().toString();
        boolean isFocus = recommendEdit.isFocused();
        if (TextUtils.isEmpty(text) || !isFocus) {
            setClearVisible(false);
        } else {
            setClearVisible(true);
        }
    }

    /**
     * Returns the 16-byte MD5 digest of the UTF-8 bytes as 32 lowercase hex characters. Both
     * checked exceptions are wrapped in RuntimeException, because Java platforms are required to
     * supply MD5 and UTF-8.
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte b : messageDigest) {
                // b & 0xFF turns a signed byte into 0 to 255, so (byte)0xF3, which is -13, becomes
                // 243 and prints "f3". Values below 16 get a leading zero, so 0x0A prints "0a"
                // rather than "a", which keeps two characters per byte.
                if ((b & 0xFF) < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b & 0xFF));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
