/*
 * Stub shop backend (stand-in for the shop server that cannot be had): the in-memory store,
 * seeded from backend/shop.json, and the shop's rules on it (accounts, SMS codes, tokens, cart,
 * collects, uploads, statistics). Answers are JSON trees that ShopServer sends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Most methods run under the store's lock, refuse a request by throwing ApiError with its ret
 * code, and give each sign-in a fresh token, so any token handed out earlier for that user stops
 * passing auth.
 */
final class ShopStore {

    /** The "ret" codes, as the app's RestApiCode.createCode maps them. */
    static final int OK = 0;
    static final int FAILED = 1;
    static final int INVALID_TOKEN = 10001;
    static final int UNCOMPATIBLE = 10002;
    static final int ACCOUNT_NOT_FOUND = 10003;

    /** A refused request: its ret code and the message the app shows. */
    static final class ApiError extends RuntimeException {
        final int ret;

        ApiError(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final long SMS_TTL = 10 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    final String base;
    final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, String[]> sms = new LinkedHashMap<>(); // mobile -> {code, time}
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, JsonObject> wxTokens = new LinkedHashMap<>();
    final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
    private int nextAid = 20000;
    String currentLive;

    ShopStore(String base) {
        this.base = base;
        try (InputStream in = ShopStore.class.getResourceAsStream("shop.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/shop.json is not on the classpath");
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", base);
            data = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("tokencode", newToken());
            users.put(u.get("aid").getAsString(), u);
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("_id").getAsString(), e.getAsJsonObject());
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    synchronized JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (u.get("mobile").getAsString().equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userBy(String field, String value) {
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return null;
        }
        for (JsonObject u : users.values()) {
            if (value.equals(str(u, field))) {
                return u;
            }
        }
        return null;
    }

    /** The user the auth headers name; a missing or stale token is refused as an invalid token. */
    synchronized JsonObject auth(String account, String token) {
        JsonObject u = account == null ? null : users.get(account);
        if (account == null || token == null) {
            throw new ApiError(INVALID_TOKEN, "请先登录");
        }
        if (u == null || !token.equals(str(u, "tokencode"))) {
            throw new ApiError(INVALID_TOKEN, "登录已失效，请重新登录");
        }
        return u;
    }

    /** Like auth, but a guest (or a bad token) is just no user. */
    synchronized JsonObject authOptional(String account, String token) {
        try {
            return auth(account, token);
        } catch (ApiError e) {
            return null;
        }
    }

    private JsonObject createUser(String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("aid", String.valueOf(++nextAid));
        u.addProperty("mobile", mobile);
        u.addProperty("password", "");
        u.addProperty("nickname", "");
        u.addProperty("headimgurl", "");
        u.add("collects", new JsonArray());
        u.add("cart", new JsonObject());
        u.add("orders", new JsonObject());
        u.addProperty("news", "0");
        u.addProperty("redpacket", 1);
        u.addProperty("tokencode", newToken());
        users.put(u.get("aid").getAsString(), u);
        return u;
    }

    /** The user as the app's User model reads it (flat, with ret/msg added by the server). */
    static JsonObject userView(JsonObject u, boolean firstEnter) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"aid", "mobile", "nickname", "headimgurl", "headIdentityImgUrl", "tokencode",
                "unionid", "qq_openid", "weibo_openid"}) {
            if (u.has(f)) {
                v.add(f, u.get(f));
            }
        }
        v.addProperty("isfirstenter", firstEnter ? "1" : "0");
        v.addProperty("haspwd", str(u, "password").isEmpty() ? 0 : 1);
        return v;
    }

    private JsonObject signIn(JsonObject u, boolean created) {
        u.addProperty("tokencode", newToken());
        return userView(u, created);
    }

    synchronized JsonObject register(String mobile, String code, String password) {
        checkMobile(mobile);
        if (userByMobile(mobile) != null) {
            throw new ApiError(FAILED, "该手机号已注册，请直接登录");
        }
        useSms(mobile, code);
        JsonObject u = createUser(mobile);
        if (password != null && !password.isEmpty()) {
            u.addProperty("password", password);
        }
        return signIn(u, true);
    }

    /** SMS quick login; an unknown number gets a new account (first enter). */
    synchronized JsonObject quickLogin(String mobile, String code) {
        checkMobile(mobile);
        useSms(mobile, code);
        JsonObject u = userByMobile(mobile);
        boolean created = u == null;
        return signIn(created ? createUser(mobile) : u, created);
    }

