/*
 * Runs ApiClient against a CinemaServer that is started before each test and stopped after it. The
 * test goes from SMS code, to registration, to password login, to the user-info call through
 * AppContext. await turns each callback-style call into a direct return by idling the main looper
 * until the listener fires. If nothing arrives within idleUntil's limit, await returns null.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalladex.custom.TestSupport;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.function.Consumer;

import app.graphics.Md5Hasher;
import backend.CinemaServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientBackendTest {
    private CinemaServer server;

    @Before
    public void setUp() throws Exception {
        server = CinemaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The one-element array lets the lambda store the result, since a lambda cannot assign a local
     * variable.
     */
    private static HttpResult await(Consumer<ApiRequest.ResponseListener> request) throws InterruptedException {
        final HttpResult[] got = new HttpResult[1];
        request.accept((api, result) -> got[0] = result);
        TestSupport.idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void registersWithTheIssuedCodeThenLogsInAndReadsTheUser() throws Exception {
        String mobile = "13800138000", md5 = Md5Hasher.md5Hex("secret1");
        assertTrue(await(cb -> ApiClient.sendSmsCode("1", mobile, cb)).isSuccess());
        // A wrong code has to be refused before the code the server actually issued is tried.
        assertFalse(await(cb -> ApiClient.register(mobile, "wrong", md5, cb)).isSuccess());
        // server.smsCode reads back the code the backend issued to this mobile, so the test never
        // depends on a real SMS.
        HttpResult reg = await(cb -> ApiClient.register(mobile, server.smsCode(mobile), md5, cb));
        assertTrue(reg.msg, reg.isSuccess());

        // A wrong password hash fails and still carries a non-empty message for the user.
        HttpResult bad = await(cb -> ApiClient.login(mobile, Md5Hasher.md5Hex("other"), null, cb));
        assertFalse(bad.isSuccess());
        assertFalse(bad.msg.isEmpty());
        HttpResult login = await(cb -> ApiClient.login(mobile, md5, null, cb));
        // The session id comes from decoding the login data. It must differ from the one
        // registration returned, so each login issues a fresh session.
        String sessionId = ResponseDecoder.decode(login.data);
        assertNotEquals(ResponseDecoder.decode(reg.data), sessionId);

        HttpResult info = await(cb -> AppContext.getInstance().login(mobile, sessionId, cb));
        assertTrue(info.msg, info.isSuccess());
        // The user object sits under "user_data" inside the response data.
        UserData user = new Gson().fromJson(JsonParser.parseString(info.data).getAsJsonObject().get("user_data"), UserData.class);
        assertEquals(mobile, user.mobile);
        // The nickname arrives URL-encoded. For a new user it is "影迷" followed by the last four
        // digits of the mobile: 13800138000 gives 影迷8000.
        assertEquals("影迷8000", URLDecoder.decode(user.nickname));
        assertEquals(server.user(mobile).get("user_id").getAsString(), user.user_id);
        // coupon_num is a string, and a new account starts at "0".
        assertEquals("0", user.coupon_num);
    }
}
