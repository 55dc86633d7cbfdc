/*
 * Debounces connectivity broadcasts into one delayed call to AppContext.onNetworkChanged and
 * provides a static check of whether any network is connected. Each broadcast cancels the pending
 * refresh and posts it again one second later. A burst of broadcasts therefore produces a single
 * call, about one second after the last one.
 */
package com.jalladex.custom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.jalladex.custom.application.AppContext;

public class NetworkReceiver extends BroadcastReceiver {
    public static final String TAG = NetworkReceiver.class.getSimpleName();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the receiver, so
     * the refresh runs on that thread.
     */
    private final Handler handler = new Handler();


    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1000);
    }

    /**
     * The task is static, so removeCallbacks on one receiver's handler cancels only the posts made
     * on that same handler.
     */
    public static Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            AppContext.getInstance().onNetworkChanged();
        }
    };

    /**
     * Returns true as soon as any reported network is CONNECTED. A missing service, a null array
     * or no connected entry all give false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
