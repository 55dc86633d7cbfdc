/*
 * Binds a new mobile number in two steps: the user asks for an SMS code for a typed number, then
 * submits the number with that code. Both requests share one callback, which tells them apart by
 * request path. A successful code request disables the button and starts a 60-second countdown
 * driven by a Handler. A successful submit writes the number into the session user and saved
 * preferences, broadcasts BIND_NEW_MOBILE, and closes the screen.
 */
package com.jalladex.custom.ui.activity.account;

import android.os.Handler;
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
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.BaseActivity;

import payment.dialog.ToastUtil;

/**
 * 绑定新手机
 */
public class BindNewMobileActivity extends BaseActivity implements View.OnClickListener {
    // UI references.
    private EditText mobileInput;
    private View mobileLayout;
    private EditText codeInput;
    private View codeLayout;
    private TextView getCodeButton, completeButton;

    /**
     * Set by each click from the trimmed input. The callback saves this value, so it is the number
     * from the most recent click.
     */
    private String mobile;
    /**
     * Seconds left before a new code may be requested. countdownTask reads it and decreases it on
     * every tick.
     */
    private int countdown;
    /**
     * Created with the activity, so countdownTask runs on the same thread that updates the views.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_new_mobile;
    }

    @Override
    protected void initViews() {
        mobileLayout = findViewById(R.id.bind_new_mobile_layout);
        mobileInput = (EditText) findViewById(R.id.bind_new_mobile_edittext);

        codeLayout = findViewById(R.id.bind_new_code_layout);
        codeInput = (EditText) findViewById(R.id.bind_new_code_edittext);
        getCodeButton = (TextView) findViewById(R.id.bind_new_getcode_btn);
        completeButton = (TextView) findViewById(R.id.bind_new_complete);
        completeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        ThemeColors.styleCodeButton(getCodeButton);
        ThemeColors.styleButton(completeButton);
        mobileInput.setTextColor(ThemeColors.getTextColor());
        codeInput.setTextColor(ThemeColors.getTextColor());
    }

    @Override
    protected void initData() {
        baseOptionEnabled = false;
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        if (getIntent() != null) {
            // A missing isModify extra means false and selects the plain bind title.
            boolean isModify = getIntent().getBooleanExtra("isModify", false);
            if (isModify) {
                titleBar.setTitle(R.string.bind_new_mobile_title_modify);
            } else {
                titleBar.setTitle(R.string.bind_new_mobile_title);
            }
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bind_new_complete:
                // The number must be non-empty and exactly 11 characters after trimming. A
                // 10-character entry shows mobile_error, and no request is sent.
                mobile = mobileInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(R.string.mobile_not_empty);
                    return;
                }
                if (mobile.length() != 11) {
                    ToastUtil.show(R.string.mobile_error);
                    return;
                }
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(R.string.code_not_empty);
                    return;
                }

                showLoading();
                // Submits the number and code with request type "3". The reply arrives in
                // sendCodeCallback.
                ApiClient.submitMobile("3", mobile, code, sendCodeCallback);
                break;
            case R.id.bind_new_getcode_btn:
                mobile = mobileInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(R.string.mobile_not_empty);
                    return;
                }
                if (mobile.length() != 11) {
                    ToastUtil.show(R.string.mobile_error);
                    return;
                }
                showLoading();
                // Asks for an SMS code with request type "5", after the same number checks as the
                // submit case.
                ApiClient.sendCode("5", mobile, sendCodeCallback);
                break;
        }
    }

    private ApiRequest.ResponseListener sendCodeCallback = new ApiRequest.ResponseListener() {

        @Override
        public void onResult(String path, HttpResult result) {
            // The loading dialog closes on both success and failure.
            hideLoading();
            if (result.isSuccess()) {
                // The callback tells the two requests apart by request path. A successful reply on
                // any other path does nothing.
                if (path.equals("http://group.ticketing.example/user/set-phone")) {
                    ToastUtil.show(getString(R.string.bind_new_mobile_toast));
                    // The session user is updated in memory and saved, and the mobile is stored on
                    // its own. The broadcast then lets listeners such as CheckOldMobileActivity
                    // react to the new binding.
                    UserData userData = AppContext.getInstance().session.user;
                    userData.mobile = mobile;
                    AppContext.getInstance().preferences.saveUser(userData);
                    AppContext.getInstance().preferences.saveMobile(mobile);
                    sendAction("BIND_NEW_MOBILE", 0, null);
                    finish();
                } else if (path.equals("http://group.ticketing.example/user/send-message")) {
                    // The button stays disabled until the countdown reaches zero. post runs the
                    // first tick at once and shows 60.
                    countdown = 60;
                    getCodeButton.setEnabled(false);
                    handler.post(countdownTask);
                    ToastUtil.show(getString(R.string.code_send));
                }
            } else {
                handleRequestError(3, path, result, null);
            }

        }
    };


    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Trace: ticks at 60 down to 1 show the count and post the next tick 1000 ms later.
            // The tick at 0 re-enables the button and posts nothing, so countdown ends at -1 and
            // the loop stops.
            if (countdown == 0) {
                getCodeButton.setText(R.string.common_get_sms_code_again);
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setText(getString(R.string.common_sms_code_count, String.valueOf(countdown)));
                handler.postDelayed(countdownTask, 1000);
            }
            countdown--;
        }
    };

    @Override
    protected void onDestroy() {
        // Removing pending ticks stops the task from touching views after the activity is gone.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

}
