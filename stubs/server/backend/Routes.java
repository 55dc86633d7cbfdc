// Stands in for the cinema server's API endpoints (users, cities, cinemas, coupons, points, goods, orders, app update)
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Dispatches each request by its host-and-path key to a handler that reads and changes the shared
 * CinemaServer state: users keyed by mobile, sessions, SMS codes, login failure counts, the
 * captcha and the seed JSON. Handlers read parameters through Call, where a missing parameter
 * reads as an empty string and user() throws Fail with code 205 for an unknown session. Errors
 * return as Fail, with an error code and an optional captcha URL. Coupon and order lists come
 * newest first in pages of ten, and a coupon's expiry is applied only to the copy each read
 * returns, so the stored status stays "1".
 */
final class Routes {
    static final int PAGE_SIZE = 10;

    static final class Fail extends RuntimeException {
        final int errcode;
        final String codeurl;

        Fail(int errcode, String msg, String codeurl) {
            super(msg);
            this.errcode = errcode;
            this.codeurl = codeurl;
        }

        Fail(String msg) {
            this(0, msg, null);
        }
    }

    static final class Call {
        final CinemaServer s;
        final Map<String, String> params;

        Call(CinemaServer s, Map<String, String> params) {
            this.s = s;
            this.params = params;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        JsonObject user() {
            JsonObject u = s.sessions.get(p("session_id"));
            if (u == null) throw new Fail(205, "登录已过期，请重新登录", null);
            return u;
        }
    }

    private final CinemaServer s;
    private final Map<String, Function<Call, JsonElement>> routes = new HashMap<>();

    Routes(CinemaServer s) {
        this.s = s;
        routes.put("api.example/user/send-message", this::sendMessage);
        routes.put("group.ticketing.example/user/send-message", this::sendMessage);
        routes.put("api.example/user/reg", this::register);
        routes.put("api.example/user/login", this::login);
        routes.put("api.example/user/user-info", c -> obj("user_data", userData(c.user())));
        routes.put("api.example/user/change-pd", this::changePassword);
        routes.put("api.example/user/update-info", c -> {
            c.user().addProperty("nickname", c.p("nickname"));
            return new JsonPrimitive("");
        });
        routes.put("api.example/user/upload-register", c -> {
            c.user().addProperty("push_id", c.p("registration_id"));
            return new JsonPrimitive("");
        });
        routes.put("group.ticketing.example/user/set-phone", this::setPhone);
        routes.put("api.example/app/update", this::update);
        routes.put("group.example/city/list", c -> obj("all_city", s.seed.get("cities")));
        routes.put("group.cinema-app.example/cinema/list", c -> obj("cinema_data", cinemas(c.p("city_id"), null)));
        routes.put("group.cinema-app.example/movie/playing-cinema", c -> cinemas(c.p("city_id"), c.p("movie_id")));
        routes.put("group.example/coupon/get-list", this::myCoupons);
        routes.put("group.cinema.example/coupon/get-list-when-pay", this::payCoupons);
        routes.put("group.example/coupon/have-new-coupon", this::haveNewCoupon);
        routes.put("group.example/price/calculate", this::calculate);
        routes.put("group.example/score/exchange-list", c -> scoreItems());
        routes.put("group.example/score/exchange", this::exchange);
        routes.put("group.example/advert/get-question-answer", c -> s.seed.get("qa"));
        routes.put("group.example/goods/list", this::shopGoods);
        routes.put("group.example/goods/cinema-goods", this::cinemaGoods);
        routes.put("group.example/order/movie-ticket-orders", this::orders);
        routes.put("group.example/order/get-my-order-result", c -> order(c).deepCopy());
        routes.put("group.example/order/refund", this::refund);
    }

    JsonElement call(String hostAndPath, Call c) {
        Function<Call, JsonElement> route = routes.get(hostAndPath);
        if (route == null) throw new Fail(404, "接口不存在: " + hostAndPath, null);
        return route.apply(c);
    }

    // ---- users ----

    private JsonElement sendMessage(Call c) {
        String mobile = c.p("mobile"), type = c.p("type");
        if ((type.equals("1") || type.equals("5")) && s.users.containsKey(mobile)) throw new Fail("该手机号已注册");
        if (type.equals("4") && !mobile.equals(str(c.user(), "mobile"))) throw new Fail("手机号与当前账号不一致");
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " type " + type + " code " + code);
        return new JsonPrimitive("");
    }

