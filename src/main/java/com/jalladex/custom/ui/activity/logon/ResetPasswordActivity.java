/*
 * Lets the user change their password. The complete button checks the three inputs in order, stops
 * at the first failure with a toast, then sends MD5 hex digests of the old and new passwords
 * through ApiClient.changePassword. changePwdCallback hides the loading indicator. On success it
 * stores the returned session id as the new token and closes the screen; otherwise it passes the
 * failure to the base class error handler.
 */
package com.jalladex.custom.ui.activity.logon;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

import payment.dialog.JsonUtil;
import payment.dialog.ToastUtil;

import app.graphics.Md5Hasher;

public class ResetPasswordActivity extends BaseActivity
                                   implements View.OnClickListener {

    private View      oldPwdLayout;
    private EditText  oldPwdInput;
    private View      newPwdLayout;
    private EditText  newPwdInput;
    private View      confirmPwdLayout;
    private EditText  confirmPwdInput;
    private TextView  completeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initViews() {
        oldPwdLayout = findViewById(R.id.reset_pwd_old_layout);
        newPwdLayout = findViewById(R.id.reset_pwd_new_layout);
        confirmPwdLayout = findViewById(R.id.reset_pwd_confirm_layout);
        oldPwdInput = (EditText) findViewById(R.id.reset_pwd_oldpwd);
        newPwdInput = (EditText) findViewById(R.id.reset_pwd_newpwd);
        confirmPwdInput = (EditText) findViewById(R.id.reset_pwd_confirm_pwd);
        completeButton = (TextView) findViewById(R.id.reset_pwd_complete);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        ThemeColors.styleButton(completeButton);
        oldPwdInput.setTextColor(ThemeColors.getTextColor());
        newPwdInput.setTextColor(ThemeColors.getTextColor());
        confirmPwdInput.setTextColor(ThemeColors.getTextColor());
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(getString(R.string.reset_pwd_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_pwd_complete:
                // All three inputs are trimmed before checking, so leading or trailing spaces
                // never count toward the password or its length.
                String oldPwd = oldPwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtil.show(R.string.old_pwd_hint);
                    return;
                }

                String newPwd = newPwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.show(R.string.pwd_not_empty);
                    return;
                }
                // The new password must be 6 to 20 characters inclusive after trimming. For
                // example, "abc12" (5 characters) is rejected as too short, a 20-character
                // password passes, and 21 characters is rejected as too long.
                if (newPwd.length() < 6) {
                    ToastUtil.show(R.string.pwd_too_short);
                    return;
                }
                if (newPwd.length() > 20) {
                    ToastUtil.show(R.string.pwd_too_long);
                    return;
                }
                // The confirmation is compared after trimming as well, so the two entries may
                // differ only in surrounding spaces.
                if (!newPwd.equals(confirmPwdInput.getText().toString().trim())) {
                    ToastUtil.show("两次输入的密码不一致");
                    return;
                }

                // Only these digests are passed to the API call, never the typed text.
                String oldPwdEnc = Md5Hasher.md5Hex(oldPwd);
                String newPwdEnc = Md5Hasher.md5Hex(newPwd);
                // Loading is shown just before the request; the callback hides it first, on both
                // success and failure.
                showLoading();
                ApiClient.changePassword(oldPwdEnc, newPwdEnc, changePwdCallback);
                break;
        }
    }

    private ApiRequest.ResponseListener changePwdCallback = new ApiRequest.ResponseListener() {

        @Override
        public void onResult(String url, HttpResult result) {
            hideLoading();

            if (result.isSuccess()) {
                // A success is acted on only when the callback's url is the change-password
                // endpoint; a successful result for any other url does nothing.
                if (url.equals("http://api.example/user/change-pd")) {
                    String sessionId = JsonUtil.getString(result.data, "session_id");
                    // The session_id from the response data replaces the stored session token
                    // before the screen closes.
                    AppContext.getInstance().session.setToken(sessionId);
                    ToastUtil.show(getString(R.string.update_success));
                    finish();
                }
            } else {
                handleRequestError(3, url, result, null);
            }
        }
    };
}
