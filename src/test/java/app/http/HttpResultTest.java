/*
 * Reads the server's JSON envelope into HttpResult. status 1 means success, data is kept as raw
 * JSON text, and errcode 205 becomes CODE_LOGIN_EXPIRED. It also confirms that the app's resources
 * and manifest load under Robolectric.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpResultTest {

    @Test
    public void readsTheServerEnvelope() throws Exception {
        HttpResult ok = new HttpResult("{\"status\":1,\"msg\":\"\",\"errcode\":0,\"data\":{\"user_id\":\"7\"}}");
        assertTrue(ok.isSuccess());
        // An object under "data" comes back as its compact JSON text, not as a parsed value.
        assertEquals("{\"user_id\":\"7\"}", ok.data);

        HttpResult err = new HttpResult("{\"status\":0,\"msg\":\"登录过期\",\"errcode\":205,\"data\":\"\"}");
        assertFalse(err.isSuccess());
        // errcode 205 is stored in errCode and equals the login-expired constant.
        assertEquals(HttpResult.CODE_LOGIN_EXPIRED, err.errCode);
        assertEquals("登录过期", err.msg);
        // the app's resources and manifest are wired in
        assertEquals("com.jalladex.custom", RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(RuntimeEnvironment.getApplication().getString(R.string.app_name).length() > 0);
    }
}
