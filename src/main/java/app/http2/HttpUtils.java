/*
 * Wraps HttpURLConnection in blocking request helpers and URL/query builders, and reports every
 * outcome as an HttpResponse instead of throwing. getResponse and post follow the same path:
 * openConnection chooses a direct or proxied connection, HTTPS connections get a fresh SSLContext
 * from initSslContext, configureConnection applies headers and timeouts, the body is read, and
 * readResponse copies the status and two headers. Failures become synthetic status codes from 2998
 * to 3007. The static sslRetried flag is shared by all calls, and log text, header names and the
 * date pattern come from a table decoded once at class load.
 */
package app.http2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import s.Logger;
import u.StringUtils;

public class HttpUtils {
    public static final String emptyString = "";
    public static final String keyValueSeparator = "";
    public static final String pairSeparator = "";
    public static final String queryPrefix = "";
    /**
     * Set after the first SSLHandshakeException in either request method and never cleared in this
     * class. Once it is true, initSslContext passes an explicit SecureRandom, and a further
     * handshake failure can trigger the scheme-rewrite retry.
     */
    private static boolean sslRetried;
    public static final String proxyHost;
    public static final String charset;
    private static final String[] strings;
    /**
     * Set true in the static block and must stay true for the handshake retry to run; any caller
     * can clear it to turn the retry off.
     */
    public static boolean schemeFallback;
    /**
     * Replaced by initSslContext on each HTTPS request. When getInstance fails, the previous
     * value, possibly null, is kept, and the null check before setSSLSocketFactory decides whether
     * the platform default factory is used.
     */
    private static SSLContext sslContext;
    /**
     * One parser shared by all callers, built from the last table entry with an English locale so
     * that locale-sensitive fields parse the same on every device.
     */
    private static final SimpleDateFormat dateFormat;

    static {
        proxyHost = decode("");
        charset = decode("");
        // Positions carry meaning: code throughout the class reads strings[n] by fixed index, so
        // reordering or removing entries changes which text each log call, header lookup and
        // SSLContext algorithm receives.
        final String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        // Sized to match the literal array, which must supply all 32 entries or the loop fails
        // during class initialization.
        strings = new String[32];
        for (int index = 0; index < strings.length; index++) {
            strings[index] = decode(encoded[index]);
        }
        HttpUtils.schemeFallback = true;
        HttpUtils.sslContext = null;
        // Must come after the loop, since it reads entry 31 of the decoded table.
        dateFormat = new SimpleDateFormat(HttpUtils.strings[31], Locale.ENGLISH);
    }

