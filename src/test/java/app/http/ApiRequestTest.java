/*
 * Builds an ApiRequest with a set session token and a cached city and cinema, then reads its URL
 * back. The test checks the common parameters taken from AppContext, that the caller's own city_id
 * takes priority, and the .sig signature.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * Pads to 32 hex digits because BigInteger drops leading zeros. Without the padding, a digest
     * that starts with 0x0 would yield 31 characters and the signature would not match.
     */
    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void addsCommonParamsFromAppInfoAndSigns() throws Exception {
        AppContext app = AppContext.getInstance();
        // The session token, the cached city and the cached cinema are the sources of session_id,
        // city_id and cinema_id in the common parameters.
        app.session.setToken("tok123");
        app.cache.city = new City();
        app.cache.city.id = "310000";
        app.cache.cinema = new CinemaData();
        app.cache.cinema.id = "88";
        TreeMap<String, String> options = new TreeMap<String, String>();
        options.put("mobile", "13800000000");
        options.put("city_id", "110000");
        ApiRequest request = new ApiRequest(false, "http://api.example/user/login", true, options, null);

        String url = request.getUrl();
        assertEquals("http://api.example/user/login", url.substring(0, url.indexOf('?')));
        TreeMap<String, String> query = new TreeMap<String, String>();
        // This splits on the first '=' and leaves values undecoded, which is enough for the plain
        // values used here.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("tok123", query.get("session_id"));
        assertEquals("110000", query.get("city_id")); // a caller's city_id wins over AppInfo's
        assertEquals("88", query.get("cinema_id"));
        assertEquals("7.0", query.get("pver"));
        assertEquals("android", query.get("source"));
        assertEquals("jalladex", query.get("group"));
        // .sig is removed before the plaintext is rebuilt, because it is not part of what gets
        // signed. The TreeMap puts the remaining pairs in ascending key order.
        String sig = query.remove(".sig");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // The signature is md5 of (md5 of the sorted "k=v&k=v" string, followed by the sign key).
        assertEquals(md5(md5(plain.toString()) + "YOUR_SIGN_KEY"), sig);

        // without a caller's city_id, AppInfo's city goes out
        url = new ApiRequest(false, "http://api.example/app/update", false, null, null).getUrl();
        // This request passes no options, so the cached city 310000 fills city_id.
        assertEquals(true, url.contains("city_id=310000"));
    }
}
