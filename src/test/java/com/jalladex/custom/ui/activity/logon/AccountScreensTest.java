/*
 * Robolectric tests for the login, register, password change, mobile rebinding and nickname
 * screens, each run against a CinemaServer started in setUp. setUp also registers a receiver
 * through AppContext's event manager for USER_LOG_IN and USER_DATA_CHANGE, and it appends each
 * action it gets to events, so tests can check what the screens announced. open() reaches a screen
 * the way the app does, by running a navigation call from a HomePageActivity host and building the
 * activity from the captured intent. click() clears toasts first, so waitForToast and direct toast
 * checks only see text produced by that click. Server answers arrive asynchronously, so checks
 * that depend on them poll through idleUntil.
 */
package com.jalladex.custom.ui.activity.logon;

import static com.jalladex.custom.TestSupport.idleUntil;
import static com.jalladex.custom.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.activity.HomePageActivity;
import com.jalladex.custom.ui.activity.account.BindNewMobileActivity;
import com.jalladex.custom.ui.activity.account.CheckOldMobileActivity;
import com.jalladex.custom.ui.activity.account.UpdateNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.graphics.Md5Hasher;
import backend.CinemaServer;
import payment.dialog.Navigator;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private CinemaServer server;
    /**
     * JUnit makes a new test instance for each method, so the list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CinemaServer.start();
        // The receiver is built from a callback that records the action name, then registered with
        // a filter for the two actions the tests check.
        BroadcastReceiver receiver = AppContext.getInstance().getEventManager().register((action, code, extras) -> events.add(action));
        IntentFilter filter = new IntentFilter("USER_LOG_IN");
        filter.addAction("USER_DATA_CHANGE");
        AppContext.getInstance().getEventManager().register(receiver, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the opener from a screen and builds the activity it started. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Class<T> screen, Consumer<Activity> opener) {
        // Building the host runs the launcher, which starts its own route first; that intent is
        // discarded on the next line.
        Activity host = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(host).getNextStartedActivity(); // the launcher's own first-start route
        // The opener is given the host as its starting activity, as a real screen would call the
        // navigator.
        opener.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The assertion checks that the opener's intent targets the expected screen before
        // building it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work the new screen posted during its startup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Without the reset, a repeated message would match at once: the second and third wrong
        // logins show the same text as the first.
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Polls the looper until the latest toast equals the text; the assertion then reports the
        // actual text if the wait ended on anything else.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInChecksFieldsShowsServerMessageAsksForCaptchaAndStoresSessionAndUser() throws Exception {
        // The seeded password is secret1; the wrong logins below use another value.
        server.addUser("13800000001", "secret1");
        // Opens login through the navigator with target "0", which the screen keeps in its static
        // loginType.
        LoginActivityNew login = open(LoginActivityNew.class, a -> Navigator.openLoginWithTarget(a, false, "0"));
        assertEquals("0", LoginActivityNew.loginType);

        // An empty mobile is rejected on the device, so the toast is there right after the click,
        // with no wait.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.mobile_not_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_pwd, "wrong12");
        // Each failure is awaited before the next click, so the server counts three separate
        // attempts.
        for (int i = 0; i < 3; i++) {
            click(login, R.id.btn_login);
            waitForToast("手机号或密码错误");
        }
        // after the third failure the server sends codeurl: the captcha shows and its code is required
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_captcha).getVisibility());
        // The server issues the captcha asynchronously; its value is read back and typed in as the
        // user would.
        idleUntil(() -> server.captcha() != null);
        type(login, R.id.et_code_login, server.captcha());
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        AppContext app = AppContext.getInstance();
        // A non-empty token that matches the one in preferences shows the session was both set and
        // saved.
        assertNotEquals("", app.session.getToken());
        assertEquals(app.session.getToken(), app.preferences.getToken());
        assertEquals("13800000001", app.session.user.mobile);
        assertEquals("影迷0001", app.preferences.getUser().nickname);
        assertTrue(events.contains("USER_LOG_IN"));
    }

    @Test
    public void registerWithTheIssuedCodeLogsTheNewUserIn() throws Exception {
        LoginActivityNew login = open(LoginActivityNew.class, a -> Navigator.openLoginWithTarget(a, false, "0"));
        // Switching to the register page is posted, so the looper is idled before pageState is
        // checked.
        click(login, R.id.tv_register);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, login.pageState);

        click(login, R.id.tv_user_agreement);
        // The agreement link starts RegisterServiceActivity; building it from that intent checks
        // the agreement text loads.
        Intent agreement = shadowOf(login).getNextStartedActivity();
        RegisterServiceActivity service = Robolectric.buildActivity(RegisterServiceActivity.class, agreement).setup().get();
        assertTrue(((TextView) service.findViewById(R.id.register_aggrement_text)).getText().toString().startsWith("用户注册协议"));

        type(login, R.id.et_mobile, "13900000002");
        // The code request must succeed, shown by its toast, before the server can hand back the
        // code it issued for this number.
        click(login, R.id.tv_getcode);
        waitForToast(login.getString(R.string.code_send));
        type(login, R.id.et_pwd_code, server.smsCode("13900000002"));
        type(login, R.id.et_pwd_new, "secret2");
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // Confirming with the agreement box checked must register the number on the server and log
        // it in.
        click(login, R.id.tv_confirm);
        idleUntil(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals("13900000002", server.user("13900000002").get("mobile").getAsString());
        assertEquals("13900000002", AppContext.getInstance().session.user.mobile);
        assertTrue(events.contains("USER_LOG_IN"));
    }

    @Test
    public void loginScreenRecreatedOnTheRegisterAndResetPagesStillLogsIn() throws Exception {
        server.addUser("13800000008", "secret1");
        // Built with no intent, so the screen opens on its default login page.
        ActivityController<LoginActivityNew> controller = Robolectric.buildActivity(LoginActivityNew.class).setup();
        // Each page switch is followed by a recreate, so both the register and the reset pages are
        // rebuilt from saved state once.
        for (int page : new int[] {R.id.tv_register, R.id.tv_forget_pwd}) {
            click(controller.get(), page);
            shadowOf(Looper.getMainLooper()).idle();
            controller.recreate();   // as after a rotation: the fragments are rebuilt from saved state
            shadowOf(Looper.getMainLooper()).idle();
        }
        LoginActivityNew login = controller.get();
        type(login, R.id.et_mobile, "13800000008");
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        assertEquals("13800000008", AppContext.getInstance().session.user.mobile);
    }

    @Test
    public void changePasswordRejectsAMismatchedConfirmAndAWrongOldOneAndKeepsTheNewSession() throws Exception {
        logIn(server, "13800000003");
        // The token before the change is kept to prove the change issues a new session.
        String oldSession = AppContext.getInstance().session.getToken();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();

        type(reset, R.id.reset_pwd_oldpwd, "secret1");
        type(reset, R.id.reset_pwd_newpwd, "newpass1");
        type(reset, R.id.reset_pwd_confirm_pwd, "newpass2");
        // The mismatch is caught on the device, so the toast is checked at once without waiting.
        click(reset, R.id.reset_pwd_complete);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.reset_pwd_oldpwd, "wrong12");
        // The confirm field now matches, so the next rejection can only come from the server's
        // check of the old password.
        type(reset, R.id.reset_pwd_confirm_pwd, "newpass1");
        click(reset, R.id.reset_pwd_complete);
        waitForToast("原密码错误");

        type(reset, R.id.reset_pwd_oldpwd, "secret1");
        click(reset, R.id.reset_pwd_complete);
        idleUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        // A successful change must leave a different session token in place.
        assertNotEquals(oldSession, AppContext.getInstance().session.getToken());
        // The server record holds Md5Hasher.md5Hex of the new password, so it is compared through
        // that hash.
        assertEquals(Md5Hasher.md5Hex("newpass1"), server.user("13800000003").get("password").getAsString());
    }

    @Test
    public void checkOldMobileThenBindTheNewOne() throws Exception {
        logIn(server, "13800000004");
        CheckOldMobileActivity check = Robolectric.buildActivity(CheckOldMobileActivity.class).setup().get();
        // The shown number masks the middle: 13800000004 is expected as "138****004".
        assertEquals("138****004", ((TextView) check.findViewById(R.id.check_old_mobile)).getText().toString());
        click(check, R.id.check_old_getcode_btn);
        waitForToast(check.getString(R.string.code_send));
        type(check, R.id.check_old_code_edittext, server.smsCode("13800000004"));
        click(check, R.id.check_old_complete);
        // peek leaves the intent queued, so the following getNextStartedActivity still returns it.
        idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);

        Intent next = shadowOf(check).getNextStartedActivity();
        // The check screen passes isModify=true so the bind screen runs as a change of number.
        assertTrue(next.getBooleanExtra("isModify", false));
        BindNewMobileActivity bind = Robolectric.buildActivity(BindNewMobileActivity.class, next).setup().get();
        type(bind, R.id.bind_new_mobile_edittext, "13700000005");
        click(bind, R.id.bind_new_getcode_btn);
        waitForToast(bind.getString(R.string.code_send));
        type(bind, R.id.bind_new_code_edittext, server.smsCode("13700000005"));
        click(bind, R.id.bind_new_complete);
        idleUntil(bind::isFinishing);
        assertTrue(check.isFinishing());   // BIND_NEW_MOBILE closes the old-phone screen

        // Both the stored mobile and the stored user record must switch to the new number.
        assertEquals("13700000005", AppContext.getInstance().preferences.getMobile());
        assertEquals("13700000005", AppContext.getInstance().preferences.getUser().mobile);
        // The server drops the record under the old number and keeps it under the new one.
        assertNull(server.user("13800000004"));
        assertEquals("13700000005", server.user("13700000005").get("mobile").getAsString());
    }

    @Test
    public void updateNameStoresTheNicknameAndAnnouncesIt() throws Exception {
        logIn(server, "13800000006");
        UpdateNameActivity update = Robolectric.buildActivity(UpdateNameActivity.class).setup().get();
        type(update, R.id.update_name_input, "小影迷");
        click(update, R.id.update_name_complete);
        // The screen finishes only after the server accepts the name, so the checks below see the
        // saved result.
        idleUntil(update::isFinishing);

        assertEquals("小影迷", AppContext.getInstance().preferences.getUser().nickname);
        assertEquals("小影迷", server.user("13800000006").get("nickname").getAsString());
        // The change must also be announced to listeners through USER_DATA_CHANGE.
        assertTrue(events.contains("USER_DATA_CHANGE"));
    }
}