    // XORs each character with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            final int key;
            // Position modulo 5 selects the key: positions 0–4 use 108, 30, 43, 4, 108, and
            // position 5 starts over at 108. For example, 'A' (65) at position 0 becomes 65 ^ 108
            // = 45, and running decode again restores 65, because XOR with the same key undoes
            // itself.
            switch (pos % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[pos] = (char) (key ^ chars[pos]);
        }
        // Returns the interned copy, so decoding equal text always yields one shared instance.
        return new String(chars).intern();
    }
    
    /**
     * Returns epoch milliseconds from the shared dateFormat. Any exception, including the one
     * parse throws for null input, is printed and turned into -1, which is the only failure
     * signal.
     */
    public static long parseTimeMillis(final String date) {
        long time;
        try {
            time = HttpUtils.dateFormat.parse(date).getTime();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            time = -1L;
        }
        return time;
    }
    
    /**
     * Sends the request through post, not getResponse, and returns only the body, so the status
     * and headers are dropped. Returns null only if post returns null.
     */
    public static String getText(final Context context, final String url, final Map<String, String> map) {
        final HttpResponse post = post(context, new HttpRequest(url, map));
        String body;
        if (post == null) {
            body = null;
        }
        else {
            body = post.getBody();
        }
        return body;
    }
    
    /**
     * Returns the input unchanged when StringUtils.isEmpty reports it empty. Otherwise it appends
     * one of two separators, chosen by whether url already contains the tested marker, then the
     * key, a separator and the value, with no encoding.
     */
    public static String appendUrlParts(final String url, final String key, final String value) {
        String string = url;
        if (!StringUtils.isEmpty(url)) {
            final StringBuilder sb = new StringBuilder(url);
            if (!url.contains("")) {
                sb.append("");
            }
            else {
                sb.append("");
            }
            sb.append(key).append("").append(value);
            string = sb.toString();
        }
        return string;
    }
    
    public static String appendQuery(final String url, final Map<String, String> map) {
        // A null or empty url makes the result start from the builder's literal. The separator and
        // query are added only when buildQueryString returns a non-empty string, so a null or
        // empty map leaves the url as it was.
        final StringBuilder sb = new StringBuilder(StringUtils.isEmpty(url) ? "" : url);
        final String buildQueryString = buildQueryString(map);
        if (!StringUtils.isEmpty(buildQueryString)) {
            sb.append("").append(buildQueryString);
        }
        return sb.toString();
    }
    
    /**
     * Returns null, not an empty string, for a null or empty map. Otherwise it joins entries in
     * the map's iteration order using raw keys and values; a null value is appended as "null" by
     * StringBuilder.
     */
    public static String buildQueryString(final Map<String, String> map) {
        String query = null;
        if (map != null && map.size() != 0) {
            final StringBuilder sb = new StringBuilder();
            final Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, String> entry = iterator.next();
                sb.append(entry.getKey()).append("").append(entry.getValue());
                // Checking hasNext after each entry puts the pair separator only between entries,
                // so n entries get n-1 separators and none at the end.
                if (iterator.hasNext()) {
                    sb.append("");
                }
            }
            query = sb.toString();
        }
        return query;
    }
    
    public static HttpResponse getResponse(final Context context, final String url) {
        return getResponse(context, new HttpRequest(url));
    }
    
    /**
     * Uses the connection's default method, since unlike post it never sets a method or writes a
     * body. Returns null only for a null request; every other path returns a response holding
     * either the server status or a synthetic code.
     */
    public static HttpResponse getResponse(final Context context, final HttpRequest request) {
        HttpResponse httpResponse = null;
        if (request != null) {
            // Created before the connection opens so that every catch block has an object to fill
            // with its code and message.
            httpResponse = new HttpResponse(request.getUrl());
            HttpURLConnection connection = null;
            try {
                connection = openConnection(context, request.getUrl());
                // Only HTTPS connections get a custom socket factory, and each such request builds
                // a new context.
                if (connection instanceof HttpsURLConnection) {
                    initSslContext();
                    if (HttpUtils.sslContext != null) {
                        ((HttpsURLConnection)connection).setSSLSocketFactory(HttpUtils.sslContext.getSocketFactory());
                    }
                }
                configureConnection(request, connection);
                if (request.shouldReadBody()) {
                    // A status of 400 or above reads the error stream, which can be null. In that
                    // case no body is set and the response keeps the body it was created with.
                    final InputStream body = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    final byte[] bytes = body == null ? null : readBytes(body);
                    if (bytes != null) {
                        httpResponse.setBody(new String(bytes, HttpUtils.charset));
                    }
                }
                // Runs after the body is read, so the recorded status is the server's. If any
                // earlier step throws, this is skipped and the catch blocks set the status
                // instead.
                readResponse(connection, httpResponse);
            }
            catch (MalformedURLException ex) {
                Logger.error(HttpUtils.strings[11], HttpUtils.strings[9] + ex.getMessage());
                httpResponse.setStatusCode(3004);
                httpResponse.setBody(HttpUtils.strings[14]);
            }
            catch (IOException ex) {
                httpResponse.setStatusCode(2998);
                httpResponse.setBody(HttpUtils.strings[7]);
                if (ex instanceof SocketTimeoutException) {
                    httpResponse.setStatusCode(3001);
                    httpResponse.setBody(HttpUtils.strings[13]);
                }
                else if (ex instanceof UnknownHostException) {
                    httpResponse.setStatusCode(3003);
                    httpResponse.setBody(HttpUtils.strings[8]);
                }
                else if (ex instanceof SSLHandshakeException) {
                    httpResponse.setStatusCode(3005);
                    httpResponse.setBody(HttpUtils.strings[17]);
                    // A second handshake failure retries the request with the rewritten scheme
                    if (HttpUtils.sslRetried && HttpUtils.schemeFallback && request.getUrl().startsWith(HttpUtils.strings[5])) {
                        Logger.warn(HttpUtils.strings[11], HttpUtils.strings[23]);
                        request.setUrl(rewriteScheme(request.getUrl()));
                        httpResponse = getResponse(context, request);
                        return httpResponse;
                    }
                    // Reached only when the retry did not run. Example: the first handshake
                    // failure returns 3005 and sets the flag; the next failure on a URL with the
                    // expected prefix rewrites the URL, calls getResponse again and returns that
                    // result.
                    HttpUtils.sslRetried = true;
                }
                Logger.error(HttpUtils.strings[11], HttpUtils.strings[6] + ex.getMessage());
            }
            catch (Exception ex) {
                Logger.error(HttpUtils.strings[11], HttpUtils.strings[10] + ex.getMessage());
                httpResponse.setStatusCode(3006);
                httpResponse.setBody(HttpUtils.strings[16] + ex.getMessage());
            }
            catch (StackOverflowError stackOverflowError) {
                Logger.error(HttpUtils.strings[11], HttpUtils.strings[12]);
                httpResponse.setStatusCode(3007);
                httpResponse.setBody(HttpUtils.strings[12]);
            }
            finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return httpResponse;
    }
    
    /**
     * Builds a new context for the algorithm in entry 30 with the default key and trust managers.
     * After sslRetried is set it passes an explicit SecureRandom; before that it passes null,
     * which leaves the provider's default source. Failures are only logged.
     */
    public static void initSslContext() {
        try {
            if (HttpUtils.sslRetried) {
                (HttpUtils.sslContext = SSLContext.getInstance(HttpUtils.strings[30])).init(null, null, new SecureRandom());
            }
            else {
                (HttpUtils.sslContext = SSLContext.getInstance(HttpUtils.strings[30])).init(null, null, null);
            }
        }
        catch (NoSuchAlgorithmException ex) {
            Logger.error(HttpUtils.strings[11], HttpUtils.strings[28] + ex.getMessage());
        }
        catch (KeyManagementException ex) {
            Logger.error(HttpUtils.strings[11], HttpUtils.strings[27] + ex.getMessage());
        }
        catch (Exception ex) {
            Logger.error(HttpUtils.strings[11], HttpUtils.strings[29] + ex.getMessage());
        }
    }
    
    /**
     * Hands the URL to GetTask and returns at once; when the work runs and when the callback fires
     * are decided by that task.
     */
    public static void getAsync(final Context context, final String url, final ResponseCallback responseCallback) {
        new GetTask(responseCallback, context).execute(new String[] { url });
    }
    
    /**
     * Shares the name of the String overload but runs a PostTask, so a request passed here goes
     * through that task rather than GetTask.
     */
    public static void getAsync(final Context context, final HttpRequest httpRequest, final ResponseCallback responseCallback) {
        new PostTask(context, responseCallback).execute(new HttpRequest[] { httpRequest });
    }
    
    /**
     * Copies the status and two header values into the response. Each header is read under one
     * table key and stored under another, and a missing header is stored as the null that
     * getHeaderField returns.
     */
    private static void readResponse(final HttpURLConnection httpURLConnection, final HttpResponse httpResponse) throws IOException {
        if (httpURLConnection != null) {
            httpResponse.setStatusCode(httpURLConnection.getResponseCode());
            httpResponse.setHeader(HttpUtils.strings[21], httpURLConnection.getHeaderField(HttpUtils.strings[22]));
            httpResponse.setHeader(HttpUtils.strings[19], httpURLConnection.getHeaderField(HttpUtils.strings[20]));
        }
    }
    
    /**
     * Does nothing for a null or empty map or a null connection. Entries with an empty key are
     * skipped, and null values go to setRequestProperty unchanged. It must run before the
     * connection connects.
     */
    public static void applyHeaders(final Map<String, String> map, final HttpURLConnection httpURLConnection) {
        if (map != null) {
            if (map.size() != 0) {
                if (httpURLConnection != null) {
                    for (final Map.Entry<String, String> entry : map.entrySet()) {
                        if (!StringUtils.isEmpty(entry.getKey())) {
                            httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        }
    }
    
    private static void configureConnection(final HttpRequest httpRequest, final HttpURLConnection httpURLConnection) {
        if (httpRequest != null) {
            if (httpURLConnection != null) {
                applyHeaders(httpRequest.getHeaders(), httpURLConnection);
                // A negative timeout keeps the connection's default, and zero is passed through,
                // which HttpURLConnection treats as no timeout. Example: connect 5000 and read -1
                // give a 5-second connect timeout and leave the read timeout at its default.
                if (httpRequest.getConnectTimeout() >= 0) {
                    httpURLConnection.setConnectTimeout(httpRequest.getConnectTimeout());
                }
                if (httpRequest.getReadTimeout() >= 0) {
                    httpURLConnection.setReadTimeout(httpRequest.getReadTimeout());
                }
            }
        }
    }
    
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. Example: a
     * 2500-byte stream is read as 1024, 1024 and 452 bytes, then -1.
     */
    public static byte[] readBytes(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] array = new byte[1024];
        while (true) {
            final int read = inputStream.read(array);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(array, 0, read);
        }
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }
    
    /**
     * Runs a default-method request and returns only the body. After a failure this is the
     * synthetic message rather than server text.
     */
    public static String getBody(final Context context, final String url) {
        final HttpResponse response = getResponse(context, new HttpRequest(url));
        String body;
        if (response == null) {
            body = null;
        }
        else {
            body = response.getBody();
        }
        return body;
    }
    
    /**
     * Same as the URL overload, but keeps the caller's headers, timeouts and read-body choice.
     * Returns null only when httpRequest is null.
     */
    public static String getBody(final Context context, final HttpRequest httpRequest) {
        final HttpResponse response = getResponse(context, httpRequest);
        String body;
        if (response == null) {
            body = null;
        }
        else {
            body = response.getBody();
        }
        return body;
    }
    
    /**
     * If the URL starts with entry 24, its first five characters are replaced with entry 25. Any
     * other URL, or an empty one, comes back unchanged, and a failure inside the rewrite is logged
     * and the original is returned.
     */
    private static String rewriteScheme(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                if (string.startsWith(HttpUtils.strings[24])) {
                    string = HttpUtils.strings[25] + string.substring(5);
                }
            }
            catch (Exception ex) {
                Logger.warn(HttpUtils.strings[11], HttpUtils.strings[26] + ex.getMessage());
            }
        }
        return string;
    }
    
    /**
     * Builds the URL the same way as appendQuery but with URL-encoded values. buildEncodedQuery
     * never returns null, so only the emptiness check decides whether the separator is added.
     */
    public static String appendEncodedQuery(final String url, final Map<String, String> map) {
        final StringBuilder sb = new StringBuilder(StringUtils.isEmpty(url) ? "" : url);
        final String buildEncodedQuery = buildEncodedQuery(map);
        if (!StringUtils.isEmpty(buildEncodedQuery)) {
            sb.append("").append(buildEncodedQuery);
        }
        return sb.toString();
    }
    
    /**
     * Unlike buildQueryString, this returns the builder's text instead of null for a null or empty
     * map. Keys are appended raw; only values go through URLEncoder with the table charset.
     */
    public static String buildEncodedQuery(final Map<String, String> map) {
        final StringBuilder sb = new StringBuilder("");
        if (map != null) {
            if (map.size() > 0) {
                final Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                try {
                    while (iterator.hasNext()) {
                        final Map.Entry<String, String> entry = iterator.next();
                        sb.append(entry.getKey()).append("").append(URLEncoder.encode(entry.getValue(), HttpUtils.charset));
                        if (iterator.hasNext()) {
                            sb.append("");
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
    
    public static HttpResponse post(final Context context, final String url) {
        return post(context, new HttpRequest(url));
    }
    
    /**
     * Same flow and error mapping as getResponse, plus setting the method from entry 18 and
     * writing the request body. The handshake retry recurses into post, so the rewritten request
     * also sends its body.
     */
    public static HttpResponse post(final Context context, final HttpRequest request) {
        HttpResponse httpResponse = null;
        if (request != null) {
            httpResponse = new HttpResponse(request.getUrl());
            HttpURLConnection connection = null;
            try {
                connection = openConnection(context, request.getUrl());
                if (connection instanceof HttpsURLConnection) {
                    initSslContext();
                    if (HttpUtils.sslContext != null) {
                        ((HttpsURLConnection)connection).setSSLSocketFactory(HttpUtils.sslContext.getSocketFactory());
                    }
                }
                configureConnection(request, connection);
                connection.setRequestMethod(HttpUtils.strings[18]);
                // setDoOutput must come before getOutputStream. The method and body must both be
                // set before getResponseCode, which sends the request.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                final byte[] requestBody = request.getBody();
                // With a null body the output stream is never requested and nothing is written.
                if (requestBody != null) {
                    connection.getOutputStream().write(requestBody);
                }
                if (request.shouldReadBody()) {
                    final InputStream body = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    final byte[] bytes = body == null ? null : readBytes(body);
                    if (bytes != null) {
                        httpResponse.setBody(new String(bytes, HttpUtils.charset));
                    }
                }
                readResponse(connection, httpResponse);
            }
            catch (MalformedURLException ex) {
                Logger.error(HttpUtils.strings[11], HttpUtils.strings[9] + ex.getMessage());
                httpResponse.setStatusCode(3004);
                httpResponse.setBody(HttpUtils.strings[14]);
            }
            catch (IOException ex) {
                httpResponse.setStatusCode(2998);
                httpResponse.setBody(HttpUtils.strings[7]);
                if (ex instanceof SocketTimeoutException) {
                    httpResponse.setStatusCode(3001);
                    httpResponse.setBody(HttpUtils.strings[13]);
                }
                else if (ex instanceof UnknownHostException) {
                    httpResponse.setStatusCode(3003);
                    httpResponse.setBody(HttpUtils.strings[8]);
                }
                else if (ex instanceof SSLHandshakeException) {
                    httpResponse.setStatusCode(3005);
                    httpResponse.setBody(HttpUtils.strings[17]);
                    // A second handshake failure retries the request with the rewritten scheme
                    if (HttpUtils.sslRetried && HttpUtils.schemeFallback && request.getUrl().startsWith(HttpUtils.strings[5])) {
                        Logger.warn(HttpUtils.strings[11], HttpUtils.strings[15]);
                        request.setUrl(rewriteScheme(request.getUrl()));
                        httpResponse = post(context, request);
                        return httpResponse;
                    }
                    HttpUtils.sslRetried = true;
                }
                Logger.error(HttpUtils.strings[11], HttpUtils.strings[6] + ex.getMessage());
            }
            catch (Exception ex) {
                Logger.error(HttpUtils.strings[11], HttpUtils.strings[10] + ex.getMessage());
                httpResponse.setStatusCode(3006);
                httpResponse.setBody(HttpUtils.strings[16] + ex.getMessage());
            }
            catch (StackOverflowError stackOverflowError) {
                Logger.error(HttpUtils.strings[11], HttpUtils.strings[12]);
                httpResponse.setStatusCode(3007);
                httpResponse.setBody(HttpUtils.strings[12]);
            }
            finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return httpResponse;
    }
    
    /**
     * Like getText but with no parameter map: it sends through post and returns only the body, or
     * null for a null response.
     */
    public static String postText(final Context context, final String url) {
        final HttpResponse post = post(context, new HttpRequest(url));
        String body;
        if (post == null) {
            body = null;
        }
        else {
            body = post.getBody();
        }
        return body;
    }

    /**
     * Parses spec first, so a malformed URL throws to the caller, which maps it to 3004. Without a
     * context, or when the package lacks the permission in entry 0, the connection is opened
     * directly.
     */
    public static HttpURLConnection openConnection(final Context context, final String spec) throws IOException {
        final URL url = new URL(spec);
        if (context != null) {
            try {
                if (context.getPackageManager().checkPermission(strings[0], context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(strings[2]);
                    if (connectivityManager != null) {
                        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        // Non-WiFi networks with a matching extra info go through the HTTP proxy
                        if (activeNetworkInfo != null && activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                            final String extraInfo = activeNetworkInfo.getExtraInfo();
                            if (extraInfo != null && (extraInfo.equals(strings[3]) || extraInfo.equals(strings[4]) || extraInfo.equals(strings[1]))) {
                                // The proxy, at the decoded proxyHost on port 80, applies only to
                                // this connection.
                                return (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(HttpUtils.proxyHost, 80)));
                            }
                        }
                    }
                }
            }
            catch (Throwable t) {}
        }
        return (HttpURLConnection)url.openConnection();
    }
}
