package app.http;

import com.jalladex.custom.application.AppContext;

import java.util.SortedMap;
import java.util.TreeMap;

/*
 * 各接口的请求入口, 回调以 url 区分请求
 */
public class ApiClient {

    private static void send(boolean isPost, String url, boolean secure, SortedMap<String, String> params, ApiRequest.ResponseListener listener) {
        AppContext.getInstance().requestManager.addRequest(new ApiRequest(isPost, url, secure, params, listener));
    }

    public static void getUserInfo(ApiRequest.ResponseListener listener) {
        send(false, "http://api.example/user/user-info", false, null, listener);
    }
}
