/*
 * Displays the registration agreement. initData reads the raw readme resource into memory, decodes
 * it as UTF-8 and puts it in the text view found in initViews. Closing through the toolbar icon or
 * the back key finishes the activity with a slide-down exit.
 */
package com.jalladex.custom.ui.activity.logon;

import android.view.View;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 注册协议
 */
public class RegisterServiceActivity extends BaseActivity
                                     implements View.OnClickListener {

    private TextView agreementText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_service;
    }

    @Override
    protected void initViews() {
        agreementText = (TextView) findViewById(R.id.register_aggrement_text);
    }

    @Override
    protected void initData() {
        loadAgreementText(agreementText);
    }
    @Override
    protected void applyTheme() {
        super.applyTheme();

        agreementText.setTextColor(ThemeColors.getColor(16));
    }
    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.register_service_title);
        findViewById(R.id.nav_bar_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_bar_icon:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with no enter animation for the screen underneath and a slide-down exit for
        // this one.
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Reads the agreement text from raw resources, or shows empty text on failure.
     */
    private void loadAgreementText(TextView textView) {
        try {

            InputStream inputStream = getResources().openRawResource(R.raw.readme);

            // Reads in 1024-byte chunks until read returns -1. All bytes are collected before
            // decoding, so a multi-byte UTF-8 character split across two chunks still decodes
            // correctly.
            byte[] buf = new byte[1024];
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }

            String agreement = new String(baos.toByteArray(), "UTF-8");
            baos.close();
            inputStream.close();

            textView.setText(agreement);
        } catch (Exception e) {
            textView.setText("");
        }
    }
}