    private void checkSmsCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(s.smsCodes.get(mobile))) throw new Fail("验证码错误");
        s.smsCodes.remove(mobile);
    }

    private JsonElement register(Call c) {
        String mobile = c.p("mobile");
        if (s.users.containsKey(mobile)) throw new Fail("该手机号已注册");
        checkSmsCode(mobile, c.p("code"));
        return obj("session_id", new JsonPrimitive(s.newSession(s.newUser(mobile, c.p("password")))));
    }

    private JsonElement login(Call c) {
        String mobile = c.p("mobile");
        JsonObject user = s.users.get(mobile);
        if (user == null) throw new Fail("该手机号未注册");
        int failures = s.loginFailures.getOrDefault(mobile, 0);
        String codeUrl = "http://api.example/user/rand-code/?ukey=1&" + System.currentTimeMillis();
        if (failures >= 3) {
            if (c.p("code").isEmpty()) throw new Fail(0, "请输入验证码", codeUrl);
            if (!c.p("code").equals(s.captcha)) throw new Fail(206, "验证码错误", codeUrl);
        }
        if (!str(user, "password").equals(c.p("password"))) {
            s.loginFailures.put(mobile, ++failures);
            throw new Fail(0, "手机号或密码错误", failures >= 3 ? codeUrl : null);
        }
        s.loginFailures.remove(mobile);
        s.captcha = null;
        return obj("session_id", new JsonPrimitive(s.newSession(user)));
    }

    private JsonElement changePassword(Call c) {
        JsonObject user = c.user();
        if (!str(user, "password").equals(c.p("old_password"))) throw new Fail("原密码错误");
        user.addProperty("password", c.p("new_password"));
        s.sessions.values().removeIf(u -> u == user);
        return obj("session_id", new JsonPrimitive(s.newSession(user)));
    }

    private JsonElement setPhone(Call c) {
        JsonObject user = c.user();
        String mobile = c.p("mobile");
        if (c.p("type").equals("2")) {
            if (!mobile.equals(str(user, "mobile"))) throw new Fail("手机号与当前账号不一致");
            checkSmsCode(mobile, c.p("code"));
        } else {
            if (s.users.containsKey(mobile)) throw new Fail("该手机号已注册");
            checkSmsCode(mobile, c.p("code"));
            s.users.remove(str(user, "mobile"));
            s.users.put(mobile, user);
            user.addProperty("mobile", mobile);
        }
        return new JsonPrimitive("");
    }

    private JsonObject userData(JsonObject u) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"user_id", "mobile"}) d.add(k, u.get(k));
        d.addProperty("nickname", URLEncoder.encode(str(u, "nickname"), StandardCharsets.UTF_8));
        d.addProperty("head_img", "http://img.example/avatar/" + str(u, "user_id") + ".png");
        d.addProperty("user_type", "1");
        d.addProperty("gender", "0");
        d.addProperty("birthday", "");
        d.addProperty("blance", "0.00");
        d.addProperty("coupon_num", String.valueOf(coupons(u, "1").size()));
        d.addProperty("card_num", "0");
        d.addProperty("city", "");
        d.addProperty("address", "");
        d.addProperty("latitudes", 0);
        d.addProperty("longitudes", 0);
        int noPay = 0;
        for (JsonElement o : u.getAsJsonArray("orders")) if (str(o.getAsJsonObject(), "order_status").equals("3")) noPay++;
        d.addProperty("no_pay_order", String.valueOf(noPay));
        d.addProperty("no_comment_order", "0");
        return d;
    }

    private JsonElement update(Call c) {
        JsonObject app = s.seed.getAsJsonObject("app");
        JsonObject info = new JsonObject();
        info.addProperty("current_version_status", "1");
        if (compareVersions(str(app, "version"), c.p("ver")) > 0) {
            for (String k : new String[]{"version", "size", "url", "desc"}) info.add(k, app.get(k));
        } else {
            info.addProperty("version", c.p("ver"));
        }
        return info;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- cities, cinemas ----

    private JsonArray cinemas(String cityId, String movieId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("cinemas")) {
            JsonObject cinema = e.getAsJsonObject();
            if (!str(cinema, "city_id").equals(cityId)) continue;
            if (movieId != null && findShow(str(cinema, "id"), movieId) == null) continue;
            out.add(cinema.deepCopy());
        }
        return out;
    }

    private JsonObject findShow(String cinemaId, String movieId) {
        for (JsonElement e : s.seed.getAsJsonArray("shows")) {
            JsonObject show = e.getAsJsonObject();
            if (str(show, "cinema_id").equals(cinemaId) && str(show, "movie_id").equals(movieId)) return show;
        }
        return null;
    }

    // ---- coupons ----

    /** The user's coupons with this effective status ("1" unused, "2" expired, "3" used), newest first. */
    private List<JsonObject> coupons(JsonObject user, String status) {
        List<JsonObject> out = new ArrayList<>();
        String now = CinemaServer.now(0);
        JsonArray all = user.getAsJsonArray("coupons");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject().deepCopy();
            if (str(c, "status").equals("1") && str(c, "validate_date_end").compareTo(now) < 0) c.addProperty("status", "2");
            if (str(c, "status").equals(status)) out.add(c);
        }
        return out;
    }

    private JsonElement myCoupons(Call c) {
        JsonObject user = c.user();
        JsonObject data = new JsonObject();
        String[][] groups = {{"1", "unused"}, {"3", "used"}, {"2", "expired"}};
        for (String[] g : groups) {
            List<JsonObject> list = c.p("status").equals("4") || c.p("status").equals(g[0]) ? coupons(user, g[0]) : new ArrayList<>();
            for (JsonObject coupon : list) coupon.addProperty("can_use", g[0].equals("1") ? "1" : "0");
            JsonObject group = page(list, c.page(), "lists");
            group.addProperty("total_num", String.valueOf(list.size()));
            data.add(g[1], group);
        }
        user.addProperty("seen_coupon", newestCouponId(user));
        return data;
    }

    private JsonElement payCoupons(Call c) {
        List<JsonObject> list = coupons(c.user(), "1");
        BigDecimal total = money(c.p("total_price"));
        for (JsonObject coupon : list) {
            boolean ok = !str(coupon, "coupon_type").equals("2") || total.compareTo(money(str(coupon, "condition_price"))) >= 0;
            coupon.addProperty("can_use", ok ? "1" : "0");
        }
        JsonObject data = page(list, c.page(), "lists");
        data.addProperty("total_num", String.valueOf(list.size()));
        return data;
    }

    private int newestCouponId(JsonObject user) {
        int newest = 0;
        for (JsonObject coupon : coupons(user, "1")) newest = Math.max(newest, num(str(coupon, "id")));
        return newest;
    }

    private JsonElement haveNewCoupon(Call c) {
        JsonObject user = c.user();
        int newest = newestCouponId(user);
        return obj("have_new_coupon", new JsonPrimitive(newest > user.get("seen_coupon").getAsInt() ? String.valueOf(newest) : "0"));
    }

    /** Prices a show's seats plus goods, less the chosen coupons' subsidy. */
    private JsonElement calculate(Call c) {
        JsonObject user = c.user();
        JsonObject show = null;
        for (JsonElement e : s.seed.getAsJsonArray("shows")) if (str(e.getAsJsonObject(), "id").equals(c.p("show_id"))) show = e.getAsJsonObject();
        if (show == null) throw new Fail("场次不存在");
        int seats = c.p("seat_ids").isEmpty() ? 0 : c.p("seat_ids").split(",").length;
        if (seats == 0) throw new Fail("请选择座位");
        boolean member = !c.p("card_id").isEmpty();
        BigDecimal seatPrice = money(str(show, "price"));
        BigDecimal tickets = seatPrice.multiply(BigDecimal.valueOf(seats));
        BigDecimal service = money(str(show, "service_fee")).multiply(BigDecimal.valueOf(seats));
        BigDecimal handle = money(str(show, "handle_fee")).multiply(BigDecimal.valueOf(seats));
        BigDecimal goods = BigDecimal.ZERO;
        for (String item : c.p("goods_info").split(",")) {
            if (item.isEmpty()) continue;
            String[] idNum = item.split(":");
            JsonObject g = null;
            for (JsonElement e : s.seed.getAsJsonArray("goods")) if (str(e.getAsJsonObject(), "id").equals(idNum[0])) g = e.getAsJsonObject();
            if (g == null) throw new Fail("卖品不存在");
            goods = goods.add(money(str(g, member ? "member_price" : "price")).multiply(BigDecimal.valueOf(idNum.length > 1 ? num(idNum[1]) : 1)));
        }
        BigDecimal subsidy = BigDecimal.ZERO;
        int vouchers = 0, discounts = 0;
        List<JsonObject> unused = coupons(user, "1");
        // 活动券按 id (coupon_ids), 线下券按券号 coupon_num (coupon_codes)
        List<String[]> named = new ArrayList<>();
        for (String id : c.p("coupon_ids").split(",")) if (!id.isEmpty()) named.add(new String[]{"id", id});
        for (String code : c.p("coupon_codes").split(",")) if (!code.isEmpty()) named.add(new String[]{"coupon_num", code});
        for (String[] key : named) {
            JsonObject coupon = null;
            for (JsonObject u : unused) if (str(u, key[0]).equals(key[1])) coupon = u;
            if (coupon == null) throw new Fail(key[0].equals("id") ? "优惠券不可用" : "券号" + key[1] + "无效或已使用");
            if (str(coupon, "coupon_type").equals("1")) {
                if (++vouchers > seats) throw new Fail("兑换券数量不能超过座位数");
                subsidy = subsidy.add(seatPrice.subtract(money(str(coupon, "replace_price"))).max(BigDecimal.ZERO));
            } else {
                if (++discounts > 1) throw new Fail("直减券不可叠加使用");
                if (tickets.compareTo(money(str(coupon, "condition_price"))) < 0) throw new Fail("未满足优惠券使用条件");
                subsidy = subsidy.add(money(str(coupon, "constant_price")));
            }
        }
        subsidy = subsidy.min(tickets);
        BigDecimal ticketsLessSubsidy = tickets.subtract(subsidy);
        JsonObject price = new JsonObject();
        price.addProperty("total_price", fmt(ticketsLessSubsidy.add(service).add(handle).add(goods)));
        price.addProperty("ticket_price_and_coupon_subsidy", fmt(ticketsLessSubsidy));
        price.addProperty("goods_price", fmt(goods));
        price.addProperty("handle_fee", fmt(handle));
        price.addProperty("total_service_fee", fmt(service));
        price.addProperty("coupon_total_subsidy", fmt(subsidy));
        price.addProperty("coupon_type", vouchers + discounts > 0 ? 1 : 0);
        price.addProperty("promo_id", "0");
        price.addProperty("subsidy_type", "0");
        price.addProperty("show_can_use", "1");
        price.addProperty("can_buy_with_online_pay", "1");
        price.addProperty("recharge", "0");
        price.addProperty("warning", "");
        price.addProperty("member_promo_warning", "");
        JsonObject seat = new JsonObject();
        seat.addProperty("seat_name", str(show, "hall_name"));
        seat.addProperty("seat_count", String.valueOf(seats));
        seat.addProperty("seat_price", fmt(seatPrice));
        seat.addProperty("area_total_service_fee", fmt(service));
        JsonArray seatList = new JsonArray();
        seatList.add(seat);
        price.add("seats", seatList);
        JsonObject data = obj("price", price);
        data.addProperty("warning", "");
        return data;
    }

    // ---- points ----

    private JsonArray scoreItems() {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("score_items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.remove("coupon");
            out.add(item);
        }
        return out;
    }

    private JsonElement exchange(Call c) {
        JsonObject user = c.user();
        JsonArray items = s.seed.getAsJsonArray("score_items");
        JsonObject item = c.p("id").isEmpty() ? items.get(0).getAsJsonObject() : null;   // the placeholder items (DataHelper.getScores) have no id
        for (JsonElement e : items) if (str(e.getAsJsonObject(), "id").equals(c.p("id"))) item = e.getAsJsonObject();
        if (item == null) throw new Fail("兑换项目不存在");
        int points = user.get("points").getAsInt(), cost = num(str(item, "score"));
        if (points < cost) throw new Fail("积分不足");
        user.addProperty("points", points - cost);
        JsonObject fields = item.getAsJsonObject("coupon").deepCopy();
        fields.addProperty("coupon_info", str(item, "details"));
        JsonObject data = obj("coupon_id", new JsonPrimitive(s.issueCoupon(user, fields)));
        data.addProperty("score", String.valueOf(points - cost));
        return data;
    }

    // ---- goods ----

    private List<JsonObject> goodsOf(String cinemaId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("goods")) if (str(e.getAsJsonObject(), "cinema_id").equals(cinemaId)) out.add(e.getAsJsonObject());
        return out;
    }

    private String typeName(String typeId) {
        for (JsonElement e : s.seed.getAsJsonArray("goods_types")) if (str(e.getAsJsonObject(), "id").equals(typeId)) return str(e.getAsJsonObject(), "name");
        return "";
    }

    private JsonElement shopGoods(Call c) {
        List<JsonObject> goods = new ArrayList<>();
        Map<String, Integer> typeCounts = new HashMap<>();
        for (JsonObject g : goodsOf(c.p("cinema_id"))) {
            JsonObject f = new JsonObject();
            for (String k : new String[]{"id", "name", "price", "intro", "inventory"}) f.add(k, g.get(k));
            f.addProperty("promo_price", str(g, "price"));
            f.addProperty("pic", "http://img.example/goods/" + str(g, "id") + ".png");
            f.addProperty("over_inventory_sell_flag", 0);
            f.addProperty("cinema_goods_type_id", str(g, "type_id"));
            f.addProperty("type_name", typeName(str(g, "type_id")));
            f.addProperty("is_hot_goods", "0");
            f.addProperty("is_promo", "0");
            f.add("additional_goods", new JsonArray());
            goods.add(f);
            typeCounts.merge(str(g, "type_id"), 1, Integer::sum);
        }
        JsonObject list = page(goods, c.page(), "good");
        list.addProperty("count", String.valueOf(goods.size()));
        JsonArray types = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("goods_types")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (!typeCounts.containsKey(str(t, "id"))) continue;
            t.addProperty("num", typeCounts.get(str(t, "id")));
            t.addProperty("icon", "http://img.example/goods-type/" + str(t, "id") + ".png");
            types.add(t);
        }
        JsonObject data = obj("list", list);
        data.add("type", types);
        return data;
    }

    private JsonElement cinemaGoods(Call c) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : goodsOf(c.p("cinema_id"))) {
            JsonObject m = new JsonObject();
            m.addProperty("goods_id", num(str(g, "id")));
            m.addProperty("goods_name", str(g, "name"));
            m.addProperty("goods_alias", str(g, "name"));
            m.addProperty("goods_content", str(g, "intro"));
            m.addProperty("goods_price", str(g, "price"));
            m.addProperty("goods_original_price", str(g, "price"));
            m.addProperty("goods_pic_url", "http://img.example/goods/" + str(g, "id") + ".png");
            m.addProperty("goods_inventory", str(g, "inventory"));
            m.addProperty("over_inventory_sell_flag", "0");
            m.addProperty("member_price", str(g, "member_price"));
            m.addProperty("nonmember_price", str(g, "price"));
            m.addProperty("promo_msg_member", "");
            m.addProperty("promo_msg_nonmember", "");
            m.add("additional_goods", new JsonArray());
            goods.add(m);
        }
        return page(goods, c.page(), "goods_data");
    }

    // ---- orders ----

    private JsonElement orders(Call c) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray all = c.user().getAsJsonArray("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (c.p("status").isEmpty() || c.p("status").equals("0") || c.p("status").equals(str(o, "order_status"))) list.add(o.deepCopy());
        }
        return page(list, c.page(), "order_data");
    }

    private JsonObject order(Call c) {
        for (JsonElement e : c.user().getAsJsonArray("orders")) if (str(e.getAsJsonObject(), "order_num").equals(c.p("order_num"))) return e.getAsJsonObject();
        throw new Fail("订单不存在");
    }

    private JsonElement refund(Call c) {
        JsonObject o = order(c);
        JsonObject settings = o.getAsJsonObject("refund_settings");
        if (settings == null || !str(settings, "order_can_refund").equals("1") || !str(o, "order_status").equals("1")) throw new Fail("该订单不支持退票");
        o.addProperty("order_status", "7");
        settings.addProperty("order_can_refund", "0");
        settings.addProperty("refund_message", "退款成功");
        return new JsonPrimitive("");
    }

    // ---- helpers ----

    private static JsonObject page(List<JsonObject> items, int page, String key) {
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) slice.add(items.get(i));
        JsonObject o = obj(key, slice);
        o.addProperty("total_page", String.valueOf((items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return o;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
