/*
 * Holds the app's single shared state: preferences, request manager, event manager, location
 * client and the current AppInfo. init must run once before getInstance is used, since getInstance
 * returns null until then. login stores the new session and then asks the server for the user.
 * logout clears the token and the user both in memory and in preferences.
 */
package com.jalladex.custom.application;

import android.content.Context;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.AppInfo;
import com.jalladex.custom.entity.ShareInfo;
import com.jalladex.custom.receiver.NetworkReceiver;

import app.graphics.LogUtils;
import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.RequestManager;
import event.EventManager;
import payment.dialog.ToastUtil;

/*
 * 全局单例, 由 LYCustomApplication.onCreate 创建
 */
public class AppContext {

    /**
     * Set by init; null before it.
     */
    private static AppContext instance;

    private final Context context;
    public AppPreferences preferences;
    public RequestManager requestManager;
    public AppInfo appInfo;
    // 登录会话(token/user)与当前城市、影院都保存在 appInfo 中
    public AppInfo session;
    public AppInfo cache;
    public ShareInfo shareData;
    private EventManager eventManager;
    public LocationClient locationClient;
    // 上次开始定位的时间, 5 分钟内不再重新定位
    public long lastLocationTime;

    private AppContext(Context context) {
        this.context = context;
        preferences = new AppPreferences(context);
        requestManager = new RequestManager(context);
        eventManager = new EventManager(context);
        locationClient = new LocationClient(context);
    }

    public static void init(Context context) {
        instance = new AppContext(context);
        // AppInfo 的构造读取 preferences, 所以在 instance 创建之后
        instance.appInfo = instance.session = instance.cache = new AppInfo(context);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /**
     * Sets the token and saves the mobile number before asking for the user info; the result of
     * that request goes to cb.
     */
    public void login(String mobile, String sessionId, ApiRequest.ResponseListener cb) {
        appInfo.setToken(sessionId);
        preferences.saveMobile(mobile);
        ApiClient.getUserInfo(cb);
    }

    /**
     * The saved mobile number is left in place.
     */
    public void logout() {
        appInfo.setToken("");
        appInfo.user = null;
        preferences.saveUser(null);
    }

    public void onNetworkChanged() {
        LogUtils.logError("AppContext", "network changed");
        // Only a lost connection is shown to the user; a regained one is just logged.
        if (!NetworkReceiver.isNetworkConnected(context)) {
            ToastUtil.show(R.string.network_disconnect);
        }
    }
}
