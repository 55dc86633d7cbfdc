/*
 * Opens on launch and closes itself. It sends the user to city selection when the session has no
 * city, and to the personal center otherwise.
 */
package com.jalladex.custom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalladex.custom.application.AppContext;

import payment.dialog.Navigator;

/*
 * 首页, 程序的启动页: 首次启动(未选城市)先选城市, 否则进入个人中心
 */
public class HomePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppContext.getInstance().session.city == null) {
            Navigator.startSelectCity(this, 1, null);
        } else {
            startActivity(new Intent(this, PersonalCenterActivity.class));
        }
        // Finished right away, so pressing back on the next screen doesn't land on this empty
        // page.
        finish();
    }
}
