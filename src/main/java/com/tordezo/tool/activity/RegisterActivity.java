/*
 * First step of a registration flow. The user enters a phone number and requests an SMS code of
 * the register type, then types the six-character code, which is checked remotely before the
 * second step opens with the number and code as extras. A 60-second CountDownButtonTimer locks the
 * code button after each send, and a failed send releases it at once. A clear control beside the
 * phone field is shown only while the field is focused and non-empty; refreshState recomputes this
 * after every edit and focus change. When the screen is started with the third-login extra, that
 * flag and the openid extra are carried forward to the next step.
 */
package com.tordezo.tool.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordezo.BaseActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.tool.R;
import com.tordezo.tool.entity.SmsCodeType;

public class RegisterActivity extends BaseActivity {
    private Context context;

    /**
     * Created once in onCreate and reused for every send. onDestroy cancels it so no tick reaches
     * the button after the screen is gone.
     */
    private CountDownButtonTimer countDownTimer;

    Button getCodeButton, nextButton;

    EditText phoneEdit, codeEdit;

    LinearLayout clearPhoneLayout;

    /**
     * Read from the launching intent's third_login extra. When it is true, a bind link is shown,
     * and the flag and openid are passed to the next step.
     */
    private boolean thirdLogin = false;
    private static String thirdLoginExtra = "third_login";
    private static String openIdExtra = "openid";


    /**
     * Drives the get-code button during the cooldown. Each tick greys the button, blocks clicks
     * and shows the whole seconds left. On finish the button gets back the send-again label,
     * clicks and its normal background.
     */
    class CountDownButtonTimer extends CountDownTimer {

        private Button button;

        /**
         * @param millisInFuture
         * 以毫秒为单位，从调用start开始，直到millisInFuture毫秒后onFinish被调用，中间调用onTick方法。
         *
         * @param countDownInterval
         * 每隔多长时间，调用一次onTick
         */
        public CountDownButtonTimer(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        @Override
        public void onFinish() {
            // DO something when 60 seconds is up
            button.setText(R.string.send_again);
            button.setClickable(true);
            button.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.btn_get_code_selector));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.btn_gray));
            button.setClickable(false);
            // Integer division truncates, so 59,999 ms left is shown as "59秒".
            button.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiter);
        context = this;
        ((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneEdit = findViewById(R.id.regiter_activity_et_phone);
        codeEdit = findViewById(R.id.regiter_activity_et_code);
        nextButton = findViewById(R.id.regiter_activity_bt_next1);
        getCodeButton = findViewById(R.id.regiter_activity_bt_getcode);

        // The button starts grey, and refreshState switches it to the normal background once the
        // number matches isValidPhone. The background only signals state: clicks are still
        // accepted and checked in the click handler.
        getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
        // 60,000 ms in total, with a tick every 1,000 ms.
        countDownTimer = new CountDownButtonTimer(60000, 1000, getCodeButton);
        clearPhoneLayout = findViewById(R.id.deleteall);

        phoneEdit.addTextChangedListener(phoneWatcher);

        setClearPhoneVisible(false);

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number only shows a toast. The timer and the request start only for a
                // number that passes isValidPhone.
                if (!isValidPhone(phoneEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.mobile1, Toast.LENGTH_SHORT).show();
                } else {
                    // Started before the request, so the button is locked while the send is in
                    // flight.
                    countDownTimer.start();
                    ApiClient.getInstance().sendSmsCode(context, phoneEdit.getText().toString(), SmsCodeType.registerCode, new HttpCallback() {
                        @Override
                        public void onSuccess(BaseEntity entity) {
                        }

                        @Override
                        public void onFailed(BaseEntity entity) {
                            // cancel() stops the ticks but does not call onFinish, so onFinish is
                            // called directly. This restores the button for an immediate retry
                            // before the base failure handling runs.
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            super.onFailed(entity);
                        }
                    });
                }
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshState();
            }
        });


        clearPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearPhoneLayout == v) {
                    // Clearing the text also fires refreshState through the watcher. The explicit
                    // calls here grey the code button and hide the control at once, whatever the
                    // focus.
                    getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                    phoneEdit.getText().clear();
                    setClearPhoneVisible(false);
                }
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValidPhone(phoneEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.mobile1, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked here. For example, "12345" is rejected with a toast,
                // while any six characters go on to verifyCode.
                if (codeEdit.getText().toString().length() != 6) {
                    Toast.makeText(getApplicationContext(), R.string.mobile2, Toast.LENGTH_SHORT).show();
                    return;
                }
                verifyCode(codeEdit.getText().toString());
            }
        });

        thirdLogin = getIntent().getBooleanExtra(thirdLoginExtra, false);
        if (thirdLogin) {
            TextView tv = findViewById(R.id.tv_bind);
            tv.setVisibility(View.VISIBLE);
            // The bind link only closes this screen, returning to the previous activity on the
            // back stack.
            tv.setOnClickListener(this::finishActivity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    private void finishActivity(View v) {
        finish();
    }

    /**
     * Shows or hides the clear control. INVISIBLE rather than GONE keeps its space, so the row
     * does not shift, and visibility is set only when it differs.
     */
    private void setClearPhoneVisible(boolean isFocus) {
        if (isFocus) {
            if (clearPhoneLayout.getVisibility() != View.VISIBLE) {
                clearPhoneLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearPhoneLayout.getVisibility() != View.INVISIBLE) {
                clearPhoneLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void refreshState() {
        String text = phoneEdit.getText().toString();
        boolean isFocus = phoneEdit.isFocused();
        // Hidden whenever the field is empty or loses focus, for example after the user taps into
        // the code field.
        if (TextUtils.isEmpty(text) || !isFocus) {
            setClearPhoneVisible(false);
        } else {
            // A matching number gets the normal background, and any length other than 11 is
            // greyed. An 11-digit string that fails the pattern, such as 12345678901, hits neither
            // branch and keeps its previous background.
            if (isValidPhone(phoneEdit.getText().toString())) {
                getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_get_code_selector));
            }
            if (phoneEdit.getText().toString().length() != 11) {
                getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
            }
            setClearPhoneVisible(true);
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshState();
        }
    };

    /**
     * Accepts exactly 11 digits that start with 1 and have 3 to 9 as the second digit, since
     * matches() tests the whole string. 13912345678 passes; 12912345678 fails on its second digit,
     * and a 12-digit string fails on length. An empty or null value returns false first.
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return phone.matches("[1][3-9]\\d{9}");
        }
    }


    private void verifyCode(final String code) {
        // The progress dialog stays up during verification and is cancelled in both callbacks.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.progress_waitting));
        pd.show();

        final String phone = phoneEdit.getText().toString();
        ApiClient.getInstance().verifySmsCode(context, phone, SmsCodeType.registerCode, code, new HttpCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                pd.cancel();

                // Only a successful verification opens step two. This activity is not finished, so
                // back returns here.
                Intent intent = new Intent(getApplicationContext(), RegisterActivityTwoActivity.class);
                intent.putExtra("mobile", phone);
                intent.putExtra("code", code);
                intent.putExtra(thirdLoginExtra, thirdLogin);
                if (thirdLogin) {
                    intent.putExtra(openIdExtra, getIntent().getStringExtra(openIdExtra));
                }
                startActivity(intent);
            }

            @Override
            public void onFailed(BaseEntity entity) {
                pd.cancel();
                super.onFailed(entity);
            }
        });
    }

}
