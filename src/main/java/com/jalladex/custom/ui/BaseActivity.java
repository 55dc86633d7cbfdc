/*
 * Builds every screen's root in onCreate: a vertical layout with the title bar on top, when
 * hasTitleBar allows, over a frame that fills the rest and holds the view from getLayoutId. It
 * then registers the activity for app events, using actions from addFilterActions, and runs the
 * init hooks in a fixed order. A request failure ends in a toast or in an error page laid over the
 * content in the same frame, and a tap on that page calls onRetry with the failed api. onDestroy
 * dismisses the loading dialog and unregisters the event receiver.
 */
package com.jalladex.custom.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;
import com.jalladex.custom.ui.widget.navigation.NavigationBar;

import app.http.HttpResult;
import event.EventManager;
import payment.dialog.ToastUtil;

/**
 * Base screen: title bar over the content of getLayoutId(), the init hooks, app events, loading dialog and error page.
 */
public abstract class BaseActivity extends FragmentActivity implements EventManager.Listener {

    /**
     * Also serves as the api passed to onRetry when showErrorPage(boolean, int) allows a retry.
     */
    protected final String TAG = getClass().getSimpleName();

    protected NavigationBar titleBar;
    protected NavBarLayout titleBarView;
    protected boolean baseOptionEnabled = true;
    protected Handler handler = new Handler();
    protected Dialog waitingDialog;
    protected BroadcastReceiver receiver;

