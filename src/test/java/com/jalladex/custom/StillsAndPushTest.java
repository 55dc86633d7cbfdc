/*
 * Drives three app features against a CinemaServer that is restarted for each test. The first is
 * the stills viewer: paging, hiding the title bar on a tap, and saving the current poster to
 * external storage. The second is JPush custom messages, shown as a dialog while a screen is in
 * the foreground and as a notification once it has stopped. The third is the push registration id,
 * which is stored in preferences and uploaded after login, on reconnect, or when a new id arrives.
 */
package com.jalladex.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.activity.StagePreviewActivity;
import com.jalladex.custom.ui.activity.TextSizeActivity;
import com.jalladex.custom.ui.widget.photoview.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.CinemaServer;
import cn.jpush.android.api.JPushInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class StillsAndPushTest {
    private CinemaServer server;
    /**
     * The Robolectric application is used as the context for intents, broadcasts and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = CinemaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stillsViewerPagesThroughPostersAndSavesOne() throws Exception {
        // DATA is a JSON list of three posters that the viewer pages through.
        Intent intent = new Intent(app, StagePreviewActivity.class)
                .putExtra("MOVIE_NAME", "Film").putExtra("STATUS", 1).putExtra("TYPE", 1)
                .putExtra("DATA", "[{\"original_poster_url\":\"http://img.example/still/1.png\"},"
                        + "{\"original_poster_url\":\"http://img.example/still/2.png\"},"
                        + "{\"original_poster_url\":\"http://img.example/still/3.png\"}]");
        StagePreviewActivity activity = Robolectric.buildActivity(StagePreviewActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.titletx);
        final ViewPager pager = activity.findViewById(R.id.stage_preview_pager);
        // The viewer opens on the middle still, and the title shows the 1-based position over the
        // count.
        assertEquals("2/3", title.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        // After moving to the last page, the pager keeps it and its neighbour attached, so two
        // PhotoViews end up holding drawables.
        TestSupport.idleUntil(() -> loaded(pager) == 2);
        assertEquals(2, loaded(pager));

        View titleBar = activity.findViewById(R.id.re_title);
        PhotoView photo = (PhotoView) pager.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form a single tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Advancing the clock by a second lets a delayed single-tap confirmation run, and that tap
        // hides the title bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, titleBar.getVisibility());

        // the folder can't be made: a file stands in its place
        File folder = new File(Environment.getExternalStorageDirectory(), "Boohee");
        // With a plain file at the folder's path, the save cannot create its directory and must
        // report failure.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.saveimage).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // Removing the file lets the next save create the folder.
        assertTrue(folder.delete());

        activity.findViewById(R.id.saveimage).performClick();
        // Exactly one non-empty image is written, and the save reports success.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // the poster has left both caches
        ImageLoader.getInstance().clearMemoryCache();
        // Once both the memory and disk caches are cleared, the saver has no bitmap to write, so
        // it fails and the folder keeps its single file.
        ImageLoader.getInstance().clearDiskCache();
        activity.findViewById(R.id.saveimage).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder.listFiles().length);
    }

    /**
     * Counts the attached pages that hold a drawable. The cast assumes every pager child is a
     * PhotoView.
     */
    private static int loaded(ViewPager pager) {
        int n = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((PhotoView) pager.getChildAt(i)).getDrawable() != null) n++;
        }
        return n;
    }

    /**
     * Builds the JPush custom-message broadcast for this app only. EXTRA_EXTRA carries JSON whose
     * "extras" value is itself a JSON string with type "2" and an empty url.
     */
    private Intent pushMessage() {
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.TITLE", "新片上映").putExtra("cn.jpush.android.MESSAGE", "今晚八点首映")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":\"{\\\"type\\\":\\\"2\\\",\\\"url\\\":\\\"\\\"}\"}");
    }

    @Test
    public void pushMessageIsADialogInTheForegroundAndANotificationInTheBackground() {
        // A screen that is resumed stands for the app being in the foreground.
        ActivityController<TextSizeActivity> screen = Robolectric.buildActivity(TextSizeActivity.class).setup();
        app.sendBroadcast(pushMessage());
        shadowOf(Looper.getMainLooper()).idle();
        // In the foreground, the message opens a dialog with the message text and posts no
        // notification.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("今晚八点首映", shadowOf(dialog).getMessage().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // Pausing and stopping the screen moves the app to the background. Dismissing the dialog
        // first means the later check can show that no new dialog appeared.
        screen.pause().stop();
        dialog.dismiss();
        app.sendBroadcast(pushMessage());
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up under tag "2", the type from the extras, with id 0. Title
        // and text come from the broadcast extras.
        Notification n = shadowOf(nm).getNotification("2", 0);
        assertEquals("新片上映", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚八点首映", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
        // Destroys the screen so it does not carry into other tests.
        screen.destroy();
    }

    @Test
    public void registrationIdIsStoredAndUploadedOnceLoggedInOrOnReconnect() throws Exception {
        final String mobile = "13900000009";
        // A registration id broadcast received before any login is only stored.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        TestSupport.settle();
        // The id is kept under "jpushregisterid".
        assertEquals("reg-1", AppContext.getInstance().preferences.getString("jpushregisterid"));

        // TestSupport.logIn does not upload the push id, so the backend's push_id stays empty.
        TestSupport.logIn(server, mobile);
        assertEquals("", server.user(mobile).get("push_id").getAsString());
        // the login screen's upload failed: the receiver retries once the push connection is back
        AppContext.getInstance().preferences.putString("jpushregisteridsuccess", "0");
        app.sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        // A successful upload sets the flag to "1", and the backend then stores reg-1.
        TestSupport.idleUntil(() -> "1".equals(AppContext.getInstance().preferences.getString("jpushregisteridsuccess")));
        assertEquals("reg-1", server.user(mobile).get("push_id").getAsString());

        // When a new id arrives while logged in, it is uploaded straight away and replaces the old
        // push_id.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-2"));
        TestSupport.idleUntil(() -> "reg-2".equals(server.user(mobile).get("push_id").getAsString()));
        assertEquals("reg-2", server.user(mobile).get("push_id").getAsString());
    }
}
