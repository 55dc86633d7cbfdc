/*
 * Handles JPush broadcasts and one app-defined "restart_app" action by branching on the intent
 * action inside onReceive. The registration branch and the connectivity branch share two
 * preference entries, the saved registration id and an upload flag. Both branches upload the id
 * through ApiClient only when the session holds a user id. Custom messages become a PushBean shown
 * as a dialog or a notification, depending on whether the app is in the foreground. The other
 * JPush actions are only logged, and bundleToString turns an extras bundle into text for logging.
 */
package com.jalladex.custom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.http.ApiClient;
import app.http.HttpResult;
import app.http.ApiRequest;
import cn.jpush.android.api.JPushInterface;

import com.jalladex.custom.application.LYCustomApplication;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.PushBean;

import util.ActivityStackUtil;
import payment.dialog.JsonUtil;
import util.NotificationHelper;
import payment.dialog.StringUtils;
import payment.dialog.ViewBinder;

import app.graphics.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    private final static String LOG_TAG = "JIGUANG-Example";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Every branch runs inside this one try block, so any exception thrown while handling a
        // broadcast ends that broadcast's handling with a printed stack trace instead of
        // propagating out of onReceive.
        try {
            Bundle bundle = intent.getExtras();
            LogUtils.logError(LOG_TAG, "[MyReceiver] onReceive - " + intent.getAction() );
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtils.logError(LOG_TAG, "[MyReceiver] 接收Registration Id : " + registrationId);
                // The id is saved before the user check, so the connectivity branch can read it
                // back later even when no user is logged in at this moment.
                AppContext.getInstance().preferences.putString("jpushregisterid", registrationId);
                String userid = AppContext.getInstance().session.getUserId();


                // With an empty user id nothing is uploaded, and the id stays only in preferences.
                if (!TextUtils.isEmpty(userid) ) {
                    // Unlike the reconnect branch, this callback only logs the outcome and leaves
                    // the jpushregisteridsuccess flag unchanged.
                    ApiClient.uploadPushId(registrationId, new ApiRequest.ResponseListener() {
                        @Override
                        public void onResult(String url, HttpResult result) {
                            if (result.isSuccess()) {
                                LogUtils.logError(LOG_TAG, "[MyReceiver] 接收Registration Id : " + "上传到服务器成功");
                            } else {
                                LogUtils.logError(LOG_TAG, "[MyReceiver] 接收Registration Id : " + "上传到服务器失败");
                            }
                        }
                    });

                } else {
                    LogUtils.logError(LOG_TAG, "[MyReceiver] 接收Registration Id : " + "没有sessionid===========");
                }


            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

                // The message text and title come straight from the intent extras and are later
                // written over the matching PushBean fields.
                String value = intent.getStringExtra("cn.jpush.android.MESSAGE");
                String title = intent.getStringExtra("cn.jpush.android.TITLE");
                LogUtils.logError(LOG_TAG, "[MyReceiver] 消息: value = " + value + " title = " + title + " regid = " + AppContext.getInstance().preferences.getString("jpushregisterid"));
                try {
                    // The JPush extra is a JSON object whose "extras" member holds a further JSON
                    // string. That inner string is what gets mapped onto PushBean; for example, an
                    // extra of {"extras":"{...}"} passes the inner "{...}" text to fromJson.
                    String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                    JSONObject info = new JSONObject(extras);
                    String result = info.optString("extras");
                    PushBean bean = JsonUtil.fromJson(result, PushBean.class);
                    bean.title = title;
                    bean.content = value;
                    LogUtils.logError(LOG_TAG, "[MyReceiver] info ============" + result + "  activity size " + ActivityStackUtil.getActivityCount() + " bean = " + bean);


                    // In the foreground the push is shown as an in-app dialog. Otherwise it is
                    // posted as a system notification, with bean.type passed along.
                    if (LYCustomApplication.isAppInForeground(context)) {
                        ViewBinder.showSysDialog(context, bean);
                        LogUtils.logError(LOG_TAG, "[MyReceiver] showSysDialog ============");
                    } else {
                        if (ActivityStackUtil.getActivityCount() == 0) {
                        }
                        NotificationHelper.show(context, bean, bean.type);
                        LogUtils.logError(LOG_TAG, "[MyReceiver] isBackground ============");
                    }

                    LogUtils.logError(LOG_TAG, "[MyReceiver] 接收到推送下来的自定义消息 自定义字段EXTRA_EXTRA: " + extras);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logError(LOG_TAG, "[MyReceiver]  解析错误------------");
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtils.logError(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
                // The notification id is read as an int and only logged, and nothing else is done
                // with it.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUtils.logError(LOG_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUtils.logError(LOG_TAG, "[MyReceiver] 用户点击打开了通知");



            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUtils.logError(LOG_TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // The flag defaults to false when the extra is absent, so only an explicit
                // connected value of true triggers the retry below.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LogUtils.logError(LOG_TAG, "[MyReceiver]" + intent + " connected state change to " + connected);
                if (connected) {

                    String registrationId = AppContext.getInstance().preferences.getString("jpushregisterid");
                    String isRegisterSuccess = AppContext.getInstance().preferences.getString("jpushregisteridsuccess");
                    LogUtils.logError(LOG_TAG, "[MyReceiver] isRegisterSuccess :  ====" + isRegisterSuccess);
                    // The flag is compared as text. A stored "0" triggers an upload now, while "1"
                    // or no stored value at all skips the upload and only logs.
                    if (StringUtils.isNotEmpty(isRegisterSuccess) && isRegisterSuccess.equals("0")) {
                        String userid = AppContext.getInstance().session.getUserId();
                        if (!TextUtils.isEmpty(userid)) {


                            // Sends the id that the registration branch saved in preferences
                            // earlier.
                            ApiClient.uploadPushId(registrationId, new ApiRequest.ResponseListener() {
                                @Override
                                public void onResult(String url, HttpResult result) {
                                    if (result.isSuccess()) {
                                        LogUtils.logError(LOG_TAG, "[MyReceiver] 接收Registration Id : " + "上传到服务器成功");
                                        // Storing "1" here makes later reconnects skip the upload.
                                        AppContext.getInstance().preferences.putString("jpushregisteridsuccess", "1");
                                    } else {
                                        LogUtils.logError(LOG_TAG, "[MyReceiver] 接收Registration Id : " + "上传到服务器失败");
                                    }
                                }
                            });

                        } else {
                            LogUtils.logError(LOG_TAG, "[MyReceiver] 接收Registration Id : " + "没有sessionid===========");
                        }
                    } else {
                        LogUtils.logError(LOG_TAG, "[MyReceiver] 接收Registration Id : " + "推送id已经上传==========");
                    }


                    LogUtils.logError(LOG_TAG, "[MyReceiver ACTION_CONNECTION_CHANGE ] 接收Registration Id : " + "==========" + AppContext.getInstance().preferences.getString("jpushregisterid"));
                }
            } else if ("restart_app".equals(intent.getAction())) {
                // The name of the current process is used as the package name when looking up the
                // launcher intent, and a blank name skips the restart.
                String currentProcessName = LYCustomApplication.getProcessName(context, android.os.Process.myPid());
                LogUtils.logError(LOG_TAG, "[MyReceiver]   activity size " + ActivityStackUtil.getActivityCount() + " packagename = " + currentProcessName);
                if (StringUtils.isNotEmpty(currentProcessName)) {
                    Intent launchIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(currentProcessName);

                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // receiver's Context rather than from an Activity. RESET_TASK_IF_NEEDED lets
                    // the system reset an existing task when it is brought to the front.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(launchIntent);
                    LogUtils.logError(LOG_TAG, " 重启app =======================");
                }

            } else {
                LogUtils.logError(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one line per bundle key, reading the notification id as an int and the connection
     * state as a boolean, since those extras are not strings. The JSON extra is expanded into one
     * line per inner key: an extra of {"a":"1","b":"2"} adds "[a - 1]" and "[b - 2]", each
     * prefixed with the extra's key. An empty extra is skipped, and malformed JSON only logs,
     * leaving that key out of the result.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    LogUtils.logError(LOG_TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtils.logError(LOG_TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void handleBundle(Context context, Bundle bundle) {

    }


}
