/*
 * Confirms the account's current mobile number by SMS code before the number can be changed. The
 * stored number is shown masked and is never edited here. A code request with type "4" starts a
 * 60-second countdown on the get-code button, and submitting the code with type "2" opens account
 * security on success. The screen also registers for the BIND_NEW_MOBILE action sent after a new
 * number is bound.
 */
package com.jalladex.custom.ui.activity.account;

import android.content.IntentFilter;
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
import com.jalladex.custom.ui.BaseActivity;

import payment.dialog.Navigator;
import payment.dialog.StringUtils;
import payment.dialog.ToastUtil;

/**
 * 验证老手机
 */
public class CheckOldMobileActivity extends BaseActivity implements View.OnClickListener {

    // UI references.
    private View codeLayout;
    private EditText codeInput;

    private TextView getCodeButton, completeButton, mobileText;
    /**
     * Read from preferences in initData and used unchanged for both requests.
     */
    private String mobile;
    private int countdown;
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_old_mobile;
    }

    @Override
    protected void initViews() {
        mobileText = (TextView) findViewById(R.id.check_old_mobile);
        getCodeButton = (TextView) findViewById(R.id.check_old_getcode_btn);
        codeInput = (EditText) findViewById(R.id.check_old_code_edittext);
        codeLayout = findViewById(R.id.check_old_code_layout);
        completeButton = (TextView) findViewById(R.id.check_old_complete);
        getCodeButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        codeInput.setTextColor(ThemeColors.getTextColor());

        ThemeColors.styleCodeButton(getCodeButton);
        ThemeColors.styleButton(completeButton);
    }


    @Override
    protected void initData() {
        // Masks the middle of the number. Example: "13812345678" becomes "138****678". A number
        // shorter than three characters makes substring throw, and the catch then shows the full
        // stored value.
        mobile = AppContext.getInstance().preferences.getMobile();
        try {
            String shortMobile = "";
            if (StringUtils.isNotEmpty(mobile)) {
                shortMobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 3);
            }
            mobileText.setText(shortMobile);
        } catch (Exception e) {
            e.printStackTrace();
            mobileText.setText(mobile);
        }
        baseOptionEnabled = false;
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.bind_new_mobile_title_modify);
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        // Adds BIND_NEW_MOBILE, the action BindNewMobileActivity sends after a successful binding,
        // to the actions this screen receives.
        intentFilter.addAction("BIND_NEW_MOBILE");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.check_old_getcode_btn:
                showLoading();
                // No local check is run, because the number comes from preferences and not from
                // user input.
                ApiClient.sendCode("4", mobile, sendCodeCallback);
                break;
            case R.id.check_old_complete:
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(R.string.code_not_empty);
                    return;
                }
                showLoading();
                // Submits the stored number with the typed code. Only an empty code is rejected
                // locally.
                ApiClient.submitMobile("2", mobile, code, sendCodeCallback);
                break;
        }
    }


    private ApiRequest.ResponseListener sendCodeCallback = new ApiRequest.ResponseListener() {

        @Override
        public void onResult(String path, HttpResult result) {
            hideLoading();
            if (result.isSuccess()) {
                if (path.equals("http://group.ticketing.example/user/set-phone")) {
                    // This screen is not finished here; it stays in place while account security
                    // opens on top of it.
                    Navigator.openAccountSecurity(CheckOldMobileActivity.this, true);
                } else if (path.equals("http://group.ticketing.example/user/send-message")) {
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
            // Counts down as in BindNewMobileActivity. The button's text color style is set to 12
            // when it is re-enabled and to 14 while the countdown runs.
            if (countdown == 0) {
                getCodeButton.setText(R.string.common_get_sms_code_again);
                getCodeButton.setEnabled(true);
                ThemeColors.setTextColor(getCodeButton,12);
            } else {
                getCodeButton.setText(getString(R.string.common_sms_code_count, String.valueOf(countdown)));
                ThemeColors.setTextColor(getCodeButton,14);
                handler.postDelayed(countdownTask, 1000);
            }
            countdown--;
        }
    };

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are dropped so none run after destroy.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
