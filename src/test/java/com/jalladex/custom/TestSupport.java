package com.jalladex.custom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.widget.maipinrefreshlistview.PullToRefreshBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.function.BooleanSupplier;

import app.http.HttpResult;
import backend.CinemaServer;

/** Shared by the screen tests: waits for the backend's answers on the main looper, logs a user in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms cap the wait at about 10 s. On timeout this returns without failing,
        // so callers must assert the condition themselves. The sleep gives background threads time
        // to answer between idles.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs work posted after the condition came true or time ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets requests in flight finish and their answers be delivered. */
    public static void settle() throws InterruptedException {
        // A fixed wait of about 300 ms, for callers with no condition to poll.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Pulls a refresh list as the user's drag does, from the start (reload) or the end (next page), unless its mode
     * forbids that end or a refresh still shows; returns whether the pull was taken.
     */
    public static boolean pull(PullToRefreshBase<?> list, boolean fromStart) throws ReflectiveOperationException {
        // These fields and methods are reached by name through reflection, so renaming any of them
        // fails at run time, not at compile time.
        Field mode = PullToRefreshBase.class.getDeclaredField("mode"), refreshing = PullToRefreshBase.class.getDeclaredField("refreshing");
        mode.setAccessible(true);
        refreshing.setAccessible(true);
        Method permits = PullToRefreshBase.Mode.class.getDeclaredMethod(fromStart ? "permitsPullFromStart" : "permitsPullFromEnd");
        permits.setAccessible(true);
        if (refreshing.getBoolean(list) || !(Boolean) permits.invoke(mode.get(list))) {
            return false;
        }
        Method start = PullToRefreshBase.class.getDeclaredMethod("startRefresh", boolean.class);
        start.setAccessible(true);
        start.invoke(list, fromStart);
        return true;
    }

    /** Registers the mobile on the backend (password "secret1") and logs the app in as that user, as the login screen does (nickname decoded). */
    public static UserData logIn(CinemaServer server, String mobile) throws InterruptedException {
        // addUser returns a session id directly, skipping SMS and password login.
        String sessionId = server.addUser(mobile, "secret1");
        final HttpResult[] got = new HttpResult[1];
        AppContext.getInstance().login(mobile, sessionId, (api, result) -> got[0] = result);
        idleUntil(() -> got[0] != null);
        UserData user = new Gson().fromJson(JsonParser.parseString(got[0].data).getAsJsonObject().get("user_data"), UserData.class);
        user.nickname = URLDecoder.decode(user.nickname);
        // The user goes into both the session and preferences, so code reading either one sees the
        // login.
        AppContext.getInstance().session.user = user;
        AppContext.getInstance().preferences.saveUser(user);
        return user;
    }
}
