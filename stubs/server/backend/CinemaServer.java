// Stands in for the app's cinema server (api.example, group*.example): a local HTTP backend reached through the JVM proxy setting
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.graphics.Md5Hasher;

public class CinemaServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final JsonObject seed;
    final Map<String, JsonObject> users = new HashMap<>();      // by mobile
    final Map<String, JsonObject> sessions = new HashMap<>();   // session_id -> user
    final Map<String, String> smsCodes = new HashMap<>();       // mobile -> last code issued
    final Map<String, Integer> loginFailures = new HashMap<>();
    final Random random = new Random();
    String captcha;
    final Set<String> failing = new HashSet<>();                // routes whose next call fails
    int nextId = 1000;
    private final HttpServer http;
    private final Routes routes = new Routes(this);

    private CinemaServer() throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on a free port and points http.proxyHost/http.proxyPort at it. */
    public static CinemaServer start() throws IOException {
        CinemaServer server = new CinemaServer();
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ---- for tests ----

    /** The SMS code last issued for this mobile (the SMS gateway only logs it). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The text of the captcha image last served. */
    public synchronized String captcha() {
        return captcha;
    }

    /** Registers (if new) a user with this password and returns a fresh session id. */
    public synchronized String addUser(String mobile, String password) {
        JsonObject user = users.containsKey(mobile) ? users.get(mobile) : newUser(mobile, Md5Hasher.md5Hex(password));
        return newSession(user);
    }

    /** The stored user: user_id, mobile, password (md5), nickname, points, push_id, coupons, orders. */
    public synchronized JsonObject user(String mobile) {
        return users.get(mobile);
    }

    /** Makes the next call to this route (host and path, e.g. "group.example/goods/list") answer with a failure. */
    public synchronized void failNext(String route) {
        failing.add(route);
    }

    public synchronized void setPoints(String mobile, int points) {
        users.get(mobile).addProperty("points", points);
    }

    /** Replaces the Q&A entries served (a JSON array of {question, answer}). */
    public synchronized void setQa(String json) {
        seed.add("qa", JsonParser.parseString(json));
    }

    /** Gives the user a coupon: the fields in json override the defaults (status "1" unused, "2" expired, "3" used). Returns its id. */
    public synchronized String addCoupon(String mobile, String json) {
        return issueCoupon(users.get(mobile), JsonParser.parseString(json).getAsJsonObject());
    }

    /** Gives the user an order: the fields in json override the defaults. Returns its order_num. */
    public synchronized String addOrder(String mobile, String json) {
        JsonObject user = users.get(mobile);
        int id = ++nextId;
        JsonObject o = JsonParser.parseString("{\"order_type\":\"1\",\"show_type\":\"1\",\"order_status\":\"1\",\"movie_name\":\"流浪星河\","
                + "\"cinema_name\":\"光影国际影城(人民广场店)\",\"hall_name\":\"1号厅\",\"start_date\":\"2030-05-01\",\"start_time\":\"19:30\",\"seat_info\":\"5排6座\","
                + "\"total_money\":\"45.00\",\"total_fee\":\"0.00\",\"total_amount\":\"45.00\",\"is_delivery\":\"0\",\"ticket_code_type\":\"1\","
                + "\"delivery_status_desc\":\"\",\"goods_detail\":[],\"refund_settings\":{\"order_can_refund\":\"1\",\"refund\":\"1\","
                + "\"dialog_message\":\"确定要退票吗？\",\"refund_message\":\"\"}}").getAsJsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("order_num", "D" + id);
        o.addProperty("create_time", now(0));
        o.addProperty("mobile", mobile);
        o.addProperty("ticket_code", String.valueOf(100000 + id));
        o.addProperty("serial_number_1", "S" + id);
        o.addProperty("serial_number_2", String.valueOf(9000 + id % 1000));
        o.addProperty("movie_img_url", "http://img.example/poster/" + id + ".png");
        merge(o, JsonParser.parseString(json).getAsJsonObject());
        user.getAsJsonArray("orders").add(o);
        return o.get("order_num").getAsString();
    }

    // ---- shared by the routes ----

    JsonObject newUser(String mobile, String passwordMd5) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(++nextId));
        u.addProperty("mobile", mobile);
        u.addProperty("password", passwordMd5);
        u.addProperty("nickname", "影迷" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.addProperty("points", 0);
        u.addProperty("push_id", "");
        u.addProperty("seen_coupon", 0);
        u.add("coupons", new JsonArray());
        u.add("orders", new JsonArray());
        users.put(mobile, u);
        return u;
    }

    String newSession(JsonObject user) {
        String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(++nextId);
        sessions.put(id, user);
        return id;
    }

    String issueCoupon(JsonObject user, JsonObject fields) {
        int id = ++nextId;
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(id));
        c.addProperty("coupon_num", "Q" + id);
        c.addProperty("coupon_name", "观影优惠券");
        c.addProperty("validate_date_start", now(0));
        c.addProperty("validate_date_end", now(30));
        c.addProperty("use_in_strategy", "1");
        c.addProperty("coupon_type", "2");
        c.addProperty("condition_price", "0");
        c.addProperty("replace_price", "0");
        c.addProperty("constant_price", "5");
        c.addProperty("coupon_info", "");
        c.addProperty("coupon_detail", "");
        c.addProperty("status", "1");
        merge(c, fields);
        user.getAsJsonArray("coupons").add(c);
        return c.get("id").getAsString();
    }

    /** Copies the fields over, merging nested objects (e.g. an order's refund_settings). */
    static void merge(JsonObject into, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else into.add(e.getKey(), e.getValue());
        }
    }

    static String now(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath().replaceAll("/+$", "");
        byte[] body;
        if (path.equals("/user/rand-code")) {
            captcha = String.format("%04d", random.nextInt(10000));
            body = Png.captcha(captcha);
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else if (path.matches(".*\\.(png|jpe?g)")) {
            body = Png.picture(path);
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> params = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String kv : uri.getRawQuery().split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) params.put(kv.substring(0, eq), decode(kv.substring(eq + 1)));
                }
            }
            JsonObject env = new JsonObject();
            try {
                if (failing.remove(uri.getHost() + path)) throw new Routes.Fail("服务器繁忙，请稍后重试");
                JsonElement data = routes.call(uri.getHost() + path, new Routes.Call(this, params));
                env.addProperty("status", 1);
                env.addProperty("msg", "");
                env.addProperty("errcode", 0);
                env.add("data", data);
            } catch (Routes.Fail f) {
                env.addProperty("status", 0);
                env.addProperty("msg", f.getMessage());
                env.addProperty("errcode", f.errcode);
                env.addProperty("data", "");
                if (f.codeurl != null) env.addProperty("codeurl", f.codeurl);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.addProperty("status", 0);
                env.addProperty("msg", "服务器错误");
                env.addProperty("errcode", 500);
            }
            body = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }
}
