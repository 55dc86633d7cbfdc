/*
 * Builds and sends a signed Volley HTTP request, then turns the reply into an HttpResult for a
 * ResponseListener. The query string holds the caller's options plus shared client fields and,
 * when secure, a signature. The constructor passes the finished URL to the superclass, so buildUrl
 * and addCommonParams run before any instance field is set. On Volley's worker thread,
 * parseNetworkResponse gunzips the body when the header says so, decodes it and parses the JSON.
 * Volley then calls deliverResponse or deliverError, and both end in listener.onResult with the
 * api path given at construction. Transport failures are mapped to HttpResult status codes with a
 * localized message.
 */
package app.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.CacheData;
import com.android.volley.CacheUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.AppInfo;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.utils.debug.activity.DebugMessageListActivity;

import app.graphics.LogUtils;
import app.graphics.Md5Hasher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * Extends the raw Request type, so deliverResponse receives Object and has to cast it.
 */
public class ApiRequest extends Request {

    // 协议版本
    public static final String PROTOCOL_VERSION = "7.0";

    /**
     * Form body fields returned by getParams. This stays null unless setHeadImage is called.
     */
    private Map<String, String> params;

    private ResponseListener listener;

    /**
     * The api path without its query string. It is handed back to the listener so the caller can
     * tell which call finished.
     */
    private String baseUrl;

    private CacheData cacheData;

    private int cacheValidTime;

    /**
     * The superclass is given a null error listener, so errors are routed through this field by
     * deliverError instead.
     */
    private Response.ErrorListener mErrorListener; // Volley 1.0.19 的 mErrorListener 为 private


    @Override
    protected void deliverResponse(Object response) {
        // parseNetworkResponse only succeeds with an HttpResult, so the cast holds.
        notifyListener((HttpResult) response);
    }

