/*
 * Runs the registration screen in two steps. First the user asks for an SMS code for an
 * 11-character mobile number; when the server confirms, the code button is disabled and a
 * 60-second countdown runs through a Handler that re-posts countdownRunnable every second. Then
 * the user submits the mobile number, the code and the MD5 of a 6–20 character password, which
 * must follow a checked agreement box. A successful registration saves the mobile number,
 * broadcasts REGISTER_FINISHED, starts the session through AppContext.login and may upload the
 * push id. All of these requests share requestCallback, which also handles the user-info reply,
 * saves the user, chooses the next screen and closes the activity.
 */
package login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.application.AppConfig;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.activity.SeatActivity;
import com.jalladex.custom.ui.activity.logon.LoginActivityNew;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;
import app.http.ResponseDecoder;

import app.graphics.LogUtils;
import app.graphics.Md5Hasher;

import payment.dialog.JsonUtil;
import payment.dialog.Navigator;
import payment.dialog.StringUtils;
import payment.dialog.ToastUtil;

import java.net.URLDecoder;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Declared as a TextView but used as the submit button: a click on it runs the full
	 * registration check.
	 */
	private TextView confirmButton;
	private EditText mobileEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private ImageView mobileClear;
	private ImageView pwdClear;
	private TextView getCodeButton;
	private TextView agreeText;
	private TextView userAgreementText;
	private CheckBox agreementCheck;
	/**
	 * Created when the fragment is constructed and bound to that thread's Looper. It drives the
	 * SMS countdown, and onDestroy and switchToLogin remove its pending callbacks.
	 */
	private final Handler handler = new Handler();
	/**
	 * Seconds left before another code can be requested. It is set to 60 after a confirmed send
	 * and goes down by one on each tick.
	 */
	private int countdown;
	private LoginActivityNew activity;

	public RegisterFragment() {
	}

	public RegisterFragment(LoginActivityNew activity) {
		this.activity = activity;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login_register_fragment;
	}

	@Override
	protected void initViews() {
		// The host must be a LoginActivityNew, or the cast throws. This replaces the value from
		// the constructor.
		activity = (LoginActivityNew) getActivity();
		confirmButton = (TextView) findView(R.id.tv_confirm);
		getCodeButton = (TextView) findView(R.id.tv_getcode);
		userAgreementText = (TextView) findView(R.id.tv_user_agreement);
		agreeText = (TextView) findView(R.id.tv_agree);
		mobileEdit = (EditText) findView(R.id.et_mobile);
		codeEdit = (EditText) findView(R.id.et_pwd_code);
		passwordEdit = (EditText) findView(R.id.et_pwd_new);
		mobileClear = (ImageView) findView(R.id.iv_mobile_clear);
		pwdClear = (ImageView) findView(R.id.iv_pwd_clear);
		agreementCheck = (CheckBox) findView(R.id.cb_agreement);

		// The clear icon stays hidden until the watcher sees a non-empty mobile number.
		mobileClear.setVisibility(View.GONE);
		initMobileWatcher();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each field clears its hint while it has focus and restores it from resources when focus
		// leaves. Calling these setters again on a later start replaces the listeners.
		mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mobileEdit.setHint("");
				} else {
					mobileEdit.setHint(getResources().getString(R.string.mobile_not_empty));
				}
			}
		});
		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					codeEdit.setHint("");
				} else {
					codeEdit.setHint(getResources().getString(R.string.common_sms_code_input));
				}
			}
		});
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordEdit.setHint("");
				} else {
					passwordEdit.setHint(getResources().getString(R.string.reset_pwd_620));
				}
			}
		});
	}

	private void initMobileWatcher() {
		mobileEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field (length 0) hides the clear icon, and any text shows it.
				if (s.length() == 0) {
					mobileClear.setVisibility(View.GONE);
				} else {
					mobileClear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void initColors() {
		ThemeColors.applyStyle(confirmButton, 12, false, 6);
		ThemeColors.applyStyle(getCodeButton, 13, true, 6, 1);
		ThemeColors.setTextColor(mobileEdit, 13);
		ThemeColors.setTextColor(codeEdit, 13);
		ThemeColors.setTextColor(passwordEdit, 13);
		ThemeColors.setTextColor(confirmButton, 13);
		ThemeColors.setTextColor(agreeText, 13);
		ThemeColors.setTextColor(userAgreementText, 12);

		ThemeColors.setBackgroundColor(findView(R.id.v_divider1), 7);
		ThemeColors.setBackgroundColor(findView(R.id.v_divider2), 7);
		ThemeColors.setBackgroundColor(findView(R.id.v_divider3), 7);
	}

	@Override
	protected void bindClickListeners() {
		mobileClear.setOnClickListener(this);
		pwdClear.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		userAgreementText.setOnClickListener(this);
	}

	@Override
	protected void initText() {
		// Wraps the agreement label in an HTML underline tag so it reads as a tappable link.
		userAgreementText.setText(Html.fromHtml("<u>" + getString(R.string.register_user_agreement) + "</u>"));
	}

	/**
	 * Starting from 60, the first tick shows 60 and re-posts itself after 1000 ms, and each later
	 * tick shows one less. The tick that sees 0 shows the retry text, enables the button and stops
	 * re-posting, so the button stays disabled for about 60 seconds.
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			if (countdown == 0) {
				getCodeButton.setText(R.string.common_get_sms_code_again);
				getCodeButton.setEnabled(true);
			} else {
				getCodeButton.setText(String.valueOf(countdown) + "秒后重新获取");
				handler.postDelayed(countdownRunnable, 1000);
			}
			// The decrement runs in both branches, so it runs after the value 0 is seen too and
			// countdown ends at -1. The next confirmed send sets it back to 60.
			countdown--;
		}
	};
	/**
	 * Kept as a field because the register reply saves it to preferences and passes it to
	 * AppContext.login.
	 */
	private String mobile;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_mobile_clear) {
			mobileEdit.setText("");
		} else if (id == R.id.iv_pwd_clear) {
			if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == passwordEdit.getInputType()) {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pwdClear.setImageResource(R.drawable.denglu_mima_yincang);
			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				pwdClear.setImageResource(R.drawable.denglu_mima_xianshi);
			}
			passwordEdit.setSelection(passwordEdit.getText().length());
		} else if (id == R.id.tv_getcode) {

			// The code request only checks that the trimmed number is non-empty and exactly 11
			// characters long before calling the server.
			mobile = mobileEdit.getText().toString().trim();

			if (TextUtils.isEmpty(mobile)) {
				ToastUtil.show(R.string.mobile_not_empty);
				return;
			}
			if (mobile.length() != 11) {
				ToastUtil.show(R.string.mobile_error);
				return;
			}
			activity.showLoading();
			// Loading stays shown until the send-message reply hides it, or the failure branch
			// does.
			ApiClient.sendSmsCode("1", mobile, requestCallback);
		} else if (id == R.id.tv_confirm) {

			// The agreement checkbox is checked before any field, so with the box unticked the
			// only message is the agreement one.
			if (!agreementCheck.isChecked()) {
				ToastUtil.show(R.string.user_agreement_not_check);
				return;
			}
			mobile = mobileEdit.getText().toString().trim();

			if (TextUtils.isEmpty(mobile)) {
				ToastUtil.show(R.string.mobile_not_empty);
				return;
			}
			if (mobile.length() != 11) {
				ToastUtil.show(R.string.mobile_error);
				return;
			}
			String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show(R.string.code_not_empty);
				return;
			}
			String password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.show(R.string.pwd_not_empty);
				return;
			}
			// The trimmed password must be 6 to 20 characters long. For example, "abc12" (5
			// characters) is too short, and a 21-character password is too long.
			if (password.length() < 6) {
				ToastUtil.show(R.string.pwd_too_short);
				return;
			}
			if (password.length() > 20) {
				ToastUtil.show(R.string.pwd_too_long);
				return;
			}
			// ApiClient.register receives the hex MD5 of the password, not the typed text.
			String md5 = Md5Hasher.md5Hex(password);
			activity.showLoading();
			ApiClient.register(mobile, code, md5, requestCallback);
		} else if (id == R.id.tv_user_agreement) {
			Navigator.openUserAgreement(activity);
		}
	}

	/**
	 * This static flag is separate from the one in PasswordLoginFragment. Each class opens the
	 * launcher at most once per process on its own.
	 */
	public static boolean launcherShown = true;

	/**
	 * Handles register, send-message, user-info and push-id upload, all told apart by exact
	 * equality between requestKey and the endpoint URL.
	 */
	private ApiRequest.ResponseListener requestCallback = new ApiRequest.ResponseListener() {
		@Override
		public void onResult(String requestKey, HttpResult result) {
			if (result.isSuccess()) {

				LogUtils.logError("registerfragment", " data = " + result.data);
				if (requestKey.equals("http://api.example/user/reg")) {
					// The register branch does not hide the loading indicator. It stays shown
					// until the user-info reply or a failure hides it.
					String sessionId = ResponseDecoder.decode(result.data);

					// Listeners of REGISTER_FINISHED get the session id and the mobile number in
					// this Bundle under the keys SESSION_ID and MOBILE.
					Bundle data = new Bundle();
					data.putString("SESSION_ID", sessionId);
					data.putString("MOBILE", mobile);

					AppContext.getInstance().preferences.saveMobile(mobile);
					AppContext.getInstance().getEventManager().sendEvent("REGISTER_FINISHED", 0, data);
					// Passing this same listener sends the follow-up replies back to this method.
					AppContext.getInstance().login(mobile, sessionId, requestCallback);

					String pushid = AppContext.getInstance().preferences.getString("jpushregisterid");
					if (StringUtils.isNotEmpty(pushid)) {
						ApiClient.uploadPushId(pushid, requestCallback);
					}
					LogUtils.logError("UserLoginFragment", "pushid============" + pushid);

				} else if (requestKey.equals("http://api.example/user/send-message")) {
					activity.hideLoading();
					// The countdown starts only after the server confirms the send. handler.post
					// runs the first tick at once, so 60 appears right away.
					countdown = 60;
					getCodeButton.setEnabled(false);
					handler.post(countdownRunnable);
					ToastUtil.show(R.string.code_send);
				} else if (requestKey.equals("http://api.example/user/user-info")) {
					activity.hideLoading();
					// Parses user_data into UserData and URL-decodes the nickname before the user
					// is saved to preferences and the session.
					UserData userData = JsonUtil.fromJson(JsonUtil.getString(result.data, "user_data"), UserData.class);
					userData.nickname = URLDecoder.decode(userData.nickname);
					AppContext.getInstance().preferences.saveUser(userData);
					AppContext.getInstance().session.user = userData;
					// 发送登录成功广播
					AppContext.getInstance().getEventManager().sendEvent("USER_LOG_IN", 0, null);
					// Only a card_num that parses to a positive int chooses a screen by loginType.
					// A loginType with no match, or null, does nothing here, and the activity is
					// still closed below.
					if (StringUtils.isNotEmpty(userData.card_num) && StringUtils.toInt(userData.card_num) > 0) {
						if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("2")) {
							Navigator.openSeatPage(activity, SeatActivity.pendingCinema, SeatActivity.pendingSchedule, SeatActivity.pendingMovie);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("1")) {
							Navigator.openHome(activity);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("3")) {
							Navigator.openPage(activity, false, null);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("4")) {
							Navigator.openHome(activity);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("5")) {
							Navigator.openPage(activity, false, null);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("6")) {
							Navigator.openHome(activity);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("7")) {
							Navigator.openPage(activity, false, null);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("8")) {
							Navigator.openPage(activity, false, null);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("9")) {
							Navigator.openSeatPage(activity, SeatActivity.pendingCinema, SeatActivity.pendingSchedule, SeatActivity.pendingMovie);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("11")) {
							Navigator.openOrderList(activity);
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("12")) {
							activity.finish();
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("13")) {
							activity.finish();
						} else if (LoginActivityNew.loginType != null && LoginActivityNew.loginType.equals("14")) {
							activity.finish();
						}
					} else {
						Log.e("LauncherActivity2===", "LauncherActivity===");
						// Opens the launcher once per process, and only when
						// AppConfig.skipLauncher is false. It prefers the fragment's current
						// activity and falls back to the stored one when getActivity() returns
						// null.
						if (!AppConfig.skipLauncher) {
							if (launcherShown) {
								Log.e("LauncherActivity3===", "LauncherActivity===");
								launcherShown = false;
								LogUtils.logError("getActivity", "getActivity" + getActivity() + "  == " + activity);
								if (RegisterFragment.this.getActivity() != null) {
									Navigator.openLauncher(RegisterFragment.this.getActivity(), true, false);
								} else {
									Navigator.openLauncher(activity, true, false);
								}
							}
						}
					}
					// Every successful user-info reply closes the activity after any navigation
					// above.
					activity.finish();
				} else if (requestKey.equals("http://api.example/user/upload-register")) {
					LogUtils.logError("UserLoginFragment", "推送id上传成功============");
					AppContext.getInstance().preferences.putString("jpushregisteridsuccess", "1");
				}
			} else {
				// Register and send-message failures fall to the last else, which shows the
				// server's message only when it is non-empty. A failed user-info fetch closes the
				// activity.
				activity.hideLoading();
				if (requestKey.equals("http://api.example/user/user-info")) {
					activity.finish();
				} else if (requestKey.equals("http://api.example/user/upload-register")) {
					AppContext.getInstance().preferences.putString("jpushregisteridsuccess", "0");
					LogUtils.logError("UserLoginFragment", "推送id上失败============" + result.data);
				} else {
					if (result != null && !TextUtils.isEmpty(result.msg)) {

						activity.handleRequestError(3, requestKey, result, null);
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Removing the pending tick stops the countdown from updating the button after the
		// fragment is destroyed.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}

	/**
	 * Clears every pending Handler callback, which also stops the countdown, then replaces the
	 * ll_child container with the host's loginFragment using slide animations. The host's
	 * loginFragment must be set first.
	 */
	private void switchToLogin() {
		handler.removeCallbacksAndMessages(null);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.left_in, R.anim.left_out, R.anim.right_in, R.anim.right_out);
		ft.replace(R.id.ll_child, activity.loginFragment).commit();
	}
}
