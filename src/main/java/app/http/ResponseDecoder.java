/*
 * Pulls session_id out of a JSON reply; it gives "" when the key is absent and the input itself
 * when the input isn't JSON.
 */
package app.http;

import org.json.JSONObject;

public class ResponseDecoder {

    /* 登录/注册返回的 data 中取出 session_id */
    public static String decode(String data) {
        try {
            return new JSONObject(data).optString("session_id");
        } catch (Exception e) {
            return data;
        }
    }
}
