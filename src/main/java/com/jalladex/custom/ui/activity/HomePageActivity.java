package com.jalladex.custom.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/*
 * 首页, 程序的启动页
 */
public class HomePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
