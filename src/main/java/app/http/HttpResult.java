/*
 * Holds one API reply: status, message, raw data text, error code and codeurl. ApiRequest fills it
 * through the no-argument constructor for transport failures, or parses it from a JSON body with
 * the String constructor. The STATUS_* codes are shared by both sources.
 */
package app.http;

import app.graphics.LogUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {

    /*default network error*/
    public static final int STATUS_NONE          = 0;

    /*network on OK*/
    public static final int STATUS_OK            = 1;

    /*network timeout*/
    public static final int STATUS_TIMEOUT       = 2;

    /*service error*/
    public static final int STATUS_SERVER_ERROR  = 3;

    /*network disconnected*/
    public static final int STATUS_DISCONNECT    = 4;

    /*parse result error*/
    public static final int STATUS_PARSE_ERROR   = 5;

    public static final int CODE_LOGIN_EXPIRED = 205;
    public static final int CODE_700 = 700;
    public static final int CODE_681 = 681;
    public static final int CODE_815 = 815;

    public static final String VERSION_320 = "320";
    public static final int WIDTH_320 = 320;
    public static final int MAX_1000 = 1000;


    public int status;
    public String  msg = "";
    public String data;
    public int errCode;
    public String codeUrl;


    public HttpResult() {
    }

    /**
     * Throws JSONException if result is not a JSON object. A missing status reads as 0, which is
     * STATUS_NONE, so isSuccess is false.
     */
    public HttpResult(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        status = json.optInt("status");
        codeUrl = json.optString("codeurl");
        if (status == STATUS_OK) {
            // optString returns a nested object as its JSON text, so {"status":1,"data":{"id":3}}
            // gives data = {"id":3}. A missing field gives "".
            data = json.optString("data");
        } else {
            msg = json.optString("msg");
            errCode = json.optInt("errcode");
            data = json.optString("data");
            // msg is URL-decoded only for the log line; the field keeps the text as received.
            LogUtils.logError("HttpResult", "errcode:" + errCode + "  msg:" + URLDecoder.decode(msg));  //打印错误信息
        }
    }

    public boolean isSuccess() {
        return status == STATUS_OK;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", errcode=" + errCode +
                '}';
    }

}
