/*
 * Posts a push message as an auto-cancelling notification on one channel, and tapping it starts
 * the app's launch activity.
 */
package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalladex.custom.entity.PushBean;

/*
 * 应用在后台时把推送消息发到通知栏, 点击打开应用; 同一类型的推送只保留最新一条
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "push";

    public static void show(Context context, PushBean bean, String type) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists changes nothing, so this runs on every call.
        // NotificationChannel requires API 26 or later.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(bean.title)
                .setContentText(bean.content)
                .setAutoCancel(true);
        if (intent != null) {
            // Without a launch intent, the notification is posted with no tap action.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        // Tag and id together identify a notification; with the id fixed at 0, the type alone
        // decides which earlier one is replaced.
        nm.notify(type, 0, builder.build());
    }
}
