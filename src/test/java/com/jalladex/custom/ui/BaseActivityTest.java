/*
 * Exercises BaseActivity through Screen, a minimal subclass that uses the text-size layout and
 * records the last event it received and the API it was asked to retry. The tests send actions
 * between two live instances, check that RETURN_SEAT_ACTIVITY finishes a screen, and route request
 * errors either to the error page, whose click retries, or to a toast.
 */
package com.jalladex.custom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalladex.custom.R;

import app.http.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    // no first-commit screen compiles yet: a bare subclass stands for one
    public static class Screen extends BaseActivity {
        /**
         * Holds "action:code" from the most recent onEvent.
         */
        String lastAction;
        /**
         * Holds the API URL that the error page's retry handed to onRetry.
         */
        String retried;

        @Override
        protected int getLayoutId() {
            // Borrows the text-size layout, so lv_text_size is the content the error page replaces
            // and then restores.
            return R.layout.activity_text_size;
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void addFilterActions(IntentFilter filter) {
            // Calling super keeps the base actions in the filter. Without it, the
            // RETURN_SEAT_ACTIVITY check below would no longer finish the screen.
            super.addFilterActions(filter);
            filter.addAction("USER_LOG_IN");
        }

        @Override
        public void onEvent(String action, int code, Bundle extras) {
            lastAction = action + ":" + code;
            // The base handling has to run as well, because it is what finishes the screen on
            // RETURN_SEAT_ACTIVITY.
            super.onEvent(action, code, extras);
        }

        @Override
        public void onRetry(String api) {
            retried = api;
        }
    }

    @Test
    public void eventsReachTheFilteredScreenAndReturnSeatFinishesIt() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The second instance acts as the sender, and the first one is checked for what it
        // received.
        Screen sender = Robolectric.buildActivity(Screen.class).setup().get();

        sender.sendAction("NOT_IN_FILTER", 1, null);
        sender.sendAction("USER_LOG_IN", 7, null);
        // Broadcasts reach their receivers only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USER_LOG_IN:7", screen.lastAction);
        assertFalse(screen.isFinishing());

        sender.sendAction("RETURN_SEAT_ACTIVITY", 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void requestErrorsGoToTheErrorPageOrAToast() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        HttpResult result = new HttpResult();
        result.msg = "服务器忙";

        // With 2, the error page shows the result's message. Clicking the page container hands the
        // URL to onRetry and brings the content back.
        screen.handleRequestError(2, "http://api.example/cities", result, null);
        TextView warning = (TextView) screen.findViewById(R.id.error_page_warning);
        assertEquals("服务器忙", warning.getText().toString());
        ((View) warning.getParent()).performClick();
        assertEquals("http://api.example/cities", screen.retried);
        assertTrue(screen.findViewById(R.id.lv_text_size).isShown());

        // With 3 and no fourth argument, the message goes to a toast instead.
        screen.handleRequestError(3, "http://api.example/cities", result);
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }
}
