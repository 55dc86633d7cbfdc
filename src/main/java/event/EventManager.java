/*
 * Wraps LocalBroadcastManager for in-process events that carry an action, an int code under
 * EXTRA_CODE, and optional extras. register(Listener) only builds a receiver. The caller must pass
 * that receiver to register(receiver, filter) with a filter for the wanted actions, and keep it in
 * order to unregister later.
 */
package event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/*
 * 应用内事件: action + code + extras, 经 LocalBroadcastManager 分发
 */
public class EventManager {

    public static final String EXTRA_CODE = "event_code";

    public interface Listener {
        void onEvent(String action, int code, Bundle extras);
    }

    private final LocalBroadcastManager broadcastManager;

    public EventManager(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public BroadcastReceiver register(final Listener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing code reads as 0. The extras passed on are the whole intent bundle,
                // EXTRA_CODE entry included.
                listener.onEvent(intent.getAction(), intent.getIntExtra(EXTRA_CODE, 0), intent.getExtras());
            }
        };
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        broadcastManager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        broadcastManager.unregisterReceiver(receiver);
    }

    public void sendEvent(String action, int code, Bundle extras) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_CODE, code);
        if (extras != null) {
            // Added after the code, so an extras entry under the same key overwrites it.
            intent.putExtras(extras);
        }
        // Only receivers registered through LocalBroadcastManager in this process get the event.
        broadcastManager.sendBroadcast(intent);
    }
}
