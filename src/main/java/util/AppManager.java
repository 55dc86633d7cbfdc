/*
 * Finishes every tracked activity by looping over a copy, so removals during the loop do not
 * disturb it.
 */
package util;

import android.app.Activity;

public class AppManager {

    /* 关闭所有页面, 退出应用 */
    public static void exitApp() {
        for (Activity activity : ActivityStackUtil.getActivities()) {
            activity.finish();
        }
    }
}
