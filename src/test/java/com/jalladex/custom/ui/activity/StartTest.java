/*
 * Robolectric tests that drive the launcher and the personal centre against a CinemaServer started
 * before each test and stopped after it. launch() builds HomePageActivity, checks that it finishes
 * itself, and returns the intent it started. openPersonalCenter() first stores a city in both the
 * saved preferences and the live session, so that the launcher routes to PersonalCenterActivity;
 * it then builds that screen from the launcher's intent and lets its startup work settle. The
 * tests then click rows and check the started intents, toasts, dialogs and label text. They read
 * and write the shared AppContext singleton, so each test sets the session values it needs before
 * it clicks.
 */
package com.jalladex.custom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.TestSupport;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.activity.account.UpdateNameActivity;
import com.jalladex.custom.ui.activity.logon.LoginActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.CinemaServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Created in setUp and stopped in tearDown; tests use it to seed users and coupons and to read
     * stored user fields back.
     */
    private CinemaServer server;

    @Before
    public void setUp() throws Exception {
        server = CinemaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent launch() {
        // setup() runs the create, start and resume steps; the launcher must finish at once, which
        // shows it only routes to another screen.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertTrue(home.isFinishing());
        // getNextStartedActivity removes the intent from the application's queue, so a later call
        // sees the next started screen, not this one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the app with a city saved: the launcher shows the personal centre. */
    private ActivityController<PersonalCenterActivity> openPersonalCenter() throws Exception {
        // Without a saved city the launcher routes to SelectCityActivity (see the first test), so
        // the city is set before launch().
        City city = new City();
        city.id = "310000";
        city.name = "上海市";
        AppContext.getInstance().preferences.saveCity(city);
        AppContext.getInstance().session.city = city;
        Intent intent = launch();
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the launcher's own intent, so the screen gets the same extras it would get in
        // the app.
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup();
        // Lets the screen's startup requests finish before callers read its views.
        TestSupport.settle();
        return controller;
    }

    /**
     * Assumes the id names a TextView; any other view type fails with a ClassCastException.
     */
    private static String text(PersonalCenterActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartPicksACityThenTheLauncherShowsThePersonalCentre() throws Exception {
        // First start: no city is stored yet, so the route goes to city selection.
        Intent intent = launch();
        assertEquals(SelectCityActivity.class.getName(), intent.getComponent().getClassName());
        // Default 0 is returned when STATUS is missing, so this also proves the extra was set.
        assertEquals(1, intent.getIntExtra("STATUS", 0));

        PersonalCenterActivity screen = openPersonalCenter().get();
        assertEquals("立即登录", text(screen, R.id.logintx));
        CinemaData cinema = new CinemaData();
        cinema.tel = "021-63510000";
        // The cinema is saved after the screen opened, so the contact click must read it at click
        // time: tel 021-63510000 becomes the data "tel:021-63510000".
        AppContext.getInstance().preferences.saveCinema(cinema);
        screen.findViewById(R.id.side_menu_contact).performClick();
        assertEquals("tel:021-63510000", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void loggedOutRowsOpenTheLoginWithTheirType() throws Exception {
        PersonalCenterActivity screen = openPersonalCenter().get();
        // Each pair is a row's view id and the TYPE extra expected from it; the extra is a string,
        // so the card row's 3 must arrive as "3".
        int[][] rows = {{R.id.side_menu_order_layout, 1}, {R.id.side_menu_card_layout, 3}, {R.id.rl_my_coupon, 11},
                {R.id.rl_vip, 16}, {R.id.rl_score, 17}, {R.id.side_menu_my_account, 0}};
        for (int[] row : rows) {
            screen.findViewById(row[0]).performClick();
            // Popping the intent on each pass keeps the next row's click from reading an earlier
            // row's intent.
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(LoginActivityNew.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(row[1]), intent.getStringExtra("TYPE"));
        }
    }

    @Test
    public void updateCheckTellsLatestFromNewVersion() throws Exception {
        PersonalCenterActivity screen = openPersonalCenter().get();
        // The server's release is the one whose download link names 2.1.0, so an equal app version
        // should get the up-to-date toast.
        AppContext.getInstance().session.appVersion = "2.1.0";
        screen.findViewById(R.id.side_menu_check_version_layout).performClick();
        // The version check answers on a later turn of the looper, so the test polls until the
        // toast text matches.
        TestSupport.idleUntil(() -> screen.getString(R.string.check_version_latest).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.check_version_latest), ShadowToast.getTextOfLatestToast());

        // An older version than the server's should instead open a dialog offering the new
        // release.
        AppContext.getInstance().session.appVersion = "2.0.9";
        screen.findViewById(R.id.side_menu_check_version_layout).performClick();
        // The null check comes first because the dialog does not exist until the server answers.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && screen.getString(R.string.check_version_has_new).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题，优化选座体验", shadowOf(dialog).getMessage().toString());
        // The positive button starts a view intent for the release's download link; idling runs
        // any work that click posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://download.example/cinema-2.1.0.apk", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void newCouponBadgeFollowsTheServer() throws Exception {
        // Logging in before opening the screen lets it load this account's coupon state from the
        // server.
        TestSupport.logIn(server, "13800000005");
        ActivityController<PersonalCenterActivity> controller = openPersonalCenter();
        View badge = controller.get().findViewById(R.id.iv_new);
        assertEquals(View.GONE, badge.getVisibility());

        server.addCoupon("13800000005", "{}");
        // The coupon is added while the screen is open; pausing and resuming makes the screen ask
        // again, and the badge must follow.
        controller.pause().resume();
        // The badge view captured earlier stays valid because the activity is paused and resumed,
        // not rebuilt.
        TestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tv_new).getVisibility());
    }

    @Test
    public void nicknameChangedInUpdateNameShowsInThePersonalCentre() throws Exception {
        TestSupport.logIn(server, "13800000006");
        PersonalCenterActivity screen = openPersonalCenter().get();

        // UpdateNameActivity runs while the personal centre is still open, so the label change
        // shows the centre reacting without being resumed.
        UpdateNameActivity update = Robolectric.buildActivity(UpdateNameActivity.class).setup().get();
        ((TextView) update.findViewById(R.id.update_name_input)).setText("新名字");
        update.findViewById(R.id.update_name_complete).performClick();
        TestSupport.idleUntil(update::isFinishing);
        assertEquals("新名字", text(screen, R.id.logintx));
        // The nickname must reach the server's user record as well as the screen.
        assertEquals("新名字", server.user("13800000006").get("nickname").getAsString());
    }
}
