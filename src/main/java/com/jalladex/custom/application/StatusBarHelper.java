/*
 * Colours the activity's status bar, but only after tinting has been switched on with
 * setTintEnabled.
 */
package com.jalladex.custom.application;

import android.app.Activity;
import android.view.WindowManager;

/*
 * 状态栏着色
 */
public class StatusBarHelper {

    private final Activity activity;
    private boolean tintEnabled;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setTintResource(int colorRes) {
        if (tintEnabled) {
            // The flag must be set for setStatusBarColor to take effect; both need Android 5.0 or
            // later.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
