/*
 * Holds a static list of activities in the order they were added. getActivities hands out a copy,
 * so callers can loop over it while entries are removed.
 */
package util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
 * 已创建未销毁的 Activity 栈, 由 LYCustomApplication 的生命周期回调维护
 */
public class ActivityStackUtil {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        // Removes only the first matching entry.
        activities.remove(activity);
    }

    public static List<Activity> getActivities() {
        return new ArrayList<Activity>(activities);
    }

    public static int getActivityCount() {
        return activities.size();
    }
}