    public ApiRequest(boolean isPost, String api, boolean secure, SortedMap<String, String> options, ResponseListener listener) {
        // buildUrl is static because it must run before super, and it is the only place the query
        // string is built.
        super(isPost ? Method.POST : Method.GET, buildUrl(api, secure, options), null);
        try {

            this.listener = listener;
            LogUtils.logError("LYRequest", " url = " + api);
            baseUrl = api;
            LogUtils.logError("LYRequest", " mBaseUrl = " + baseUrl);
            // TimeoutError is tested first. Anything that is not a timeout, server error or parse
            // error falls to STATUS_DISCONNECT, for example NoConnectionError or AuthFailureError.
            mErrorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // With no listener set, the error is printed and dropped.
                    if (ApiRequest.this.listener != null) {
                        HttpResult httpResult = new HttpResult();
                        if(error instanceof TimeoutError) {
                            httpResult.status = HttpResult.STATUS_TIMEOUT;       //超时
                            httpResult.msg = AppContext.getInstance().getContext().getString(R.string.network_timeout);
                        } else if(error instanceof ServerError) {
                            httpResult.status = HttpResult.STATUS_SERVER_ERROR;  //服务器错误
                            httpResult.msg = AppContext.getInstance().getContext().getString(R.string.network_service_error);
                        } else if(error instanceof ParseError) {
                            httpResult.status = HttpResult.STATUS_PARSE_ERROR;
                            httpResult.msg = AppContext.getInstance().getContext().getString(R.string.network_result_parse_failed);
                        } else {
                            httpResult.status = HttpResult.STATUS_DISCONNECT;  //网络原因
                            httpResult.msg = AppContext.getInstance().getContext().getString(R.string.network_disconnect);
                        }
                        // Reports baseUrl, not the full URL with its query, so success and failure
                        // arrive under the same key.
                        ApiRequest.this.listener.onResult(baseUrl, httpResult);
                    }
                }
            };
            cacheData = AppContext.getInstance().requestManager.getCacheData(this.baseUrl);
            cacheData = null;
            if (cacheData != null) {
                /* 设置缓存失效时长*/
                try {
                    cacheValidTime = Integer.valueOf(cacheData.cache_valid_time) * 1000;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    cacheValidTime = 0;
                }
            }
            if(cacheValidTime > 0) {
                setShouldCache(true);
                LogUtils.logError("LYRequest", " 缓存 = mBaseUrl = " + baseUrl);
                if (!CacheUtils.refreshMap.containsKey(baseUrl)) {
                    LogUtils.logError("LYRequest", " =====不包含该url 添加到内存= " + baseUrl);
                    CacheData cacheData = AppContext.getInstance().requestManager.getCacheData(baseUrl);
                    LogUtils.logError("LYRequest", " =====不包含该url 添加到内存= " + cacheData);
                    if (cacheData != null) {
                        cacheData.createTime = System.currentTimeMillis();
                        CacheUtils.refreshMap.put(baseUrl, cacheData);
                    } else {
                        LogUtils.logError("LYRequest", " init 接口还没有返回 ");
                    }
                } else {
                    LogUtils.logError("LYRequest", " ---------包含该url = " + baseUrl
                            + " cacheData = " + AppContext.getInstance().requestManager.getCacheData(baseUrl));
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces any earlier params with a new map that holds only head_img. getParams returns it as
     * the form body.
     */
    public void setHeadImage(String headImage){
        params = new HashMap<String, String>();
        params.put("head_img", headImage);

    }

    /**
     * Mutates the caller's options map, which gains the common fields and possibly .sig. Keys come
     * out in TreeMap order, so options {movie_id=5} give a query like
     * city_id=..&client_id=..&group=..&movie_id=5&pver=7.0&... with values appended as they are.
     */
    private static String buildUrl(String url, boolean secure, SortedMap<String, String> params) {
        if (params == null) {
            // A null options map is replaced so addCommonParams always has a sorted map to fill.
            params = new TreeMap<String, String>();
        }
        addCommonParams(secure, params);
        StringBuilder query = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    query.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                } catch (Exception e) {
                }
            }
        }
        // Drops the trailing '&'. The map is never empty at this point because addCommonParams
        // always adds source, group, pver, ver, session_id and client_id.
        query.delete(query.length() - 1, query.length());
        return new StringBuilder(url).append("?").append(query.toString()).toString();
    }

    /**
     * Applies to both the success path (notifyListener) and the error path (mErrorListener).
     */
    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }


    /**
     * volley 接受服务器返回的解析后的数据的地方
     */
    @Override
    protected Response<HttpResult> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] bytes;
            if(isGzipResponse(response)) {
                // gunzip returns null on failure. The String constructor then throws, and the
                // catch below turns that into a ParseError.
                bytes = gunzip(response.data);
                LogUtils.logError("LYRequest", " isGzipResponse = true");
            } else {
                bytes = response.data;
                LogUtils.logError("LYRequest", " isGzipResponse = false");
            }
            // HttpHeaderParser.parseCharset falls back to ISO-8859-1 when Content-Type names no
            // charset.
            String body = new String(bytes, HttpHeaderParser.parseCharset(response.headers));
            DebugMessageListActivity.addMessage(getUrl(), body);
            // A body that is not a JSON object throws JSONException here. It ends as a ParseError,
            // which deliverError reports as STATUS_PARSE_ERROR.
            HttpResult result = new HttpResult(body);
            // Can be null when the response headers forbid caching.
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            LogUtils.logError("LYRequest", " entry = " + entry);
            if (cacheValidTime > 0 && entry != null){
                entry.ttl = System.currentTimeMillis() + cacheValidTime;
                entry.softTtl = entry.ttl;
            }
            return Response.success(result, entry);
        } catch (Exception ex) {
            // Any failure above, including decompression or JSON errors, is wrapped as a
            // ParseError.
            return Response.error(new ParseError(ex));
        }
    }

    /**
     * 判断网络指纹 是否有 gzip
     */
    public static boolean isGzipResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        String value;
        try {
            // The value is lowercased and searched with contains, so "GZIP" or "x-gzip" both
            // count. A missing or failing lookup returns false.
            if (headers.containsKey("Content-Encoding") && (value = headers
                    .get("Content-Encoding").toLowerCase()).contains("gzip")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将gzip解压
     */
    public static byte[] gunzip(byte[] data) {
        try {
            // Reads in 1024-byte chunks until read returns -1. For 2500 decompressed bytes the
            // reads are 1024, 1024 and 452, and count ends at 2500.
            byte[] buffer = new byte[1024];
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            GZIPInputStream gunzip = new GZIPInputStream(in);
            int count = 0;
            int l;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while ((l = gunzip.read(buffer, 0, buffer.length)) > 0) {
                byteArrayOutputStream.write(buffer, 0, l);
                count = count + l;
                LogUtils.logError("LYRequest", "unGzip len = " + l + " count = " + count);
            }

            gunzip.close();
            in.close();
            byteArrayOutputStream.close();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes.
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any I/O or format error; the caller turns the null into a ParseError.
        return null;
    }

    /**
     * volley 请求异常的地方 处理的
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Records the error text against the full URL and returns the error unchanged for normal
        // delivery.
        DebugMessageListActivity.addMessage(getUrl(), volleyError.toString());
        return volleyError;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Replaces the superclass delivery, whose listener is null, with the status mapping built
        // in the constructor.
        mErrorListener.onErrorResponse(error);
    }

    protected void notifyListener(HttpResult result) {
        // Precondition: listener must be non-null when a successful response arrives. Unlike the
        // error path, there is no check here.
        listener.onResult(baseUrl, result);
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null unless setHeadImage was called.
        return params;

    }

    @Override
    public Priority getPriority() {
        // Volley dispatches these ahead of lower-priority requests waiting in the same queue.
        return Priority.HIGH;
    }

    /**
     * source, group, pver, ver, session_id and client_id always overwrite any caller value.
     * cinema_id and city_id are added only when the caller did not supply them.
     */
    private static void addCommonParams(boolean secure, SortedMap<String, String> params) {
        AppInfo appInfo = AppContext.getInstance().appInfo;
        CinemaData cinemaData = AppContext.getInstance().appInfo.cinema;
        String source = appInfo.httpSource;
        String group = appInfo.httpGroup;
        String version = appInfo.appVersion;
        String sessionId = appInfo.getToken();

        String cityId = appInfo.getCityId();

        params.put("source", source);
        params.put("group", group);
        params.put("pver", PROTOCOL_VERSION);
        params.put("ver", version);
        params.put("session_id", sessionId);

        // cinema_id is skipped entirely when no cinema is set.
        if(!params.containsKey("cinema_id") && cinemaData != null) {
            params.put("cinema_id", cinemaData.id);
        }
        String clientId = appInfo.getAppId();
        params.put("client_id", clientId);

        if(!params.containsKey("city_id")) {
            params.put("city_id", cityId);

        }


        // Null values become empty strings, so both the URL and the signature get "key=" rather
        // than "key=null", which is what StringBuilder would append for null.
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if(entry.getValue() == null) {
                entry.setValue("");
            }
        }
        if(secure) {
            // The signature is computed before .sig is inserted, so it never signs itself. Because
            // '.' sorts before letters and digits, .sig leads the query string.
            params.put(".sig", signParams(params));
        }
    }

    /**
     * 拼装成字符串，md5后再拼接结尾，再MD5
     */
    private static String signParams(SortedMap<String, String> map) {
        // Entries come from a SortedMap, so the signed string is in key order and does not depend
        // on the order of insertion.
        StringBuilder buffer = new StringBuilder();
        for(Map.Entry<String, String> entry : map.entrySet()) {
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(entry.getValue());
            buffer.append("&");
        }
        // Removes the trailing '&'; the map always holds the common fields here.
        buffer.delete(buffer.length() - 1, buffer.length());
        // Percent escapes are decoded and '+' becomes a space, so the string that is signed is not
        // exactly what appears in the URL.
        String decodeString = URLDecoder.decode(buffer.toString());
        String md5Hex = Md5Hasher.md5Hex(decodeString);
        // Hashes the first hex digest again with a fixed suffix appended.
        return Md5Hasher.md5Hex(md5Hex + "YOUR_SIGN_KEY");
    }


    /**
     * Called once per request with the api path and the result, both on success and on error.
     */
    public static interface ResponseListener {
        public void onResult(String api, HttpResult result);
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Asking for gzip is why parseNetworkResponse has to detect and unpack gzip bodies.
        // Content-Type describes the form body from getParams.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Charset", "UTF-8");
        header.put("Content-Type", "application/x-www-form-urlencoded");
        header.put("Connection", "Keep-Alive");
        header.put("Accept-Encoding", "gzip");
        return header;
    }



}
