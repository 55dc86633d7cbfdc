/*
 * Shows the signed-in user's personal center and routes each menu row to its page, sending
 * signed-out users to login with a per-row target code. A new-coupon badge is driven by the
 * preference flags HAVE_COUPON and HAVE_NEW_COUPON, which onResume reads and then refreshes from a
 * server request. The screen also shows the combined size of two cache directories, clears them on
 * confirmation and checks the server for a newer app version. The version check and cache clearing
 * share one waitingDialog. Sign-in, sign-out, user-data and session-expiry events arrive through
 * onEvent and redraw the user block.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import event.EventManager;

import app.cache.CacheDataStore;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import com.jalladex.custom.R;
import com.jalladex.custom.application.AppConfig;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.widget.ShareDialog;

import util.AppManager;
import util.ImageOptions;
import payment.dialog.JsonUtil;
import payment.dialog.Navigator;
import payment.dialog.StringUtils;
import payment.dialog.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.graphics.LogUtils;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * One onClick serves every clickable row, switching on the view id, and onEvent handles the user
 * actions registered in initViews.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener, EventManager.Listener {

    private ImageView newBadgeIcon;
    private TextView newBadgeText;
    private boolean hasNewCoupon = false;

    private View myAccountLayout;
    private ImageView avatar;

    private View orderLayout;
    private View cardLayout;
    private TextView loginText;
    private View vipLayout;
    private TextView vipText;
    private View scoreLayout;
    private TextView scoreText;
    private View couponLayout;
    private View qaLayout;
    private View shareButton;

    private View clearCacheLayout;
    private View checkVersionLayout;

    private View feedbackLayout;

    private TextView clearSizeText;
    private TextView currentVersionText;
    private View contactLayout;

    /**
     * No base title bar is used, so the floating share button is placed by hand under the status
     * bar in initViews.
     */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalcenter;
    }

    @Override
    protected void initViews() {
        EventManager manager = AppContext.getInstance().getEventManager();
        // A repeated initViews first drops the earlier registration, so the activity is never
        // registered twice and onEvent does not fire twice per event.
        if (receiver != null) {
            manager.unregister(receiver);
        }
        receiver = manager.register(this);

        // Only these four user actions reach onEvent through this filter; the coupon action is
        // added separately in addFilterActions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_DATA_CHANGE");
        filter.addAction("USER_SESSION_INVALID_IN_ACCOUNT");
        filter.addAction("USER_LOG_OUT");
        filter.addAction("USER_LOG_IN");
        manager.register(receiver, filter);

        newBadgeIcon = (ImageView) findViewById(R.id.iv_new);
        newBadgeText = (TextView) findViewById(R.id.tv_new);

        myAccountLayout = findViewById(R.id.side_menu_my_account);
        myAccountLayout.setOnClickListener(this);
        avatar = (ImageView) findViewById(R.id.side_menu_avatar);
        orderLayout = findViewById(R.id.side_menu_order_layout);
        orderLayout.setOnClickListener(this);
        cardLayout = findViewById(R.id.side_menu_card_layout);
        cardLayout.setOnClickListener(this);
        vipLayout = findViewById(R.id.rl_vip);
        vipText = (TextView) findViewById(R.id.tv_vip);
        vipLayout.setOnClickListener(this);
        scoreText = (TextView) findViewById(R.id.tv_score);
        scoreLayout = findViewById(R.id.rl_score);
        scoreLayout.setOnClickListener(this);
        couponLayout = findViewById(R.id.rl_my_coupon);
        couponLayout.setOnClickListener(this);
        qaLayout = findViewById(R.id.rl_qa);
        qaLayout.setOnClickListener(this);

        shareButton = findViewById(R.id.iv_share_right_top_personal);
        shareButton.setOnClickListener(this);
        // The share button keeps its click handler but starts hidden, so it only reacts once
        // something makes it visible.
        shareButton.setVisibility(View.GONE);
        clearCacheLayout = findViewById(R.id.side_menu_clear_layout);
        clearCacheLayout.setOnClickListener(this);

        checkVersionLayout = findViewById(R.id.side_menu_check_version_layout);
        checkVersionLayout.setOnClickListener(this);
        currentVersionText = (TextView) findViewById(R.id.side_menu_current_version_text);
        clearSizeText = (TextView) findViewById(R.id.side_menu_clear_size_text);
        feedbackLayout = findViewById(R.id.side_menu_feedback_layout);
        feedbackLayout.setOnClickListener(this);

        contactLayout = findViewById(R.id.side_menu_contact);
        contactLayout.setOnClickListener(this);
        loginText = (TextView) findViewById(R.id.logintx);
        // On KitKat and later the share button's top margin grows by the status bar height. For
        // example, a 10px margin with a 24px status bar becomes 34px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin + getStatusBarHeight(), lp.rightMargin, lp.bottomMargin);
            shareButton.setLayoutParams(lp);
        }

        // Theme colour index 14 is shared by all value labels on this screen, so changing it
        // recolours them together.
        ThemeColors.setTextColor(clearSizeText, 14);
        ThemeColors.setTextColor(scoreText, 14);
        ThemeColors.setTextColor(vipText, 14);
        ThemeColors.setTextColor(newBadgeText, 14);
        ThemeColors.setTextColor(currentVersionText, 14);
    }


    /**
     * Looks up the platform dimension by name. getIdentifier returns 0 when the name is not found,
     * and then the height stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    protected void refreshViews() {
        // Resets the signed-out look first, and refreshUserInfo then overrides it when a user is
        // present. refreshUserInfo never resets the avatar, so this line is what restores the
        // default picture after logout.
        avatar.setImageResource(R.drawable.gerenzhongxin_icon_touxiang);
        loginText.setText("立即登录");
        loginText.setTextSize(18);
        loginText.setBackgroundDrawable(ThemeColors.getInstance().createButtonDrawable(ThemeColors.getColor(13), true));
        loginText.setTextColor(ThemeColors.getInstance().createColorStateList(ThemeColors.getColor(13), 0));
        refreshUserInfo();
        // The version label is prefixed with V, so appVersion "2.3" shows as "V2.3".
        currentVersionText.setText("V" + AppContext.getInstance().session.appVersion);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the user info, cache size and badge reflect
        // changes made on other pages. The coupon request answers later through couponListener.
        super.onResume();
        refreshUserInfo();
        refreshCacheSize();
        refreshCouponBadge();
        ApiClient.requestCouponStatus(couponListener);

    }

    private void refreshUserInfo() {

        UserData data = AppContext.getInstance().session.user;
        // When signed in, the label gets a transparent background, 13sp text and the nickname. Its
        // text colour is not reset here and keeps whatever was set before.
        if (data != null) {
            LogUtils.logDebug("SideMenuView->initData", "data.nickname:" + data.nickname);
            loginText.setBackgroundResource(R.color.color_touming);
            loginText.setTextSize(13);
            loginText.setText(data.nickname);

            // An empty head_img leaves whatever avatar image was already set.
            if (!TextUtils.isEmpty(data.head_img)) {
                ImageLoader.getInstance().displayImage(data.head_img, avatar, ImageOptions.createOptions(R.drawable.gerenzhongxin_icon_touxiang));
            }
        } else {
            loginText.setText("立即登录");
            loginText.setTextSize(18);
            loginText.setBackgroundDrawable(ThemeColors.getInstance().createButtonDrawable(ThemeColors.getColor(13), true));
            loginText.setTextColor(ThemeColors.getInstance().createColorStateList(ThemeColors.getColor(13), 0));
        }
    }


    public void refreshCouponBadge() {
        String haveCoupon = AppContext.getInstance().preferences.getString("HAVE_COUPON");
        // The badge shows only for the exact value "1"; a missing flag or any other value hides
        // both views.
        if (StringUtils.isNotEmpty(haveCoupon) && haveCoupon.equals("1")) {
            newBadgeIcon.setVisibility(View.VISIBLE);
            newBadgeText.setVisibility(View.VISIBLE);
        } else {
            newBadgeIcon.setVisibility(View.GONE);
            newBadgeText.setVisibility(View.GONE);
        }
    }

    // Compares the server's coupon marker with the stored one to decide whether to show the badge
    private ApiRequest.ResponseListener couponListener = new ApiRequest.ResponseListener() {

        @Override
        public void onResult(String url, HttpResult result) {
            // Failed responses change nothing, so the badge keeps its stored state.
            if (result.isSuccess()) {
                LogUtils.logError(TAG, "couponListener result " + result.data);
                String haveNewCoupon = JsonUtil.getString(result.data, "have_new_coupon");
                if (StringUtils.isNotEmpty(haveNewCoupon)) {
                    // A "0" marker clears both flags, notifies listeners and hides the badge at
                    // once.
                    if (haveNewCoupon.equals("0")) {
                        AppContext.getInstance().preferences.putString("HAVE_NEW_COUPON", haveNewCoupon);
                        AppContext.getInstance().preferences.putString("HAVE_COUPON", "0");
                        sendAction(CacheDataStore.Actions.ACTION_NEW_COUPON, 0, null);
                        refreshCouponBadge();//刷新个人中心小红点
                    } else {
                        String haveNewCouponOld = AppContext.getInstance().preferences.getString("HAVE_NEW_COUPON");
                        // The first non-zero marker, with nothing stored yet, is only recorded and
                        // shows no badge. For example, with "3" stored, a server value of "5" sets
                        // HAVE_COUPON to "1", while a repeat "3" does nothing.
                        if (StringUtils.isNotEmpty(haveNewCouponOld)) {
                            if (!haveNewCoupon.equals(haveNewCouponOld)) {
                                AppContext.getInstance().preferences.putString("HAVE_COUPON", "1");

                                hasNewCoupon = true;

                                refreshCouponBadge();

                                sendAction(CacheDataStore.Actions.ACTION_NEW_COUPON, 0, null);
                            }
                        }
                        // The latest marker is always stored, so the next response is compared
                        // with this one and not an older value.
                        AppContext.getInstance().preferences.putString("HAVE_NEW_COUPON", haveNewCoupon);
                    }
                }
            }
        }

    };

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long pressTime;

    @Override
    protected void hideShareButton() {
        titleBarView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        // A second press within 2000 ms exits the app. Example: presses at 10000 and 11500 exit,
        // but a press at 12500 after 10000 shows the hint again and restarts the window.
        if (time - pressTime > 1000 * 2) {
            pressTime = time;
            ToastUtil.show(getString(R.string.main_press_twice_finish));
        } else {
            AppManager.exitApp();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.side_menu_order_layout) {
            // Rows that need an account check the session token. An empty token opens login with
            // that row's target code ("1", "3", "11", "16", "17" or "0") instead of the page.
            if (StringUtils.isEmpty(AppContext.getInstance().session.getToken())) {
                Navigator.openLoginWithTarget(this, false, "1");
            } else {
                Navigator.openOrderList(this);
            }
        } else if (v.getId() == R.id.side_menu_card_layout) {
            // The card check comes before the login check, so an unsupported build shows the toast
            // even to signed-out users.
            if (AppConfig.isCardUnsupported) {
                ToastUtil.show(getString(R.string.nonsupport_card));
            } else {
                if (StringUtils.isEmpty(AppContext.getInstance().session.getToken())) {
                    Navigator.openLoginWithTarget(this, false, "3");
                } else {
                    Navigator.openCardPage(this, false, null);
                }
            }
        } else if (v.getId() == R.id.rl_my_coupon) {
            if (StringUtils.isEmpty(AppContext.getInstance().session.getToken())) {
                Navigator.openLoginWithTarget(this, false, "11");
            } else {
                // HAVE_COUPON is cleared before the coupon page opens, so refreshCouponBadge in
                // onResume hides the badge on return.
                AppContext.getInstance().preferences.putString("HAVE_COUPON", "0");
                Navigator.openCouponPage(this);
            }
        } else if (v.getId() == R.id.rl_vip) {
            if (StringUtils.isEmpty(AppContext.getInstance().session.getToken())) {
                Navigator.openLoginWithTarget(this, false, "16");
            } else {
                // A signed-in tap on the member row only shows a toast and opens no page.
                ToastUtil.show("会员中心");
            }
        } else if (v.getId() == R.id.rl_score) {
            if (StringUtils.isEmpty(AppContext.getInstance().session.getToken())) {
                Navigator.openLoginWithTarget(this, false, "17");
            } else {
                Navigator.openScorePage(this);
            }

        } else if (v.getId() == R.id.side_menu_clear_layout) {

            showClearCacheDialog();
        } else if (v.getId() == R.id.side_menu_check_version_layout) {
            checkVersion();
        } else if (v.getId() == R.id.side_menu_feedback_layout) {
            Navigator.openFeedback(this);
        } else if (v.getId() == R.id.side_menu_contact) {
            Navigator.openContact(this, AppContext.getInstance().preferences.getServicePhone());
        } else if (v.getId() == R.id.side_menu_my_account) {
            if (StringUtils.isEmpty(AppContext.getInstance().session.getToken())) {
                Navigator.openLoginWithTarget(this, false, "0");
            } else {
                Navigator.openAccountPage(this);
            }
        } else if (v.getId() == R.id.iv_share_right_top_personal) {
            new ShareDialog(this, 5).show();
        } else if (v.getId() == R.id.rl_about) {
            Navigator.openAbout(this);
        } else if (v.getId() == R.id.rl_qa) {
            Navigator.openQa(this);
        }
    }

    private void checkVersion() {
        // Any open waiting dialog is dismissed before the field is replaced, so no earlier dialog
        // is left showing without a reference.
        dismissWaitingDialog();
        waitingDialog = DialogHelper.createLoadingDialog(this, getString(R.string.check_version_waiting), false, true, null);
        waitingDialog.show();

        ApiClient.requestUpdateInfo(updateListener);
    }

    private ApiRequest.ResponseListener updateListener = new ApiRequest.ResponseListener() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onResult(String url, HttpResult result) {
            // The loading dialog is dismissed for every response, including ones whose URL does
            // not match below.
            dismissWaitingDialog();

            // Only responses for the update URL are handled; any other URL is ignored after the
            // dialog closes.
            if (url.equals("http://api.example/app/update")) {
                if (result.isSuccess()) {
                    final ClientUpdateInfo info = JsonUtil.fromJson(result.data, ClientUpdateInfo.class);
                    if (info.isUpdate()) {
                        String content = info.desc;
                        // An empty description falls back to a formatted warning that includes the
                        // new version string.
                        if (StringUtils.isEmpty(content)) {
                            content = getString(R.string.check_version_download_warning, info.version);
                        }
                        DialogHelper.showConfirmDialog(
                                PersonalCenterActivity.this,
                                getString(R.string.check_version_has_new),
                                content,
                                getString(R.string.common_update),
                                getString(R.string.common_cancel),
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onPositive(int index) {
                                        // Confirming hands info.url to any app that handles
                                        // ACTION_VIEW for that URI.
                                        Uri uri = Uri.parse(info.url);
                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                    }

                                    @Override
                                    public void onNegative(int index) {
                                    }


                                    @Override
                                    public void onNeutral(int index) {

                                    }

                                }, true);
                    } else {
                        ToastUtil.show(getString(R.string.check_version_latest));
                    }
                } else if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtil.show(result.msg);
                }
            }
        }
    };

    @Override
    protected void addFilterActions(IntentFilter filter) {
        // Keeps the base class's actions and adds the new-coupon action.
        super.addFilterActions(filter);
        filter.addAction(CacheDataStore.Actions.ACTION_NEW_COUPON);
    }

    @Override
    public void onEvent(String action, int code, Bundle extras) {

        // Any change to who is signed in, or to their data, redraws the whole user block through
        // refreshViews.
        if (action.equals("USER_DATA_CHANGE") ||
                action.equals("USER_LOG_OUT") ||
                action.equals("USER_LOG_IN")) {

            refreshViews();
        }
        if (action.equals("USER_SESSION_INVALID_IN_ACCOUNT")) {
            // Logout runs before refreshViews, so the redraw reads the session after logout and
            // shows the signed-out look.
            Navigator.openLoginPrompt(this, false);
            AppContext.getInstance().logout();
            refreshViews();
        } else if (action.equals(CacheDataStore.Actions.ACTION_NEW_COUPON)) {
        }
    }

    private void showClearCacheDialog() {

        DialogHelper.showConfirmDialog(this, 0, getString(R.string.warm_tip), getString(R.string.clear_cache_warning), 0, new DialogHelper.DialogClickListener() {

            @Override
            public void onPositive(int index) {
                dismissWaitingDialog();
                waitingDialog = DialogHelper.createLoadingDialog(PersonalCenterActivity.this, getString(R.string.clear_cache_waiting), false, true, null);
                waitingDialog.show();
                // The clearing runnable runs after a one-second delay through the shared handler,
                // while the loading dialog is on screen.
                handler.postDelayed(clearCacheRunnable, 1000);

            }

            @Override
            public void onNegative(int index) {

            }

            @Override
            public void onNeutral(int index) {

            }

        });
    }

    /**
     * Clears the in-memory cache, deletes both cache directories, then closes the dialog and
     * recomputes the displayed size.
     */
    private Runnable clearCacheRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logError("mClearRunnable", "clearCache -->>");

            AppContext.getInstance().cache.clear();
            // deleteRecursively also deletes the root, so the cache directory itself is removed
            // along with its contents.
            deletePath(getCacheDir().getAbsolutePath());
            deletePath(StorageUtils.getCacheDirectory(PersonalCenterActivity.this).getAbsolutePath());

            LogUtils.logError("mClearRunnable", "clearCache -->>" + StorageUtils.getCacheDirectory(PersonalCenterActivity.this).toString());
            dismissWaitingDialog();
            refreshCacheSize();
            ToastUtil.show(getString(R.string.clear_cache_success));

        }
    };

    private void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }

    }

    public void deletePath(final String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Deletes depth-first: children go before their parent, because deleting a directory only
     * succeeds once it is empty. The boolean results of delete are ignored, so files that fail to
     * delete stay silently.
     */
    public void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();

                if (null != files) {
                    if (files.length == 0) {
                        file.delete();
                    } else {
                        for (File child : files) {
                            deleteRecursively(child);
                        }
                        file.delete();
                    }
                } else {
                    // When listFiles returns null, the directory is still given one delete
                    // attempt.
                    file.delete();
                }
            }
        }
    }

    /**
     * Adds the app cache directory and the image loader's cache directory. The sizes come back as
     * decimal strings, so parsing should not fail, and if it does the label is simply blanked.
     */
    public void refreshCacheSize() {
        try {
            //获取文件大小

            String fileSize = getFileSize(this.getCacheDir().getAbsolutePath());
            String fileSizeUniversal = getFileSize(StorageUtils.getCacheDirectory(this).getAbsolutePath());
            LogUtils.logError("获取文件大小", "getCacheDirectory" + StorageUtils.getCacheDirectory(this).getAbsolutePath());
            String cacheSize = formatSize(Long.valueOf(fileSize) + Long.valueOf(fileSizeUniversal));
            LogUtils.logError("获取文件大小", "fileSizeUniversal" + fileSizeUniversal + " fileSize = " + fileSize);

            clearSizeText.setText(cacheSize);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            clearSizeText.setText("");
        }

    }

    /**
     * Measures a directory recursively or a single file. Any exception is caught, so size stays 0
     * and the method returns "0".
     */
    public static String getFileSize(String path) {
        File file = new File(path);
        long size = 0;
        try {
            if (file.isDirectory()) {
                size = getDirectorySize(file);
                LogUtils.logDebug("获取文件大小", "file.isDirectory()" + size);
            } else {
                size = getSingleFileSize(file);
                LogUtils.logDebug("获取文件大小", "file.isNotDirectory()" + size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("获取文件大小", "获取失败!");
        }
        return "" + size;
    }

    private static long getDirectorySize(File dir) throws Exception {
        long size = 0;
        // listFiles can return null, and then files.length throws. getFileSize catches that, so
        // the whole directory counts as 0.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size += getDirectorySize(files[i]);
            } else {
                size += getSingleFileSize(files[i]);
            }
        }
        return size;
    }

    // A missing file is created empty and counted as zero bytes
    private static long getSingleFileSize(File file) throws Exception {
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    // On a freshly opened stream over a regular file, available() reports the
                    // bytes left to read, which is the file length.
                    size = in.available();
                } finally {
                    in.close();
                }
            } else {
                file.createNewFile();
                LogUtils.logDebug("获取文件大小", "文件不存在!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Picks the largest unit the size reaches, using 1024-based thresholds, and prints two
     * decimals. For example, 512 gives "512.00B", 1536 gives 1536/1024.0 = "1.50KB", and 1048576
     * gives "1.00MB".
     */
    private static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero is handled apart because "#.00" would print 0 as ".00" with no leading digit.
        if (size == 0) {
            return "0B";
        }
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        } else {
            return df.format(size / 1073741824.0) + "GB";
        }
    }
}
