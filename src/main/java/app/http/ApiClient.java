/*
 * Wraps each server call as an ApiRequest built from a GET or POST choice, a url, a secure flag,
 * the parameters and the caller's listener, then hands it to the shared request manager in
 * AppContext. The public methods differ only in url, method and the named parameters they pass,
 * and in every call here the secure flag equals the POST flag. Parameters go through params, which
 * drops null values and URL-encodes the rest into a key-sorted map. withKey replaces the api value
 * a listener receives for the two score calls.
 */
package app.http;

import com.jalladex.custom.application.AppContext;

import java.net.URLEncoder;
import java.util.SortedMap;
import java.util.TreeMap;

/*
 * 各接口的请求入口, 回调以 url 区分请求
 */
public class ApiClient {

    /**
     * Only queues the request: nothing here waits for the response or handles it, and the response
     * reaches the listener through ApiRequest.
     */
    private static void send(boolean isPost, String url, boolean secure, SortedMap<String, String> params, ApiRequest.ResponseListener listener) {
        AppContext.getInstance().requestManager.addRequest(new ApiRequest(isPost, url, secure, params, listener));
    }

    /* 参数按 key=value 成对传入, 值做 URL 编码, null 值略去 */
    private static SortedMap<String, String> params(String... keyValues) {
        // The TreeMap keeps keys in alphabetical order whatever order the pairs came in; for
        // example mobile, password, code become code, mobile, password.
        SortedMap<String, String> params = new TreeMap<String, String>();
        // Reads the arguments as key, value pairs, so their count must be even; with an odd count,
        // keyValues[i + 1] runs past the end and throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            // A null value drops its key altogether, so params("mobile", m, "code", null) yields
            // only mobile. Optional arguments, such as the coupon fields of applyCoupons, can be
            // left null this way.
            if (keyValues[i + 1] != null) {
                try {
                    params.put(keyValues[i], URLEncoder.encode(keyValues[i + 1], "UTF-8"));
                } catch (Exception e) {
                    // If encoding throws, the raw value is kept rather than losing the parameter.
                    params.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }
        return params;
    }

    /* 回调收到指定的 key 而非请求 url */
    private static ApiRequest.ResponseListener withKey(final String key, final ApiRequest.ResponseListener listener) {
        // The wrapper ignores the api it is called with and passes key instead, leaving the result
        // untouched.
        return new ApiRequest.ResponseListener() {
            @Override
            public void onResult(String api, HttpResult result) {
                listener.onResult(key, result);
            }
        };
    }

    public static void login(String mobile, String password, String code, ApiRequest.ResponseListener listener) {
        send(true, "http://api.example/user/login", true, params("mobile", mobile, "password", password, "code", code), listener);
    }

    public static void getUserInfo(ApiRequest.ResponseListener listener) {
        // GET calls without parameters pass null instead of an empty map.
        send(false, "http://api.example/user/user-info", false, null, listener);
    }

    public static void uploadPushId(String pushId, ApiRequest.ResponseListener listener) {
        send(true, "http://api.example/user/upload-register", true, params("registration_id", pushId), listener);
    }

    public static void sendSmsCode(String type, String mobile, ApiRequest.ResponseListener listener) {
        send(true, "http://api.example/user/send-message", true, params("type", type, "mobile", mobile), listener);
    }

    public static void register(String mobile, String code, String password, ApiRequest.ResponseListener listener) {
        send(true, "http://api.example/user/reg", true, params("mobile", mobile, "code", code, "password", password), listener);
    }

    public static void changePassword(String oldPassword, String newPassword, ApiRequest.ResponseListener listener) {
        send(true, "http://api.example/user/change-pd", true, params("old_password", oldPassword, "new_password", newPassword), listener);
    }

    public static void updateName(String name, ApiRequest.ResponseListener listener) {
        send(true, "http://api.example/user/update-info", true, params("nickname", name), listener);
    }

    public static void requestUpdateInfo(ApiRequest.ResponseListener listener) {
        send(false, "http://api.example/app/update", false, null, listener);
    }

    public static void sendCode(String type, String mobile, ApiRequest.ResponseListener listener) {
        // Takes the same parameters as sendSmsCode but is sent to a different server.
        send(true, "http://group.ticketing.example/user/send-message", true, params("type", type, "mobile", mobile), listener);
    }

    public static void submitMobile(String type, String mobile, String code, ApiRequest.ResponseListener listener) {
        send(true, "http://group.ticketing.example/user/set-phone", true, params("type", type, "mobile", mobile, "code", code), listener);
    }

    public static void loadCities(ApiRequest.ResponseListener listener) {
        send(false, "http://group.example/city/list", false, null, listener);
    }

    public static void getCinemaList(String movieId, String cityId, ApiRequest.ResponseListener listener) {
        send(false, "http://group.cinema-app.example/cinema/list", false, params("movie_id", movieId, "city_id", cityId), listener);
    }

    public static void getPlayingCinemas(String movieId, String cityId, ApiRequest.ResponseListener listener) {
        send(false, "http://group.cinema-app.example/movie/playing-cinema", false, params("movie_id", movieId, "city_id", cityId), listener);
    }

    public static void applyCoupons(String couponType, String showId, String seatIds, String cardId, String goodsInfo,
                                    String couponCodes, String couponIds, String additionalGoodsInfo, ApiRequest.ResponseListener listener) {
        send(true, "http://group.example/price/calculate", true, params("coupon_type", couponType, "show_id", showId, "seat_ids", seatIds,
                "card_id", cardId, "goods_info", goodsInfo, "coupon_codes", couponCodes, "coupon_ids", couponIds,
                "additional_goods_info", additionalGoodsInfo), listener);
    }

    /**
     * This overload lists coupons usable for a payment, filtered by show, total price, promo and
     * subsidy type. The two-argument overload lists coupons by status, and the two use different
     * urls.
     */
    public static void getCouponList(String page, String showId, String totalPrice, String promoId, String subsidyType, ApiRequest.ResponseListener listener) {
        send(false, "http://group.cinema.example/coupon/get-list-when-pay", false, params("page", page, "show_id", showId,
                "total_price", totalPrice, "promo_id", promoId, "subsidy_type", subsidyType), listener);
    }

    public static void getCouponList(String page, String status, ApiRequest.ResponseListener listener) {
        send(false, "http://group.example/coupon/get-list", false, params("page", page, "status", status), listener);
    }

    public static void requestCouponStatus(ApiRequest.ResponseListener listener) {
        send(false, "http://group.example/coupon/have-new-coupon", false, null, listener);
    }

    public static void getOrderList(String orderType, String status, String page, ApiRequest.ResponseListener listener) {
        send(false, "http://group.example/order/movie-ticket-orders", false, params("order_type", orderType, "status", status, "page", page), listener);
    }

    public static void getOrderResult(String orderNum, String type, String orderType, ApiRequest.ResponseListener listener) {
        send(false, "http://group.example/order/get-my-order-result", false, params("order_num", orderNum, "type", type, "order_type", orderType), listener);
    }

    public static void refundOrder(String orderNum, ApiRequest.ResponseListener listener) {
        send(true, "http://group.example/order/refund", true, params("order_num", orderNum), listener);
    }

    public static void getShopGoods(String cinemaId, int page, ApiRequest.ResponseListener listener) {
        // The int page is turned into a String here, unlike getGoodsList, which takes it as a
        // String already.
        send(false, "http://group.example/goods/list", false, params("cinema_id", cinemaId, "page", String.valueOf(page)), listener);
    }

    public static void getGoodsList(String cinemaId, String page, ApiRequest.ResponseListener listener) {
        send(false, "http://group.example/goods/cinema-goods", false, params("cinema_id", cinemaId, "page", page), listener);
    }

    public static void requestQaList(ApiRequest.ResponseListener listener) {
        send(false, "http://group.example/advert/get-question-answer", false, null, listener);
    }

    /* 可兑换的积分项, 回调 key 为 "22" */
    public static void getExchangeList(ApiRequest.ResponseListener listener) {
        send(false, "http://group.example/score/exchange-list", false, null, withKey("22", listener));
    }

    /* 积分兑换, 回调 key 同问答接口 */
    public static void exchangeScore(String id, ApiRequest.ResponseListener listener) {
        send(true, "http://group.example/score/exchange", true, params("id", id), withKey("http://group.example/advert/get-question-answer", listener));
    }
}
