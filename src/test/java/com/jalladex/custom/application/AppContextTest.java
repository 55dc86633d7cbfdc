/*
 * Covers the application's start-up and the services AppContext offers. The test checks that the
 * manifest's application class initialises the image loader and app info, that loss of
 * connectivity shows a toast a second after the broadcast, and that the device UUID is stable
 * without phone permission. It also checks that EventManager delivers action, code and extras to a
 * listener. Finally, login is pointed at a local HttpServer by setting the JVM HTTP proxy
 * properties, so the request's host, path and session_id can be checked without a real backend.
 */
package com.jalladex.custom.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalladex.custom.TestSupport;
import com.jalladex.custom.entity.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;

import app.http.ApiRequest;
import app.http.HttpResult;
import event.EventManager;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void applicationStartsTheCore() {
        // Robolectric creates the manifest's application class, so its start-up has already
        // initialised the image loader and app info before the test runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LYCustomApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("android", AppContext.getInstance().appInfo.httpSource);

        // the connection goes: a second after the broadcast the app says so
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Marking both mobile and Wi-Fi as disconnected leaves no active network for the
        // connectivity check.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            connectivity.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idleFor moves the looper clock forward one second, long enough for the delayed toast to
        // post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceIdStaysTheSameWithoutPhoneStatePermission() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        AppInfo info = AppContext.getInstance().appInfo;
        // Without READ_PHONE_STATE, two calls must still return the same UUID.
        assertEquals(info.getDeviceUuid(app), info.getDeviceUuid(app));
    }

    @Test
    public void eventManagerDeliversActionToListener() {
        final String[] got = new String[1];
        EventManager manager = AppContext.getInstance().getEventManager();
        // register(listener) returns a BroadcastReceiver wrapper. The receiver only gets events
        // after it is registered a second time with an IntentFilter for the action.
        BroadcastReceiver receiver = manager.register(new EventManager.Listener() {
            @Override
            public void onEvent(String action, int code, Bundle extras) {
                got[0] = action + " " + code + " " + extras.getString("MOBILE");
            }
        });
        manager.register(receiver, new IntentFilter("REGISTER_FINISHED"));
        Bundle data = new Bundle();
        data.putString("MOBILE", "13800000000");
        manager.sendEvent("REGISTER_FINISHED", 2, data);
        // The broadcast is delivered when the main looper runs, so onEvent has not fired before
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("REGISTER_FINISHED 2 13800000000", got[0]);
    }

    @Test
    public void loginRequestsUserInfoThroughProxyWithTheSession() throws Exception {
        // Port 0 lets the system choose a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The handler echoes host plus path, and whether the query carries session_id=sid42,
            // so the response shows exactly what the app sent.
            byte[] d = ("{\"status\":1,\"data\":\"" + ex.getRequestURI().getHost() + ex.getRequestURI().getPath() + " "
                    + ex.getRequestURI().getQuery().contains("session_id=sid42") + "\"}").getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, d.length);
            ex.getResponseBody().write(d);
            ex.close();
        });
        server.start();
        // With the JVM proxy properties set, plain-HTTP requests for api.example go to this server
        // with an absolute URI, which is why the handler can read the host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        final String[] got = new String[1];
        try {
            AppContext.getInstance().login("13800000000", "sid42", new ApiRequest.ResponseListener() {
                @Override
                public void onResult(String api, HttpResult result) {
                    got[0] = api + " -> " + result.data;
                }
            });
            TestSupport.idleUntil(() -> got[0] != null);
        } finally {
            // Stopping the server and clearing the proxy properties in finally keeps the
            // redirection from reaching other tests, even if the wait fails.
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // The listener receives the called API's full URL as its first argument.
        assertEquals("http://api.example/user/user-info -> api.example/user/user-info true", got[0]);
        // A login also stores the mobile in preferences.
        assertEquals("13800000000", AppContext.getInstance().preferences.getMobile());
    }
}
