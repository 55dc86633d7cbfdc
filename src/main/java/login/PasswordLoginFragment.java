/*
 * Runs the password login screen and handles the server responses that follow a login. A tap on
 * the login button checks the mobile number, the password and, when its row is shown, the captcha,
 * then sends the MD5 of the password through ApiClient.login. Every request started here,
 * including AppContext.login, gets the same requestCallback, which tells the replies apart by
 * their request-key URL. A successful login starts the session and may upload the push id, and a
 * successful user-info reply saves the user and picks the next screen. A failed login can reveal
 * the captcha row, and the user then retries with a code.
 */
package login;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import app.graphics.LogUtils;
import app.graphics.Md5Hasher;

import util.ImageOptions;
import payment.dialog.JsonUtil;
import payment.dialog.Navigator;
import payment.dialog.StringUtils;
import payment.dialog.ToastUtil;

import java.net.URLDecoder;

public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener {
	private Button loginButton;
	private EditText mobileEdit;
	private EditText passwordEdit;
	private ImageView mobileClear;
	private ImageView pwdClear;
	private TextView registerText;
	private TextView forgetPwdText;
	private View codeLayout;
	private ImageView codeImage;
	private EditText codeEdit;
	private boolean codeRequested;
	/**
	 * Set by the one-argument constructor and set again in initViews from getActivity(), so an
	 * instance built with the no-argument constructor still gets its host before any click or
	 * callback uses it.
	 */
	LoginActivityNew activity;

	public PasswordLoginFragment() {
	}

	public PasswordLoginFragment(LoginActivityNew activity) {
		this.activity = activity;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login_loginfragment;
	}

	@Override
	protected void initViews() {
		// The cast requires the host to be a LoginActivityNew; any other host throws
		// ClassCastException when the views are set up.
		activity = (LoginActivityNew) getActivity();
		codeLayout = findView(R.id.layout_captcha);
		codeEdit = (EditText) findView(R.id.et_code_login);
		codeImage = (ImageView) findView(R.id.img_code_login);
		mobileEdit = (EditText) findView(R.id.et_mobile);
		passwordEdit = (EditText) findView(R.id.et_pwd);
		mobileClear = (ImageView) findView(R.id.iv_mobile_clear);
		pwdClear = (ImageView) findView(R.id.iv_pwd_clear);
		loginButton = (Button) findView(R.id.btn_login);
		registerText = (TextView) findView(R.id.tv_register);
		forgetPwdText = (TextView) findView(R.id.tv_forget_pwd);
		// The clear icon starts hidden and stays in step with the field through the watcher added
		// next.
		mobileClear.setVisibility(View.GONE);
		initMobileWatcher();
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
				// Runs after every edit, so deleting the last character (length 0) hides the icon
				// and typing the first character shows it.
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
		ThemeColors.applyStyle(loginButton, 12, false, 6);
		ThemeColors.setTextColor(loginButton, 13);
		ThemeColors.setTextColor(forgetPwdText, 13);
		ThemeColors.setTextColor(registerText, 12);

		ThemeColors.setBackgroundColor(findView(R.id.v_divider1), 7);
		ThemeColors.setBackgroundColor(findView(R.id.v_divider2), 7);
	}

	/**
	 * Static, so one flag is shared by every instance in the process. The user-info branch sets it
	 * to false the first time it opens the launcher, so later logins in the same process skip that
	 * step.
	 */
	public static boolean launcherShown = true;

	@Override
	public void onStart() {
		super.onStart();
		// The listeners are set again on every start, and each call replaces the previous
		// listener. The hint is cleared while the field has focus and restored from resources when
		// focus leaves.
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
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordEdit.setHint("");
				} else {
					passwordEdit.setHint(getResources().getString(R.string.common_password_input));
				}
			}
		});
		// Fills in the last saved mobile number when preferences exist. setText also fires the
		// text watcher, so the clear icon appears for a non-empty number.
		if (AppContext.getInstance().preferences != null) {
			String mobile = AppContext.getInstance().preferences.getMobile();
			if (StringUtils.isNotEmpty(mobile)) {
				mobileEdit.setText(mobile);
			}
			LogUtils.logError("loginFragment", " mobile = " + mobileEdit.getText().toString());
		}

	}

	@Override
	protected void bindClickListeners() {
		mobileClear.setOnClickListener(this);
		pwdClear.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		codeImage.setOnClickListener(this);
	}

	/**
	 * Kept as a field because the callback runs later and passes this number to AppContext.login.
	 */
	private String mobile;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_forget_pwd) {
			activity.showResetPage();
		} else if (id == R.id.tv_register) {
			activity.showRegisterPage();
		} else if (id == R.id.btn_login) {
			mobile = mobileEdit.getText().toString().trim();

			if (TextUtils.isEmpty(mobile)) {
				ToastUtil.show(R.string.mobile_not_empty);
				return;
			}
			String password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.show(R.string.pwd_not_empty);
				return;
			}
			// ApiClient.login receives the hex MD5 of the trimmed password, not the typed text.
			String md5 = Md5Hasher.md5Hex(password);
			String authCode = null;
			// The captcha is only required while its row is visible, and only the login-failure
			// branch makes it visible; otherwise authCode is sent as null.
			if (codeLayout.getVisibility() == View.VISIBLE) {
				authCode = codeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(authCode)) {
					ToastUtil.show(R.string.code_not_empty);
					return;
				}
			}
			// The loading indicator shown here is hidden by the callback, either on login success
			// or on any failure.
			activity.showLoading();
			ApiClient.login(mobile, md5, authCode, requestCallback);
		} else if (id == R.id.iv_mobile_clear) {
			mobileEdit.setText("");
		} else if (id == R.id.iv_pwd_clear) {
			// Compares the whole input type with the exact text-plus-password value. Any other
			// value, such as visible-password, switches back to hidden. The eye icon is swapped to
			// match each state.
			if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == passwordEdit.getInputType()) {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pwdClear.setImageResource(R.drawable.denglu_mima_yincang);
			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				pwdClear.setImageResource(R.drawable.denglu_mima_xianshi);
			}
			// Changing the input type moves the cursor, so it is put back at the end of the text.
			passwordEdit.setSelection(passwordEdit.getText().length());
		} else if (id == R.id.img_code_login) {
			codeRequested = true;
			// Appending the current time makes each tap request a distinct URL, so every tap loads
			// a fresh captcha image.
			ImageLoader.getInstance().displayImage("http://api.example/user/rand-code/?ukey=1&" + System.currentTimeMillis(), codeImage, ImageOptions.createOptions(0));
		}
	}

	/**
	 * A single listener for login, user-info and push-id upload. It branches on exact string
	 * equality between requestKey and the endpoint URL, so a key that differs at all matches no
	 * branch and is ignored.
	 */
	ApiRequest.ResponseListener requestCallback = new ApiRequest.ResponseListener() {
		@Override
		public void onResult(String requestKey, HttpResult result) {
			if (result.isSuccess()) {
				if (requestKey.equals("http://api.example/user/login")) {
					activity.hideLoading();
					// The decoded session id and the stored mobile go to AppContext.login together
					// with this same listener, so any follow-up replies return to this method.
					String sessionId = ResponseDecoder.decode(result.data);
					AppContext.getInstance().login(mobile, sessionId, requestCallback);

					// The stored push registration id is only uploaded when it is non-empty. The
					// upload-register branches below record the outcome as "1" or "0".
					String pushid = AppContext.getInstance().preferences.getString("jpushregisterid");
					if (StringUtils.isNotEmpty(pushid)) {
						ApiClient.uploadPushId(pushid, requestCallback);
					}
					LogUtils.logError("UserLoginFragment", "pushid============" + pushid);
				} else if (requestKey.equals("http://api.example/user/user-info")) {
					// The user_data field is parsed into UserData, and its nickname is URL-decoded
					// before the user is saved to preferences and the session.
					UserData userData = JsonUtil.fromJson(JsonUtil.getString(result.data, "user_data"), UserData.class);
					userData.nickname = URLDecoder.decode(userData.nickname);
					AppContext.getInstance().preferences.saveUser(userData);
					AppContext.getInstance().session.user = userData;
					// 发送登录成功广播
					AppContext.getInstance().getEventManager().sendEvent("USER_LOG_IN", 0, null);

					// A card_num that parses to a positive int, such as "3", leads to
					// loginType-based navigation. For example, loginType "11" opens the order
					// list, while "10" or null reaches the last else. An empty card_num or "0"
					// takes the launcher branch instead.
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
						} else {
							activity.finish();
						}
					} else {
						Log.e("LauncherActivity2===", "LauncherActivity===");
						// The launcher opens only when AppConfig.skipLauncher is false and
						// launcherShown is still true. It uses the fragment's current activity and
						// falls back to the stored activity when getActivity() returns null.
						if (!AppConfig.skipLauncher) {
							if (launcherShown) {
								Log.e("LauncherActivity3===", "LauncherActivity===");
								launcherShown = false;
								LogUtils.logError("getActivity", "getActivity" + getActivity() + "  == " + activity);
								if (PasswordLoginFragment.this.getActivity() != null) {
									Navigator.openLauncher(PasswordLoginFragment.this.getActivity(), true, false);
								} else {
									Navigator.openLauncher(activity, true, false);
								}
							}
						}
					}
					// Every successful user-info reply ends here, so the screen opened above comes
					// up and this activity closes.
					activity.finish();
				} else if (requestKey.equals("http://api.example/user/upload-register")) {
					LogUtils.logError("UserLoginFragment", "推送id上传成功============");
					AppContext.getInstance().preferences.putString("jpushregisteridsuccess", "1");
				}
			} else {
				// Every failed request hides the loading indicator before its branch runs.
				LogUtils.logError("mCodeLayout", "mCodeLayout");
				activity.hideLoading();
				if (requestKey.equals("http://api.example/user/login")) {
					LogUtils.logError("codeurl", result.codeUrl + "");
					// A non-empty codeUrl shows the captcha row, loads the image from that URL and
					// clears the old code. With errCode 206 the error is reported and the method
					// returns at once. Without a codeUrl the row is hidden again.
					if (!TextUtils.isEmpty(result.codeUrl)) {
						codeLayout.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(result.codeUrl, codeImage, ImageOptions.createOptions(0));
						codeEdit.setText("");
						if (result.errCode == 206) {
							activity.handleRequestError(3, requestKey, result, null);
							return;
						}
					} else {
						codeLayout.setVisibility(View.GONE);
					}
					// Reports the failure only when the server sent a non-empty message.
					if (result != null && !TextUtils.isEmpty(result.msg)) {

						activity.handleRequestError(3, requestKey, result, null);
					}
					codeRequested = false;
				} else if (requestKey.equals("http://api.example/user/user-info")) {
					// A failed user-info fetch closes the login activity without navigating
					// anywhere.
					activity.finish();
				} else if (requestKey.equals("http://api.example/user/upload-register")) {
					AppContext.getInstance().preferences.putString("jpushregisteridsuccess", "0");
					LogUtils.logError("UserLoginFragment", "推送id上失败============" + result.data);
				}
			}
		}
	};
}