    private FrameLayout contentFrame;
    private View contentView;
    private View errorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            // Set before setContentView, which runs further down.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated and wrapped in a NavigationBar even when hasTitleBar is false, so titleBar and
        // titleBarView are never null for subclasses and applyTheme still styles them.
        titleBarView = (NavBarLayout) getLayoutInflater().inflate(R.layout.navigation_bar, root, false);
        titleBar = new NavigationBar(this, titleBarView);
        if (hasTitleBar()) {
            root.addView(titleBarView);
        }
        contentFrame = new FrameLayout(this);
        contentView = getLayoutInflater().inflate(getLayoutId(), contentFrame, false);
        contentFrame.addView(contentView);
        // Zero height with weight 1 makes the content frame take all the height left below the
        // title bar.
        root.addView(contentFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        EventManager manager = AppContext.getInstance().getEventManager();
        receiver = manager.register(this);
        IntentFilter filter = new IntentFilter();
        // Subclasses add their own actions here and should call super to keep the two actions that
        // onEvent finishes on.
        addFilterActions(filter);
        manager.register(receiver, filter);

        // Every hook runs after the views and the event receiver exist, so each can look up views
        // and send or receive events.
        initViews();
        initData();
        if (shouldShowBackButton()) {
            titleBar.setHomeAsUp(this);
        }
        initToolbar();
        applyTheme();
        afterInit();
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog that is still showing before the window goes away.
        hideLoading();
        if (receiver != null) {
            AppContext.getInstance().getEventManager().unregister(receiver);
            // Cleared so the receiver is unregistered at most once.
            receiver = null;
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected boolean hasTitleBar() {
        return true;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean shouldShowBackButton() {
        return false;
    }

    protected abstract void initViews();

    protected void initData() {
    }

    protected void initToolbar() {
    }

    protected void applyTheme() {
        ThemeColors.applyTitleStyle(titleBarView);
    }

    protected void afterInit() {
    }

    protected void refreshViews() {
    }

    protected void hideShareButton() {
    }

    protected void addFilterActions(IntentFilter filter) {
        filter.addAction("RETURN_SEAT_ACTIVITY");
        filter.addAction("PAY_TIME_OUT_ACTIVITY");
    }

    @Override
    public void onEvent(String action, int code, Bundle extras) {
        // BIND_NEW_MOBILE is not in the base filter. A subclass that overrides onEvent keeps these
        // finishes only by calling super.
        if (action.equals("RETURN_SEAT_ACTIVITY") || action.equals("PAY_TIME_OUT_ACTIVITY")
                || action.equals("BIND_NEW_MOBILE")) {
            finish();
        }
    }

    public void sendAction(String action, int code, Bundle extras) {
        AppContext.getInstance().getEventManager().sendEvent(action, code, extras);
    }

    public void onCityChanged(String cityId) {
    }

    public void showLoadingDialog(int resId, boolean cleanable, boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener) {
        // Any dialog already showing is dismissed first, so only one is open at a time; a resId of
        // 0 selects the default wait text.
        hideLoading();
        waitingDialog = DialogHelper.createLoadingDialog(this,
                getString(resId == 0 ? R.string.common_please_wait : resId), cleanable, cancelable, cancelListener);
        waitingDialog.show();
    }

    public void showLoading() {
        showLoadingDialog(0, false, true, null);
    }

    public void hideLoading() {
        // waitingDialog keeps its reference after dismissal, and only isShowing decides whether to
        // dismiss.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    public void showMessage(String msg) {
        ToastUtil.show(msg);
    }

    public void handleRequestError(int mode, String api, HttpResult result) {
        handleRequestError(mode, api, result, null);
    }

    /**
     * mode 2: error page (a tap retries through onRetry(api)); otherwise a toast. errCode 205: login expired.
     */
    public void handleRequestError(int mode, String api, HttpResult result, Object extra) {
        String msg = result.msg;
        // A login-expired errCode logs out and replaces the server message with the expiry tip.
        // Otherwise an empty message is replaced by text for result.status: STATUS_TIMEOUT gives
        // network_timeout, and any unlisted status gives network_service_error.
        if (result.errCode == HttpResult.CODE_LOGIN_EXPIRED) {
            AppContext.getInstance().logout();
            msg = getString(R.string.login_expire_tip);
        } else if (TextUtils.isEmpty(msg)) {
            msg = getString(statusText(result.status));
        }
        // Mode 2 shows the error page with a retry for api; any other mode shows a toast.
        if (mode == 2) {
            showErrorPage(msg, api);
        } else {
            ToastUtil.show(msg);
        }
    }

    private int statusText(int status) {
        switch (status) {
            case HttpResult.STATUS_TIMEOUT:
                return R.string.network_timeout;
            case HttpResult.STATUS_DISCONNECT:
                return R.string.network_disconnect;
            case HttpResult.STATUS_PARSE_ERROR:
                return R.string.network_result_parse_failed;
            default:
                return R.string.network_service_error;
        }
    }

    /** Login expired (errCode 205): logs out and shows the error page; a tap retries only when retry is true. */
    public void showErrorPage(boolean retry, int loginType) {
        AppContext.getInstance().logout();
        // With retry, a tap calls onRetry(TAG); without it, the page has no click listener.
        showErrorPage(getString(R.string.login_expire_tip), retry ? TAG : null);
    }

    /** Shows the error page over the content; a tap calls onRetry(api) unless api is null. */
    private void showErrorPage(String text, final String api) {
        // Inflated once and added on top of the content in the same frame, then reused for later
        // errors.
        if (errorPage == null) {
            errorPage = getLayoutInflater().inflate(R.layout.layout_error_page, contentFrame, false);
            contentFrame.addView(errorPage);
        }
        ((TextView) errorPage.findViewById(R.id.error_page_warning)).setText(text);
        // Replaced on every call, so a tap retries the api of the latest error.
        errorPage.setOnClickListener(api == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before onRetry, so a retry that fails again can show the page anew.
                hideErrorPage(api);
                onRetry(api);
            }
        });
        // The content is taken out of the layout, not just covered.
        contentView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
    }

    public void hideErrorPage(String api) {
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
        // Restores the content even when no error page was ever shown.
        contentView.setVisibility(View.VISIBLE);
    }

    /** Called when the user taps the error page shown for api. */
    public void onRetry(String api) {
    }

    public void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