    /** Password login. */
    synchronized JsonObject passwordLogin(String mobile, String password) {
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            throw new ApiError(ACCOUNT_NOT_FOUND, "账号不存在");
        }
        if (str(u, "password").isEmpty() || !str(u, "password").equals(password)) {
            throw new ApiError(FAILED, "账号或密码错误");
        }
        return signIn(u, false);
    }

    /** Login by a third-party id (field unionid, qq_openid or weibo_openid). */
    synchronized JsonObject ssoLogin(String field, String id) {
        JsonObject u = userBy(field, id);
        if (u == null) {
            throw new ApiError(ACCOUNT_NOT_FOUND, "账号未绑定手机号");
        }
        return signIn(u, false);
    }

    /** Binds a third-party id to a mobile checked by SMS (creating that account if new), and logs in. */
    synchronized JsonObject bindMobile(String mobile, String code, String field, String id, String nickname,
                                       String headimgurl) {
        checkMobile(mobile);
        if (id == null || id.isEmpty() || "null".equals(id)) {
            throw new ApiError(FAILED, "第三方账号信息缺失");
        }
        useSms(mobile, code);
        JsonObject u = userByMobile(mobile);
        boolean created = u == null;
        if (created) {
            u = createUser(mobile);
        }
        link(u, field, id, nickname, headimgurl);
        return signIn(u, created);
    }

    /** Binds a third-party id to the signed-in user. */
    synchronized JsonObject bindOther(JsonObject u, String field, String id, String nickname, String headimgurl) {
        if (id == null || id.isEmpty() || "null".equals(id)) {
            throw new ApiError(FAILED, "第三方账号信息缺失");
        }
        link(u, field, id, nickname, headimgurl);
        return userView(u, false);
    }

    private void link(JsonObject u, String field, String id, String nickname, String headimgurl) {
        JsonObject other = userBy(field, id);
        if (other != null && other != u) {
            throw new ApiError(FAILED, "该账号已绑定其他手机号");
        }
        u.addProperty(field, id);
        if (str(u, "nickname").isEmpty() && nickname != null && !"null".equals(nickname)) {
            u.addProperty("nickname", nickname);
        }
        if (str(u, "headimgurl").isEmpty() && headimgurl != null && !"null".equals(headimgurl)) {
            u.addProperty("headimgurl", headimgurl);
        }
    }

    synchronized JsonObject changePassword(JsonObject u, String oldpwd, String newpwd) {
        if (!str(u, "password").equals(oldpwd == null ? "" : oldpwd)) {
            throw new ApiError(FAILED, "原密码错误");
        }
        setPassword(u, newpwd);
        JsonObject v = new JsonObject();
        v.addProperty("tokencode", signIn(u, false).get("tokencode").getAsString());
        return v;
    }

    synchronized void setPassword(JsonObject u, String password) {
        if (password == null || password.length() < 6) {
            throw new ApiError(FAILED, "密码长度最少6位");
        }
        u.addProperty("password", password);
    }

    synchronized void resetPassword(String mobile, String code, String newpwd) {
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            throw new ApiError(ACCOUNT_NOT_FOUND, "该手机号未注册");
        }
        useSms(mobile, code);
        setPassword(u, newpwd);
        u.addProperty("tokencode", newToken());
    }

    synchronized JsonObject setField(JsonObject u, String field, String value, String emptyMsg) {
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(FAILED, emptyMsg);
        }
        u.addProperty(field, value.trim());
        return userView(u, false);
    }

    // ---- WeChat open API stand-in (codes come from the WeChat SDK stand-in's sign-in) -----------

    /** Swaps a sign-in code of a seeded WeChat account for an access token. */
    synchronized JsonObject wxAccessToken(String code) {
        // Unlike the WeChat OAuth endpoint, where a code can be used only once and the answer also
        // carries refresh_token and scope, a seeded code here can be swapped again and again, each
        // time for a new token, and neither refresh_token nor scope is returned.
        for (JsonElement e : data.getAsJsonArray("wechat")) {
            JsonObject account = e.getAsJsonObject();
            if (str(account, "code").equals(code)) {
                String token = newToken();
                wxTokens.put(token, account);
                JsonObject v = new JsonObject();
                v.addProperty("access_token", token);
                v.addProperty("expires_in", 7200);
                v.addProperty("openid", str(account, "openid"));
                v.addProperty("unionid", str(account, "unionid"));
                return v;
            }
        }
        throw new ApiError(40029, "invalid code");
    }

    /** The WeChat profile behind an access token. */
    synchronized JsonObject wxUserInfo(String token, String openid) {
        JsonObject account = wxTokens.get(token);
        if (account == null || !str(account, "openid").equals(openid)) {
            throw new ApiError(40001, "invalid credential, access_token is invalid");
        }
        JsonObject v = account.deepCopy();
        v.remove("code");
        return v;
    }

    // ---- SMS --------------------------------------------------------------------------------

    /** Makes a 6-digit code for mobile and prints it, as the SMS a user would read. */
    synchronized void sendSms(String mobile, String sign) {
        checkMobile(mobile);
        if (sign == null || !sign.matches("[0-9a-f]{32}")) {
            throw new ApiError(FAILED, "签名错误");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        sms.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[stub backend] SMS code for " + mobile + ": " + code);
    }

    synchronized String lastSmsCode(String mobile) {
        String[] s = sms.get(mobile);
        return s == null ? null : s[0];
    }

    private void useSms(String mobile, String code) {
        String[] s = sms.get(mobile);
        if (s == null || code == null || !s[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(s[1]) > SMS_TTL) {
            throw new ApiError(FAILED, "验证码错误或已过期");
        }
        sms.remove(mobile);
    }

    private static void checkMobile(String mobile) {
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new ApiError(FAILED, "请输入正确的手机号");
        }
    }

    // ---- goods ------------------------------------------------------------------------------

    synchronized JsonObject product(String pid) {
        JsonObject p = products.get(pid);
        if (p == null) {
            throw new ApiError(FAILED, "商品不存在");
        }
        return p;
    }

    /** The product detail; is_collected is the signed-in user's. */
    synchronized JsonObject productDetail(String pid, JsonObject user) {
        JsonObject p = product(pid).deepCopy();
        p.addProperty("stock_num", stock(p));
        p.addProperty("is_collected", user != null && contains(user.getAsJsonArray("collects"), pid));
        return p;
    }

    static int stock(JsonObject p) {
        int n = 0;
        for (JsonElement e : p.getAsJsonObject("sku").getAsJsonArray("sku_items")) {
            n += e.getAsJsonObject().get("number").getAsInt();
        }
        return n;
    }

    /** The short form used by lists, home data and live widgets. */
    synchronized JsonObject brief(String pid) {
        JsonObject p = products.get(pid);
        if (p == null) {
            return null;
        }
        JsonObject b = new JsonObject();
        b.addProperty("_id", pid);
        b.addProperty("pid", pid);
        b.addProperty("title", str(p, "title"));
        b.addProperty("detail", str(p, "detail"));
        b.addProperty("img", str(p, "img"));
        b.addProperty("price", str(p, "price"));
        b.addProperty("shopprice", str(p, "price"));
        b.addProperty("old_shopprice", str(p, "old_shopprice"));
        b.addProperty("stock", String.valueOf(stock(p)));
        return b;
    }

    synchronized JsonArray briefs(Iterable<String> pids) {
        JsonArray a = new JsonArray();
        for (String pid : pids) {
            JsonObject b = brief(pid.trim());
            if (b != null) {
                a.add(b);
            }
        }
        return a;
    }

    /** The goods list as the home screen reads it: price is the original price, shopprice the selling one. */
    synchronized JsonArray listBriefs(Iterable<String> pids) {
        JsonArray a = briefs(pids);
        for (JsonElement e : a) {
            e.getAsJsonObject().add("price", e.getAsJsonObject().get("old_shopprice"));
        }
        return a;
    }

    /** Best sellers in stock, for "guess you like". */
    synchronized JsonArray hotProducts() {
        List<JsonObject> list = new ArrayList<>(products.values());
        list.sort((a, b) -> b.get("sales").getAsInt() - a.get("sales").getAsInt());
        JsonArray a = new JsonArray();
        for (JsonObject p : list) {
            if (stock(p) > 0 && p.get("display").getAsInt() == 1) {
                a.add(productDetail(p.get("_id").getAsString(), null));
            }
        }
        return a;
    }

    /** Coupon or full-cut activities ("coupons"/"fullcuts") that apply to any of pids. */
    synchronized JsonArray activities(String kind, String pids) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject act = e.getAsJsonObject();
            for (String pid : pids.split(",")) {
                if (contains(act.getAsJsonArray("pids"), pid.trim())) {
                    JsonObject v = act.deepCopy();
                    v.remove("pids");
                    a.add(v);
                    break;
                }
            }
        }
        return a;
    }

    synchronized JsonObject feedback(String pid) {
        JsonArray list = data.getAsJsonObject("feedback").has(pid)
                ? data.getAsJsonObject("feedback").getAsJsonArray(pid) : new JsonArray();
        int sum = 0;
        for (JsonElement e : list) {
            sum += e.getAsJsonObject().get("grade").getAsInt();
        }
        JsonObject v = new JsonObject();
        v.addProperty("av_grade", list.size() == 0 ? 0 : Math.round((float) sum / list.size()));
        v.addProperty("total", list.size());
        v.add("data", list.deepCopy());
        return v;
    }

    // ---- cart and collects --------------------------------------------------------------------

    synchronized void addCart(JsonObject u, String pid, JsonArray skulist) {
        JsonObject p = product(pid);
        if (p.get("display").getAsInt() == 0) {
            throw new ApiError(FAILED, "商品已下架");
        }
        if (skulist == null || skulist.size() == 0) {
            throw new ApiError(FAILED, "请选择规格");
        }
        JsonObject cart = u.getAsJsonObject("cart");
        for (JsonElement e : skulist) {
            String skuid = str(e.getAsJsonObject(), "skuid");
            int count = e.getAsJsonObject().get("count").getAsInt();
            JsonObject sku = null;
            for (JsonElement s : p.getAsJsonObject("sku").getAsJsonArray("sku_items")) {
                if (skuid.equals(str(s.getAsJsonObject(), "sku_id"))) {
                    sku = s.getAsJsonObject();
                }
            }
            if (sku == null) {
                throw new ApiError(FAILED, "规格不存在");
            }
            int have = cart.has(skuid) ? cart.get(skuid).getAsInt() : 0;
            if (count <= 0 || have + count > sku.get("number").getAsInt()) {
                throw new ApiError(FAILED, "库存不足");
            }
            cart.addProperty(skuid, have + count);
        }
    }

    synchronized int cartCount(JsonObject u) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("cart").entrySet()) {
            n += e.getValue().getAsInt();
        }
        return n;
    }

    synchronized void collect(JsonObject u, String pid, boolean add) {
        product(pid);
        JsonArray c = u.getAsJsonArray("collects");
        boolean has = contains(c, pid);
        if (add && !has) {
            c.add(pid);
        } else if (!add) {
            if (!has) {
                throw new ApiError(FAILED, "未收藏该商品");
            }
            for (int i = c.size() - 1; i >= 0; i--) {
                if (c.get(i).getAsString().equals(pid)) {
                    c.remove(i);
                }
            }
        }
    }

    // ---- uploads, search, live, statistics ------------------------------------------------------

    synchronized String upload(byte[] bytes, String kind) {
        if (bytes.length == 0) {
            throw new ApiError(FAILED, "上传的文件为空");
        }
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "jpg"
                : bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' ? "gif" : "png";
        String fid = "upload/" + kind + "_" + (uploads.size() + 1) + "." + ext;
        uploads.put(fid, bytes);
        return fid;
    }

    /** The uploaded bytes whose fid ends the given path, or null. */
    synchronized byte[] uploaded(String path) {
        for (Map.Entry<String, byte[]> e : uploads.entrySet()) {
            int at = path.indexOf(e.getKey());
            if (at >= 0 && (at == 0 || path.charAt(at - 1) == '/')) {
                return e.getValue();
            }
        }
        return null;
    }

    synchronized JsonObject live(String id) {
        JsonObject lives = data.getAsJsonObject("lives");
        if (!lives.has(id)) {
            throw new ApiError(FAILED, "直播不存在");
        }
        currentLive = id;
        JsonObject v = lives.getAsJsonObject(id).deepCopy();
        for (JsonElement w : v.getAsJsonArray("widgets")) {
            JsonObject d = w.getAsJsonObject().getAsJsonObject("data");
            if (d.has("pids")) {
                List<String> pids = new ArrayList<>();
                for (JsonElement p : d.getAsJsonArray("pids")) {
                    pids.add(p.getAsString());
                }
                d.remove("pids");
                d.add("products", briefs(pids));
            }
        }
        return v;
    }

    /** A like in the live room adds to the shown count of the live last opened. */
    synchronized void liked() {
        if (currentLive != null) {
            JsonObject liked = data.getAsJsonObject("lives").getAsJsonObject(currentLive).getAsJsonObject("liked");
            liked.addProperty("number", liked.get("number").getAsInt() + 1);
        }
    }

    void addEvent(JsonObject event) {
        event.addProperty("received", System.currentTimeMillis());
        events.add(event);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
