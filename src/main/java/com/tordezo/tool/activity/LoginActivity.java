/*
 * Runs the sign-in screen, with a password login and QQ, WeChat and Weibo authorization through
 * UMShareAPI. A password login first passes validateInput. loginWithPassword then sends the mobile
 * and encoded password through ApiClient, and handleLoginEntity either reports an unknown user or
 * saves the login and opens TabMainActivity. A third-party icon starts OAuth, umAuthListener picks
 * that platform's token and id keys, and loginByThirdParty sends them on, routing a 201 failure to
 * LoginBindAccountActivity with the id. Each clear button shows only while its field is focused
 * and non-empty, kept current by text watchers and focus listeners.
 */
package com.tordezo.tool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordezo.BaseActivity;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.ApiCallback;
import com.tordezo.http.entity.BaseEntity;
import com.tordezo.http.entity.LoginEntity;
import com.tordezo.manager.UserManager;
import com.tordezo.tool.R;
import com.tordezo.tool.userdeta.UserProfileManger;
import com.tordezo.util.BitmapUtil;
import com.tordezo.util.BootstrapHelper;
import com.tordezo.util.DeviceInfo;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.LogUtil;
import com.tordezo.util.NumberUtil;
import com.netease.nim.uikit.NimKit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "login";

	// ---------- text input
	EditText usernameInput;
	EditText passwordInput;
	private LinearLayout clearUsernameButton;
	private LinearLayout clearPasswordButton;

	// ---------- other
	private UserProfileManger userProfileManager;
	private Dialog progressDialog;
	private TextView remindText;
	int resumeMarker;
	private ImageView avatarView;
	private ImageView logoView;
	private CardView avatarCardView;

	private ImageView wechatLoginIcon;
	private ImageView qqLoginIcon;
	private ImageView weiboLoginIcon;
	private UMShareAPI umShareApi;

	// ============================= lifecycle method ====================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		umShareApi = UMShareAPI.get(this);

		wechatLoginIcon = findViewById(R.id.iv_wechat_login);
		qqLoginIcon = findViewById(R.id.iv_qq_login);
		weiboLoginIcon = findViewById(R.id.iv_weibo_login);

		wechatLoginIcon.setOnClickListener(this);
		qqLoginIcon.setOnClickListener(this);
		weiboLoginIcon.setOnClickListener(this);

		/**
		 * 初始化view
		 */
		{
			// ---------- 初始化avatar view
			avatarView = findViewById(R.id.login_avatar);
			avatarCardView = findViewById(R.id.login_avatar_cardView);
			logoView = findViewById(R.id.login_logo);
			remindText = findViewById(R.id.remind_text);
			// ---------- 初始化input
			usernameInput = findViewById(R.id.editUsername);
			passwordInput = findViewById(R.id.editPassword);
			clearUsernameButton = findViewById(R.id.deleteall);
			clearPasswordButton = findViewById(R.id.deleteall2);
			// The watchers come from field initializers that run during construction, so they
			// already exist here although they are declared further down.
			usernameInput.addTextChangedListener(usernameWatcher);
			passwordInput.addTextChangedListener(passwordWatcher);

			setClearUsernameVisible(false);
			setClearPasswordVisible(false);

			// ---------- 初始化进度框
			progressDialog = DialogUtil.createProgressDialog(this, getString(R.string.progress_logining));
		}

		View.OnClickListener avatarClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};
		avatarView.setOnClickListener(avatarClickListener);
		logoView.setOnClickListener(avatarClickListener);

		/**
		 * 设置监听
		 */
		// ---------- 输入框
		usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus changes re-run the same check the text watcher runs, so leaving a field
				// hides its clear button even though its text is unchanged.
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
					// Clearing the text also fires the watcher, which hides the button for an
					// empty field; the explicit call below hides it either way.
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

		userProfileManager = UserProfileManger.getInstance(getApplicationContext());
		String mobile = userProfileManager.getMobile();
		// A saved mobile pre-fills the username field; setText fires the watcher, but the clear
		// button stays hidden until the field is focused.
		if (!TextUtils.isEmpty(mobile)) {
			usernameInput.setText(mobile);
		}

		/**
		 * login button
		 */
		findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// validateInput returns true when it finds an error, so the request is sent only
				// when it returns false.
				if (!validateInput()) loginWithPassword();
			}
		});
		/**
		 * 忘记密码
		 */
		findViewById(R.id.button_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ForgetActivity.class);
				// Whatever is in the username field, even an empty string, goes to ForgetActivity
				// as the "id" extra.
				intent.putExtra("id", usernameInput.getText().toString());
				startActivity(intent);
			}
		});
		/**
		 * 注册
		 */
		findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 隐藏键盘
		 */
		findViewById(R.id.linRoot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		String avatar = userProfileManager.getAvatar();
		// The code treats an avatar of null or "0" as none and keeps the logo; otherwise the logo
		// is hidden and the avatar card loads the image with options built from the default avatar
		// drawable.
		if (avatar != null && !avatar.equals("0")) {
			logoView.setVisibility(View.GONE);
			avatarCardView.setVisibility(View.VISIBLE);
			DisplayImageOptions avatarOptions = ImageLoaderUtil.buildOptions(R.drawable.user_default_avatar);
			ImageLoader.getInstance().displayImage(avatar, avatarView, avatarOptions);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeMarker = 10;
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, a HOME intent sends the user to the launcher.
		super.onBackPressed();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	// ============================= logic function ====================================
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

	private void loginToNim(String account, String token) {
		Log.i(TAG, "loginToNim");
		NimKit.getInstance().login(account, token, new NimKit.LoginCallback() {
			@Override
			public void onSuccess(String account, String token) {
				progressDialog.cancel();

				jumpToMainActivity();
			}

			@Override
			public void onFailed(int code) {
				LogUtil.error(TAG, "loginToNim failed:" + code + ", jumpToMainActivity");
				progressDialog.cancel();
				jumpToMainActivity();
			}

			@Override
			public void onException(Throwable throwable) {
				LogUtil.error(TAG, "loginToNim failed onException, jumpToMainActivity");
				progressDialog.cancel();
				jumpToMainActivity();
			}
		});
	}

	private void loginWithPassword() {
		LogUtil.info(TAG, "login");

		// validateInput checked trimmed copies, but the request reads the raw field text, so
		// surrounding spaces in either field are sent as typed.
		String mobile = usernameInput.getText().toString();
		// Only the value returned by BitmapUtil.encodePassword is sent, not the typed password.
		String password = BitmapUtil.encodePassword(passwordInput.getText().toString());

		ApiClient.getInstance().login(this, mobile, password, new ApiCallback() {
			@Override
			public void onSuccess(BaseEntity response) {
				LoginEntity loginEntity = (LoginEntity) response;
				handleLoginEntity(loginEntity);
			}

			@Override
			public void onStart() {
				progressDialog.show();
			}

			@Override
			public void onFailed(BaseEntity response) {
				LogUtil.d(TAG, "login failed");
				UserManager.getInstance().onLoginFailed(response);
				// UserManager has already been told of the failure. 400 and 401 show a fixed
				// message; 404 is cast to LoginEntity and handed to handleLoginEntity, which shows
				// the unknown-user text; any other code shows the server's own message.
				if (response.getErrorCode() == 400 || response.getErrorCode() == 401) {
					remindText.setText(R.string.login1);
				} else if (response.getErrorCode() == 404) {
					handleLoginEntity((LoginEntity) response);
				} else {
					remindText.setText(response.getErrorMsg());
				}
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}

	private void handleLoginEntity(LoginEntity loginEntity) {
		// A 404, handed on from onFailed, means the user does not exist. Any other entity counts
		// as a login: it is saved and the main screen opens.
		if (loginEntity.getErrorCode() == 404) {
			remindText.setText(R.string.user_not_exist);
		} else {
			LogUtil.info(TAG, "login ok");
			UserManager.saveLogin(getApplicationContext(), loginEntity);
			jumpToMainActivity();
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE so the button keeps its place in the layout, and sets
	 * visibility only when it differs from the current state.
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
	 * Package-private so UsernameWatcher can call it after each edit. The button shows only for a
	 * focused, non-empty field: text "a" with focus shows it, and the same text after focus leaves
	 * hides it.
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
	 * Same rule as the username check, applied to the password field; called by PasswordWatcher
	 * and the focus listener.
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
		// Returns true when the input is bad. Both trimmed fields must be non-empty, and the
		// username must contain "@" or be exactly 11 characters: "a@b" passes, while a
		// 10-character string without "@" fails and shows login4.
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

	// ============================= button handle method ====================
	// ---------- third-party login icons
	@Override
	public void onClick(View v) {
		// Each icon maps to its platform; all three share umAuthListener, which works out the
		// token keys and login type from the platform it receives.
		switch (v.getId()) {
			case R.id.iv_qq_login:
				umShareApi.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
				break;
			case R.id.iv_wechat_login:
				umShareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
				break;
			case R.id.iv_weibo_login:
				umShareApi.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
				break;

		}
	}

	// login type passed to the server: 0 QQ, 2 Weibo, 3 WeChat
	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
			// Platforms are matched by comparing media.toString() with "SINA", "QQ" and "WEIXIN".
			// A Weibo result may hold its token under "access_key" or "access_token", so the first
			// is tried. Weibo uses "uid" as its id key, while QQ and WeChat use "openid". Any
			// other platform is ignored.
			if ("SINA".equals(media.toString())) {
				if (map.get("access_key") != null) {
					loginByThirdParty(map, 2, "access_key", "uid");
				} else {
					loginByThirdParty(map, 2, "access_token", "uid");
				}
			} else if ("QQ".equals(media.toString())) {
				loginByThirdParty(map, 0, "access_token", "openid");
			} else if ("WEIXIN".equals(media.toString())) {
				loginByThirdParty(map, 3, "access_token", "openid");

			}

		}

		@Override
		public void onError(SHARE_MEDIA media, int action, Throwable e) {
			// Only an error whose message contains "2008" shows a prompt, and only for QQ or
			// WeChat; every other error, and any Weibo error, passes silently.
			if (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("2008")) {
				if ("QQ".equals(media.toString())) {
					showMessage(getString(R.string.not_install_QQ));
				} else if ("WEIXIN".equals(media.toString())) {
					showMessage(getString(R.string.not_install_wechat));
				}
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA media, int action) {
		}
	};

	/**
	 * The openid parameter holds the map key for the id, not the id itself, and map.get(openid)
	 * reads the id. expires_in is parsed by NumberUtil.parseNumber, and refresh_token is sent as
	 * found, which is null if the key is absent.
	 */
	private void loginByThirdParty(final Map<String, String> map, final int type, String accessTokenKey, final
	String openid) {
		ApiClient.getInstance().thirdPartyLogin(this, map.get(accessTokenKey), NumberUtil.parseNumber(map.get
						("expires_in")), map.get("refresh_token"), map.get(openid), type,
				new ApiCallback() {
					@Override
					public void onSuccess(BaseEntity response) {
						// A success response gets the same handling as a password login, so a 404
						// code here still shows the unknown-user message.
						handleLoginEntity((LoginEntity) response);
					}

					@Override
					public void onStart() {
						progressDialog.show();
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}

					@Override
					public void onFailed(BaseEntity response) {
						// Code 201 shows the prompt saying authorization succeeded and asking the
						// user to bind a new or existing account, then opens
						// LoginBindAccountActivity with the platform id as the "openid" extra.
						// Other failure codes show nothing.
						if (201 == response.errorCode) {
							showMessage("授权成功,请绑定新账号或者已有账号");
							Intent bindIntent = new Intent(LoginActivity.this, LoginBindAccountActivity.class);
							bindIntent.putExtra("openid", map.get(openid));
							startActivity(bindIntent);
						}
					}
				});
	}

	/**
	 * No-op TextWatcher base, so subclasses override only afterTextChanged. Because it is an inner
	 * class, the package-level watchers construct it through activity.super().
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
	 * Field initializers run during construction, before onCreate registers these; each watcher
	 * calls back into this activity's clear-button checks.
	 */
	private TextWatcher usernameWatcher = new UsernameWatcher(this);
	private TextWatcher passwordWatcher = new PasswordWatcher(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
