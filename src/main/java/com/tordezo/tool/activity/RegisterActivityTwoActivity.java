/*
 * Second registration step: the user picks a password and types it a second time. After local
 * checks, the next step opens with the mobile number and code from step one, the plain password,
 * and the third-login flag, plus the openid when that flag is set. Each of the two fields has its
 * own clear control, shown only while that field is focused and non-empty and recomputed after
 * each edit and focus change. Nothing is sent to a server here.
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
import com.tordezo.tool.R;

public class RegisterActivityTwoActivity extends BaseActivity {

    Button nextButton;
    EditText passwordEdit, confirmEdit;
    private LinearLayout clearPasswordLayout, clearConfirmLayout;

    /**
     * Taken from RegisterActivity's extras and passed through unchanged to
     * RegisterActivityThreeActivity.
     */
    String mobile, code;

    private static String thirdLoginExtra = "third_login";
    private static String openIdExtra = "openid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);

        ((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        passwordEdit = findViewById(R.id.regiter_activity_et_npsw0);
        confirmEdit = findViewById(R.id.regiter_activity_et_npsw1);
        nextButton = findViewById(R.id.regiter_activity_bt_next2);

        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");

        clearPasswordLayout = findViewById(R.id.deleteall);
        clearConfirmLayout = findViewById(R.id.deleteall2);

        passwordEdit.addTextChangedListener(passwordWatcher);
        confirmEdit.addTextChangedListener(confirmWatcher);

        // Both controls start hidden, since neither field has text yet.
        setClearPasswordVisible(false);
        setClearConfirmVisible(false);

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshPasswordState();
            }
        });

        confirmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshConfirmState();
            }
        });


        clearPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearPasswordLayout == v) {
                    passwordEdit.getText().clear();
                    setClearPasswordVisible(false);
                }
            }
        });

        clearConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearConfirmLayout == v) {
                    confirmEdit.getText().clear();
                    setClearConfirmVisible(false);
                }
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format is checked before the match, so a short password gets the pass1 toast
                // even when both fields agree.
                if (!isValidPassword(passwordEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.pass1, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comparison is exact and case-sensitive: "abc123" and "ABC123" do not match.
                if (!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.pass3, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), RegisterActivityThreeActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("code", code);
                intent.putExtra("password", passwordEdit.getText().toString());

                // Read again from this activity's intent and forwarded, so step three knows
                // whether to bind the openid.
                boolean thirdLogin = getIntent().getBooleanExtra(thirdLoginExtra, false);
                intent.putExtra(thirdLoginExtra, thirdLogin);
                if (thirdLogin) {
                    intent.putExtra(openIdExtra, getIntent().getStringExtra(openIdExtra));
                }

                // This screen is not finished, so back from step three returns here.
                startActivity(intent);
            }
        });

    }

    /**
     * Accepts only 6 to 20 ASCII letters and digits. "abc12" fails on length, "abc_123" fails on
     * the underscore, and "abc123" passes. An empty or null value is rejected first.
     */
    public static boolean isValidPassword(String pass) {
        if (TextUtils.isEmpty(pass)) {
            return false;
        } else {
            return pass.matches("^[0-9a-zA-Z]{6,20}$");
        }
    }


    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshPasswordState();
        }
    };

    /**
     * INVISIBLE rather than GONE keeps the control's space, and visibility is set only when it
     * differs.
     */
    private void setClearPasswordVisible(boolean isFocus) {
        if (isFocus) {
            if (clearPasswordLayout.getVisibility() != View.VISIBLE) {
                clearPasswordLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearPasswordLayout.getVisibility() != View.INVISIBLE) {
                clearPasswordLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hidden when the field is empty or unfocused, for example right after focus moves to the
     * confirm field.
     */
    private void refreshPasswordState() {
        String text = passwordEdit.getText().toString();
        boolean isFocus = passwordEdit.isFocused();
        if (TextUtils.isEmpty(text) || !isFocus) {
            setClearPasswordVisible(false);
        } else {
            setClearPasswordVisible(true);
        }
    }

    private TextWatcher confirmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshConfirmState();
        }
    };

    private void setClearConfirmVisible(boolean isFocus) {
        if (isFocus) {
            if (clearConfirmLayout.getVisibility() != View.VISIBLE) {
                clearConfirmLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearConfirmLayout.getVisibility() != View.INVISIBLE) {
                clearConfirmLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same rule as refreshPasswordState, applied to the confirm field and its own control.
     */
    private void refreshConfirmState() {
        String text = confirmEdit.getText().toString();
        boolean isFocus = confirmEdit.isFocused();
        if (TextUtils.isEmpty(text) || !isFocus) {
            setClearConfirmVisible(false);
        } else {
            setClearConfirmVisible(true);
        }
    }

}
