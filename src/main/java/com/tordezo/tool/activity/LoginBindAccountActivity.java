/*
 * Links a third-party sign-in to an existing account, or sends the user off to register one. The
 * platform id arrives as the "openid" extra from LoginActivity and is kept in openId. After
 * validateInput passes, bindAccount sends that id, the username and the encoded password through
 * ApiClient. handleBindResult then reports an unknown user on code 404, or saves the login and
 * opens TabMainActivity. Clear buttons and input rules work as on the password login screen.
 */
package com.tordezo.tool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordezo.BaseToolbarActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.ApiCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.LoginEntity;
import com.tordezo.manager.UserManager;
import com.tordezo.tool.R;
import com.tordezo.util.BitmapUtil;
import com.tordezo.util.BootstrapHelper;
import com.tordezo.util.DeviceInfo;

public class LoginBindAccountActivity extends BaseToolbarActivity {

    /**
     * THIRD_LOGIN_KEY flags RegisterActivity as a third-party signup; OPENID_KEY matches the extra
     * name LoginActivity writes.
     */
    private static String THIRD_LOGIN_KEY = "third_login";
    private static String OPENID_KEY = "openid";

    // ---------- other
    private TextView remindText;
    private EditText usernameInput;
    private EditText passwordInput;
    private LinearLayout clearUsernameButton;
    private LinearLayout clearPasswordButton;

    /**
     * Stays null when the intent has no "openid" extra, and that null is what startRegister and
     * bindAccount pass on.
     */
    private String openId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_bind_account;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.activity_login_bind_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        usernameInput = findViewById(R.id.editUsername);
        passwordInput = findViewById(R.id.editPassword);
        remindText = findViewById(R.id.remind_text);
        clearUsernameButton = findViewById(R.id.deleteall);
        clearPasswordButton = findViewById(R.id.deleteall2);
        // The watchers come from field initializers at the end of the class, which run at
        // construction, so they exist by now.
        usernameInput.addTextChangedListener(usernameWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);

        setClearUsernameVisible(false);
        setClearPasswordVisible(false);

        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes re-run the clear-button check, so leaving a field hides its
                // button.
                updateUsernameClearButton();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updatePasswordClearButton();
            }
        });
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearPasswordButton == v) {
                    // Clearing fires the watcher, which already hides the button for empty text;
                    // the explicit call hides it either way.
                    passwordInput.getText().clear();
                    setClearPasswordVisible(false);
                }
            }
        });
        clearUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearUsernameButton == v) {
                    usernameInput.getText().clear();
                    setClearUsernameVisible(false);
                }
            }
        });

        findViewById(R.id.tv_register).setOnClickListener(v -> startRegister(v));
        findViewById(R.id.button_bind).setOnClickListener(v -> onBindClick(v));

        if (getIntent().hasExtra(OPENID_KEY)) {
            openId = getIntent().getStringExtra(OPENID_KEY);
        }
    }


    /**
     * Marks the registration as coming from a third-party sign-in and passes the platform id
     * along.
     */
    void startRegister(View view) {
        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
        intent.putExtra(THIRD_LOGIN_KEY, true);
        intent.putExtra(OPENID_KEY, openId);
        startActivity(intent);
    }


    void onBindClick(View view) {
        // validateInput returns true on error, so binding runs only when it returns false.
        if (!validateInput()) {
            bindAccount();
        }
    }

    private void bindAccount() {
        // Sends the raw username, not the trimmed copy validateInput checked, and only the encoded
        // password. No onStart or onFinish is overridden, so no progress dialog shows, and a
        // failure displays the server's message.
        ApiClient.getInstance().bindAccount(this, openId, usernameInput.getText().toString(),
                BitmapUtil.encodePassword(passwordInput.getText().toString()), new ApiCallback() {
                    @Override
                    public void onSuccess(BaseEntity response) {
                        handleBindResult((LoginEntity) response);
                    }

                    @Override
                    public void onFailed(BaseEntity response) {
                        remindText.setText(response.getErrorMsg());
                    }
                });

    }

    private void handleBindResult(LoginEntity loginEntity) {
        // Code 404 shows the unknown-user text; any other response is saved through UserManager
        // before the main screen opens.
        if (loginEntity.getErrorCode() == 404) {
            remindText.setText(R.string.user_not_exist);
        } else {
            UserManager.saveLogin(this, loginEntity);
            jumpToMainActivity();
        }
    }

    /**
     * Joins the same device, app, network and carrier fields with " -- ", placing the mobile
     * between network type and carrier.
     */
    private String buildLogInfo(String mobile) {
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceInfo.getDeviceId()).append(" -- ").append(DeviceInfo.getOsVersion()).append(" -- ")
                .append(DeviceInfo.getAppVersion())
                .append(" -- ").append(DeviceInfo.getChannel()).append(" -- ").append(BootstrapHelper.getBootstrapId())
                .append(" -- ")
                .append(DeviceInfo.getNetworkType()).append(" -- ").append(mobile).append(" -- ")
                .append(DeviceInfo.getCarrier());
        return sb.toString();
    }

    /**
     * finish() keeps this screen out of the back stack; CLEAR_TOP clears any activities above an
     * existing TabMainActivity.
     */
    private void jumpToMainActivity() {
        Intent intent = new Intent(getApplicationContext(), TabMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * INVISIBLE keeps the button's layout space, and visibility is set only when it changes.
     */
    private void setClearUsernameVisible(boolean visible) {
        if (visible) {
            if (clearUsernameButton.getVisibility() != View.VISIBLE) {
                clearUsernameButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearUsernameButton.getVisibility() != View.INVISIBLE) {
                clearUsernameButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Package-private so BindUsernameWatcher can call it; the button shows only for a focused,
     * non-empty field.
     */
    final void updateUsernameClearButton() {
        String text = usernameInput.getText().toString();
        boolean hasFocus = usernameInput.isFocused();

        if (!TextUtils.isEmpty(text) && hasFocus) {
            setClearUsernameVisible(true);
        } else {
            setClearUsernameVisible(false);
        }
    }

    private void setClearPasswordVisible(boolean visible) {
        if (visible) {
            if (clearPasswordButton.getVisibility() != View.VISIBLE) {
                clearPasswordButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearPasswordButton.getVisibility() != View.INVISIBLE) {
                clearPasswordButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same rule for the password field, called by BindPasswordWatcher and the focus listener.
     */
    final void updatePasswordClearButton() {
        String text = passwordInput.getText().toString();
        boolean hasFocus = passwordInput.isFocused();

        if (!TextUtils.isEmpty(text) && hasFocus) {
            setClearPasswordVisible(true);
        } else {
            setClearPasswordVisible(false);
        }
    }

    // ---------- 检查输入
    private boolean validateInput() {
        // Returns true on error. The trimmed username and password must both be non-empty, and the
        // username must contain "@" or be exactly 11 characters: "x@y" passes, while a
        // 12-character name without "@" shows login4.
        boolean hasError = true;
        String mobile = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            remindText.setText(R.string.login3);
        } else {
            if (mobile.contains("@") || mobile.length() == 11) {
                hasError = false;
            } else {
                remindText.setText(R.string.login4);
            }
        }
        return hasError;
    }

    /**
     * A separate no-op watcher for this activity; BindUsernameWatcher and BindPasswordWatcher
     * extend it through activity.super(), since an inner class needs an enclosing instance.
     */
    abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Created during construction, before onCreate calls initViews, which registers them.
     */
    private TextWatcher usernameWatcher = new BindUsernameWatcher(this);
    private TextWatcher passwordWatcher = new BindPasswordWatcher(this);
}
