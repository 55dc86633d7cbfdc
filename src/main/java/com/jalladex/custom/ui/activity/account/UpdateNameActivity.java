/*
 * Lets the user change the account nickname. A clear button appears only while the input holds
 * text, and it empties the field. Submitting sends the trimmed name; on success the name goes into
 * the session user and saved preferences, USER_DATA_CHANGE is broadcast, and the screen closes.
 */
package com.jalladex.custom.ui.activity.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 更换用户昵称
 */
public class UpdateNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;
    private ImageView clearButton;
    private TextView completeButton; // 完成
    private TextView titleText;
    /**
     * The trimmed name from the last submit. The callback stores this exact value.
     */
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_name;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.update_name_title);
        nameInput = (EditText) findViewById(R.id.update_name_input);
        completeButton = (TextView) findViewById(R.id.update_name_complete);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        completeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Also runs after the clear button empties the field, so clicking clear hides the
                // button itself.
                if (editable.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        baseOptionEnabled = false;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        titleText.setTextColor(ThemeColors.getTextColor());
        nameInput.setTextColor(ThemeColors.getTextColor());
        ThemeColors.styleButton(completeButton);
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.update_name_title);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.update_name_complete:
                // Trimming first means an input of only spaces is rejected as empty.
                name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(R.string.name_not_empty);
                    return;
                }
                showLoading();
                ApiClient.updateName(name, updateCallback);
                break;
            case R.id.iv_clear:
                nameInput.setText("");
                break;
        }
    }

    private ApiRequest.ResponseListener updateCallback = new ApiRequest.ResponseListener() {
        @Override
        public void onResult(String path, HttpResult result) {
            // The loading dialog closes whatever the result.
            hideLoading();
            if (result.isSuccess()) {
                ToastUtil.show(getString(R.string.update_success));
                // The session user is updated and saved before the broadcast, so listeners reading
                // stored user data see the new nickname.
                UserData userData = AppContext.getInstance().session.user;
                userData.nickname = name;
                AppContext.getInstance().preferences.saveUser(userData);
                sendAction("USER_DATA_CHANGE", 0, null);
                finish();
            } else {
                // On failure the screen stays open with the typed name, so the user can try again.
                handleRequestError(3, path, result);
            }

        }
    };

}
