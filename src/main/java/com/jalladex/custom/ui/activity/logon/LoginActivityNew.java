/*
 * Runs the login flow in one activity by swapping three fragments (password login, register and
 * reset) inside the ll_child container. initViews builds all three fragments and shows login.
 * showRegisterPage and showResetPage push the other two onto the back stack and set pageState, and
 * the close button reads pageState to either leave the activity or pop back to login. The static
 * loginType is read from the TYPE extra in onCreate and cleared in onDestroy, and it decides where
 * closing the login page leads.
 */
package com.jalladex.custom.ui.activity.logon;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalladex.custom.R;
import com.jalladex.custom.application.StatusBarHelper;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.activity.HomePageActivity;
import com.jalladex.custom.ui.activity.SeatActivity;

import login.LoginFragment;
import login.PasswordLoginFragment;
import login.RegisterFragment;

import payment.dialog.KeyboardUtil;
import payment.dialog.Navigator;
import payment.dialog.ToastUtil;

import app.graphics.LogUtils;

public class LoginActivityNew extends BaseActivity implements
                                                   View.OnClickListener {

    /**
     * This is static, so it can be read without a reference to this activity. It holds the TYPE
     * extra of the last launch until onDestroy sets it to an empty string.
     */
    public static String loginType;
    public PasswordLoginFragment loginFragment;
    public RegisterFragment registerFragment;
    public LoginFragment resetFragment;
    private RelativeLayout childContainer;
    private LinearLayout loginBody;
    private ImageView closeButton;
    private ImageView logoImage;
    private RelativeLayout bodyLayout;
    /**
     * Tracks which page is showing: 0 is login, 1 is register and 2 is reset. showRegisterPage and
     * showResetPage set it, and the close button sets it back to 0.
     */
    public int pageState = 0;

    private float keyboardThreshold = 120;
    private int defaultScreenHeight = 400;
    StatusBarHelper statusBarHelper;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void initViews() {
        loginFragment = new PasswordLoginFragment(this);
        registerFragment = new RegisterFragment(this);
        resetFragment = new LoginFragment(this);
        childContainer = (RelativeLayout) findViewById(R.id.ll_child);
        loginBody = (LinearLayout) findViewById(R.id.ll_body_login);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        bodyLayout = (RelativeLayout) findViewById(R.id.rl_body);

        closeButton.setOnClickListener(this);
        bodyLayout.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The login fragment is also put on the back stack. backToLogin pops one entry, which
        // lands on login as long as only one page has been pushed on top of it.
        ft.replace(R.id.ll_child, loginFragment).addToBackStack(null).commit();

        applyStatusBarMargin();

        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //r will be populated with the coordinates of your view that area still visible.
                Rect r = new Rect();
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.getWindowVisibleDisplayFrame(r);

                bodyLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = getScreenHeight();

                // Estimates keyboard height as the full display height minus the bottom of the
                // visible frame. A 1920-pixel display whose visible frame ends at 1100 gives 820.
                // The result is only logged.
                int keyboardHeight = screenHeight - r.bottom;
                LogUtils.logError("Keyboard Size", "Size: " + keyboardHeight + " screenHeight = " + screenHeight + " bottom = " + r.bottom);
            }
        });
    }


    /**
     * Holds the display height after the first lookup. Once it is positive it is returned on every
     * later call without querying the display again, so a later size change is not picked up.
     */
    int cachedScreenHeight = 0;

    private int getScreenHeight() {
        if (cachedScreenHeight > 0) {
            return cachedScreenHeight;
        } else {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            cachedScreenHeight = d.getHeight();
            return cachedScreenHeight;
        }
    }

    /**
     * Adds the status bar height to the close button's top margin on KitKat and above.
     */
    private void applyStatusBarMargin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            int statusBarHeight = 0;
            // getIdentifier returns 0 when the platform has no such dimension; the height then
            // stays 0 and the margin is unchanged.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {

                statusBarHeight = getResources().getDimensionPixelSize(resourceId);

            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.iv_close).getLayoutParams();
            LogUtils.logError("defaultTopMargin", layoutParams.topMargin + " result = " + statusBarHeight);
            // Adds the height to the existing top margin and zeroes the other three margins, so
            // each call adds the height again.
            layoutParams.setMargins(0, layoutParams.topMargin + statusBarHeight, 0, 0);
            LogUtils.logError("TopMargin", layoutParams.topMargin + "");
            findViewById(R.id.iv_close).setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initToolbar() {
        titleBar.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later, the status bar is made translucent and the body stops fitting
        // system windows, so content is drawn under the status bar; applyStatusBarMargin moves the
        // close button down to compensate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            findViewById(R.id.ll_body).setFitsSystemWindows(false);
        }
        // This may be null when the extra is absent; onClick checks for null before comparing.
        loginType = getIntent().getStringExtra("TYPE");
        Log.e("frompage====", loginType + "");
        statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setTintEnabled(true);
        statusBarHelper.setTintResource(R.color.color_touming);
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("REGISTER_FINISHED");
        filter.addAction("T3D_LOGIN_WEIXIN");
    }

    @Override
    public void onEvent(String action, int code, Bundle extras) {
        if (action.equals("REGISTER_FINISHED")) {
            if (extras == null) {
                ToastUtil.show("");
            }
        } else if (action.equals("T3D_LOGIN_WEIXIN")) {

        } else {
            super.onEvent(action, code, extras);
        }
    }


    @Override
    public void onBackPressed() {
        // Back always closes the whole activity with a slide-down exit instead of popping
        // fragments. Only the close button returns from register or reset to login.
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // On the login page, closing first opens a follow-up screen chosen by loginType.
                // "2" or "9" reopen the seat page with the values held statically on SeatActivity,
                // "6", "7" or "8" open the home page at index 3, and any other value, including
                // null, opens nothing. The activity then finishes in every case.
                if (pageState == 0) {
                    if (loginType != null && loginType.equals("2")) {
                        Navigator.openSeatPage(this, SeatActivity.cinema, SeatActivity.schedule, SeatActivity.movie);
                    } else if (loginType != null && loginType.equals("9")) {
                        Navigator.openSeatPage(this, SeatActivity.cinema, SeatActivity.schedule, SeatActivity.movie);
                    } else if (loginType != null && (loginType.equals("6") || loginType.equals("7") || loginType.equals("8"))) {
                        Intent intent = new Intent(this, HomePageActivity.class);
                        intent.putExtra("HOME_INDEX", 3);
                        startActivity(intent);
                    }
                    onBackPressed();
                    //注册页面退回登录页面
                } else if (pageState == 1) {
                    KeyboardUtil.hideKeyboard(getCurrentFocus());
                    backToLogin();
                    // Puts back the close icon in place of the back arrow set by showRegisterPage
                    // or showResetPage.
                    closeButton.setImageResource(R.drawable.yingyuan_icon_guanbi_big);
                    pageState = 0;
                    //找回密码页面退回登录页面
                } else if (pageState == 2) {
                    KeyboardUtil.hideKeyboard(getCurrentFocus());
                    backToLogin();
                    closeButton.setImageResource(R.drawable.yingyuan_icon_guanbi_big);
                    pageState = 0;
                }
                break;
            case R.id.rl_body:
                KeyboardUtil.hideKeyboard(bodyLayout);
                break;
        }
    }


    public void showRegisterPage() {
        pageState = 1;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first animation pair plays on this replace, and the second pair plays when
        // backToLogin pops the entry.
        ft.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.left_in, R.anim.left_out);
        ft.replace(R.id.ll_child, registerFragment).addToBackStack(null).commit();
        closeButton.setImageResource(R.drawable.icon_navbar_back);
    }

    public void showResetPage() {
        pageState = 2;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Uses the same four animations as showRegisterPage, with the two pairs in swapped order.
        ft.setCustomAnimations(R.anim.left_in, R.anim.left_out, R.anim.right_in, R.anim.right_out);
        ft.replace(R.id.ll_child, resetFragment).addToBackStack(null).commit();
        closeButton.setImageResource(R.drawable.icon_navbar_back);
    }

    public void backToLogin() {
        LogUtils.logError("onHttpResult", " activity =  back2Login = ");
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
        LogUtils.logError("onHttpResult", " activity ================= ");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static value so a later instance does not see the previous launch's
        // type.
        loginType = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
