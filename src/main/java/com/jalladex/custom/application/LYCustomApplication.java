/*
 * Sets up process-wide services when the application starts and follows every activity's
 * lifecycle. Created and destroyed activities are added to and removed from ActivityStackUtil.
 * Started and stopped ones move a counter that isAppInForeground reads.
 */
package com.jalladex.custom.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.jalladex.custom.receiver.NetworkReceiver;

import util.ActivityStackUtil;

public class LYCustomApplication extends Application {

    /**
     * Started minus stopped activities; a value above zero means at least one activity of this app
     * is started.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because ThemeColors and LocationClient reach shared state through
        // AppContext.getInstance().
        AppContext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 静态注册收不到 CONNECTIVITY_CHANGE (Android 7+), 运行时注册
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStackUtil.add(activity);
            }

            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                ActivityStackUtil.remove(activity);
            }
        });
    }

    public static boolean isAppInForeground(Context context) {
        // Casts the application context, so this works only when this class is the app's
        // Application; any other class throws ClassCastException.
        return ((LYCustomApplication) context.getApplicationContext()).startedActivities > 0;
    }

    /**
     * Returns the name of the running process with this pid, or null when the system gives no
     * process list or none matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
