// Stand-in for the taxi service's HTTP server that the app talks to (HttpRequest.basePath):
// accounts, SMS codes, orders, addresses, messages and prepay texts, kept in memory, plus a
// small driver side (driver/setOrderStatus, driver/sendMsg). Seed data: seed.json and images/.
package taxiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

public class TaxiServer {

    static final double NEAR_KM = 5.0;
    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final SecureRandom RANDOM = new SecureRandom();

    // ---- seed data (seed.json) ----
    static class Driver {
        String did, driver_name, car_code, mobile, driver_pic;
        double lat, lon, grade;
        int count;
        transient List<Double> ratings = new ArrayList<>();
    }

    static class Seed {
        List<Driver> drivers;
        List<Map<String, String>> banners, bootPics, regions;
        Map<String, String> defaultRegion, wxpay;
    }

    // ---- state ----
    static class User {
        String uid, member_id, phone, pwd, device, nickname, head_pic, lat = "", lon = "";
        Set<String> cars = new LinkedHashSet<>();
    }

    static class Addr {
        int id, type;
        String uid, city, addr, lat, lon;
    }

    static class Order {
        int id, status;
        long addTime;
        double distance, tip;
        String sn, uid, did, addrStart, addrEnd, lonlatStart, lonlatEnd, city, subscribeTime, voice,
                proType, memberId, huoType, huoWeight, huoSize;
        String amount = "0", amountTotal = "0", payStatus = "0", content = "";
    }

    static class Msg {
        int id, type;
        long addTime;
        boolean read;
        String uid, title, url, content;
    }

    static Seed seed;
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static final List<Addr> addrs = new ArrayList<>();
    static final List<Msg> msgs = new ArrayList<>();
    static final List<String[]> feedback = new ArrayList<>();
    static int nextUid = 10001, nextOrder = 1, nextAddr = 1, nextMsg = 1;

    static HttpServer server;
    static String base;
    static final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();

    static {
        routes.put("Api/getBootPic", TaxiServer::bootPic);
        routes.put("driver/getBootPic", TaxiServer::driverBootPic);
        routes.put("users/getBanner", TaxiServer::getBanner);
        routes.put("users/getVersion", TaxiServer::getVersion);
        routes.put("users/getUserRegStatus", TaxiServer::getUserRegStatus);
        routes.put("users/sendSMS", TaxiServer::sendSMS);
        routes.put("users/regist", TaxiServer::regist);
        routes.put("users/login", TaxiServer::login);
        routes.put("users/forgotPassword", TaxiServer::forgotPassword);
        routes.put("users/changePassword", TaxiServer::changePassword);
        routes.put("users/getUserInfo", TaxiServer::getUserInfo);
        routes.put("users/setUserPosition", TaxiServer::setUserPosition);
        routes.put("users/getDriverPosition", TaxiServer::getDriverPosition);
        routes.put("users/userSubmitOrder", TaxiServer::submitOrder);
        routes.put("users/getOrder", TaxiServer::getOrder);
        routes.put("users/getMineOrder", TaxiServer::getMineOrder);
        routes.put("users/confirmOrder", TaxiServer::confirmOrder);
        routes.put("users/cancelOrder", TaxiServer::cancelOrder);
        routes.put("users/commentOrder", TaxiServer::commentOrder);
        routes.put("users/addCollectCar", TaxiServer::addCollectCar);
        routes.put("users/payCash", TaxiServer::payCash);
        routes.put("users/userRefundOrder", TaxiServer::refundOrder);
        routes.put("users/getAddrbyUid", TaxiServer::getAddrbyUid);
        routes.put("users/setAddrStatus", TaxiServer::setAddrStatus);
        routes.put("users/getCollectAddr", TaxiServer::getCollectAddr);
        routes.put("users/addAddr", TaxiServer::addAddr);
        routes.put("users/getMsg", TaxiServer::getMsg);
        routes.put("users/SetMessageStatus", TaxiServer::setMessageStatus);
        routes.put("users/feedback", TaxiServer::feedback);
        routes.put("getRegionPrice", TaxiServer::getRegionPrice);
        routes.put("zc_pay_pingan/ZFBGetPrePayInfo", TaxiServer::zfbPrePay);
        routes.put("zc_pay_pingan/WXGetPrePayInfo", TaxiServer::wxPrePay);
        routes.put("driver/setOrderStatus", TaxiServer::driverSetOrderStatus);
        routes.put("driver/sendMsg", TaxiServer::driverSendMsg);
    }

    // ---- start ----
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("出租车服务已启动: " + base);
    }

    /** For tests: starts once on a free loopback port and points the app at it. */
    public static synchronized String ensureStarted() {
        if (server == null) {
            // started from a daemon thread, so the server's own thread is a daemon too and
            // does not keep the test JVM alive
            Thread starter = new Thread(() -> {
                try {
                    start(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (server == null) throw new IllegalStateException("出租车服务启动失败");
        }
        System.setProperty("wqtaxi.server", base);
        return base;
    }

    /** The last SMS code made for that phone (null when none). */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    static void start(int port) throws IOException {
        try (InputStream in = TaxiServer.class.getResourceAsStream("seed.json")) {
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", TaxiServer::exchange);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- HTTP ----
    static void exchange(HttpExchange ex) throws IOException {
        // the raw form keeps a leading "//users/..." as path (a parsed URI would take "users" as host)
        String path = ex.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", "");
        path = URLDecoder.decode(path, StandardCharsets.UTF_8).replaceAll("/+", "/").replaceFirst("^/", "");
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("images/") && !path.contains("..")) {
            try (InputStream in = TaxiServer.class.getResourceAsStream(path)) {
                body = in == null ? null : in.readAllBytes();
            }
            type = "image/png";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            Function<Map<String, String>, Object> route = routes.get(path);
            Object reply;
            if (route == null) {
                status = 404;
                reply = reply(404, "接口不存在：" + path);
            } else {
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                try {
                    synchronized (TaxiServer.class) {
                        reply = route.apply(params);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    reply = reply(500, "服务器内部错误");
                }
            }
            body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    // ---- reply helpers ----
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> reply(int code, String message) {
        return map("code", code, "message", message);
    }

    static Map<String, Object> reply(int code, String message, Object data) {
        return map("code", code, "message", message, "data", data);
    }

    static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double doubleOf(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String fmt2(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "lon,lat" → {lat, lon}, or null. */
    static double[] lonlat(String s) {
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        double lon = doubleOf(parts[0], Double.NaN), lat = doubleOf(parts[1], Double.NaN);
        return Double.isNaN(lat) || Double.isNaN(lon) ? null : new double[]{lat, lon};
    }

    static String cityKey(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    static User user(Map<String, String> params) {
        return users.get(p(params, "uid"));
    }

    static User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    static Driver driver(String did) {
        for (Driver d : seed.drivers) if (d.did.equals(did)) return d;
        return null;
    }

    static double grade(Driver d) {
        if (d.ratings.isEmpty()) return d.grade;
        double sum = 0;
        for (double r : d.ratings) sum += r;
        return sum / d.ratings.size();
    }

    /** Orders the driver has carried to the end, on top of the seed count. */
    static int count(Driver d) {
        int n = d.count;
        for (Order o : orders) if (o.did.equals(d.did) && (o.status >= 4 || o.status <= -2)) n++;
        return n;
    }

    static Order order(String idOrSn) {
        for (Order o : orders) if (String.valueOf(o.id).equals(idOrSn) || o.sn.equals(idOrSn)) return o;
        return null;
    }

    static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    static void notice(String uid, String title, String content) {
        addMsg(uid, 1, title, "", content);
    }

    static Msg addMsg(String uid, int type, String title, String url, String content) {
        Msg m = new Msg();
        m.id = nextMsg++;
        m.uid = uid;
        m.type = type;
        m.title = title;
        m.url = url;
        m.content = content;
        m.addTime = now();
        msgs.add(m);
        return m;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    // ---- pictures and settings ----
    static Object bootPic(Map<String, String> params) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> b : seed.bootPics)
            if (p(params, "type").isEmpty() || b.get("type").equals(p(params, "type")))
                data.add(map("type", "images", "path", b.get("path")));
        return data.isEmpty() ? reply(400, "暂无开屏图片", data) : reply(200, "获取成功", data);
    }

    static Object driverBootPic(Map<String, String> params) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> b : seed.bootPics)
            if (p(params, "type").isEmpty() || b.get("type").equals(p(params, "type")))
                data.add(map("path", b.get("path")));
        return data.isEmpty() ? reply(400, "暂无启动图片", data) : reply(200, "获取成功", data);
    }

    static Object getBanner(Map<String, String> params) {
        String city = cityKey(p(params, "city"));
        List<Object> data = new ArrayList<>();
        for (Map<String, String> b : seed.banners)
            if (!city.isEmpty() && cityKey(b.get("city")).equals(city))
                data.add(map("title", b.get("title"), "description", b.get("description"), "path", b.get("path")));
        return reply(200, data.isEmpty() ? "该城市暂无广告" : "获取成功", data);
    }

    static Object getVersion(Map<String, String> params) {
        String version = System.getProperty("taxiserver.version", "1.0");
        return reply(200, "获取成功", map("android", version, "androidurl", base));
    }

    static Map<String, String> region(String name) {
        for (Map<String, String> r : seed.regions)
            if (cityKey(r.get("regionName")).equals(cityKey(name))) return r;
        return null;
    }

    static Object getRegionPrice(Map<String, String> params) {
        String name = p(params, "regionName");
        if (name.isEmpty()) return map("retCode", 4000, "msg", "缺少地区名称");
        Map<String, String> r = region(name);
        Map<String, Object> m = map("retCode", 2000, "msg", r != null ? "获取成功" : "该地区按默认价格计费",
                "regionName", name);
        Map<String, String> prices = r != null ? r : seed.defaultRegion;
        for (String k : new String[]{"bunkers", "amount0", "amount1", "amount2", "amount3", "amount4"})
            m.put(k, prices.get(k));
        return m;
    }

    // ---- accounts ----
    static Object getUserRegStatus(Map<String, String> params) {
        String phone = p(params, "phone");
        if (!validPhone(phone)) return reply(400, "请输入正确的手机号");
        if (userByPhone(phone) != null) return reply(300, "该手机号已注册");
        return reply(200, "该手机号可以注册");
    }

    static Object sendSMS(Map<String, String> params) {
        String phone = p(params, "mobile");
        if (!validPhone(phone)) return reply(400, "请输入正确的手机号");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        // The code only goes to the console, not to the phone by SMS; tests read it back through
        // lastCode.
        System.out.println("[短信网关] 手机号 " + phone + " 验证码 " + code);
        return reply(200, "验证码已发送");
    }

    static Object regist(Map<String, String> params) {
        String phone = p(params, "phone"), pwd = p(params, "user_pwd"), code = p(params, "code");
        if (!validPhone(phone)) return reply(400, "请输入正确的手机号");
        if (userByPhone(phone) != null) return reply(300, "该手机号已注册");
        if (code.isEmpty() || !code.equals(codes.get(phone))) return reply(400, "验证码错误");
        if (pwd.length() < 6 || pwd.length() > 16) return reply(400, "密码长度应为6-16位");
        codes.remove(phone);
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.member_id = String.valueOf(users.size() + 1);
        u.phone = phone;
        u.pwd = pwd;
        u.device = p(params, "device_id");
        u.nickname = "用户" + phone.substring(7);
        u.head_pic = "images/head.png";
        users.put(u.uid, u);
        notice(u.uid, "注册成功", "欢迎您注册成为我们的用户，祝您出行愉快！");
        return reply(200, "注册成功", map("uid", u.uid, "member_id", u.member_id));
    }

    static Object login(Map<String, String> params) {
        User u = userByPhone(p(params, "user_name"));
        if (u == null) return reply(400, "该手机号未注册");
        if (!u.pwd.equals(p(params, "user_pwd"))) return reply(400, "密码错误");
        u.device = p(params, "device_id");
        return reply(200, "登录成功", map("uid", u.uid, "member_id", u.member_id));
    }

    static Object forgotPassword(Map<String, String> params) {
        String phone = p(params, "phone"), pwd = p(params, "user_pwd"), code = p(params, "code");
        User u = userByPhone(phone);
        if (u == null) return reply(400, "该手机号未注册");
        if (code.isEmpty() || !code.equals(codes.get(phone))) return reply(400, "验证码错误");
        if (pwd.length() < 6 || pwd.length() > 16) return reply(400, "密码长度应为6-16位");
        codes.remove(phone);
        u.pwd = pwd;
        return reply(200, "密码修改成功");
    }

    static Object changePassword(Map<String, String> params) {
        User u = user(params);
        String pwd = p(params, "new_pwd");
        if (u == null) return reply(400, "请先登录");
        if (!u.pwd.equals(p(params, "old_pwd"))) return reply(400, "原密码错误");
        if (pwd.length() < 6 || pwd.length() > 16) return reply(400, "密码长度应为6-16位");
        u.pwd = pwd;
        return reply(200, "密码修改成功");
    }

    static Object getUserInfo(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "用户不存在");
        return reply(200, "获取成功", map("uid", u.uid, "head_pic", u.head_pic, "nickname", u.nickname,
                "mobile", u.phone));
    }

    static Object setUserPosition(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        if (!p(params, "device_id").equals(u.device == null ? "" : u.device))
            return reply(401, "您的账号已在其他设备登录");
        u.lat = p(params, "lat");
        u.lon = p(params, "lon");
        return reply(200, "位置已更新");
    }

    static Object feedback(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        if (p(params, "content").isEmpty()) return reply(400, "反馈内容不能为空");
        feedback.add(new String[]{u.uid, p(params, "content"), String.valueOf(now())});
        return reply(200, "感谢您的反馈");
    }

    // ---- drivers ----
    static List<Driver> near(double lat, double lon) {
        List<Driver> list = new ArrayList<>();
        for (Driver d : seed.drivers) if (km(lat, lon, d.lat, d.lon) <= NEAR_KM) list.add(d);
        list.sort(Comparator.comparingDouble(d -> km(lat, lon, d.lat, d.lon)));
        return list;
    }

    static Object getDriverPosition(Map<String, String> params) {
        double lat = doubleOf(p(params, "lat"), Double.NaN), lon = doubleOf(p(params, "lon"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) return reply(300, "位置参数错误");
        List<Object> data = new ArrayList<>();
        for (Driver d : near(lat, lon))
            data.add(map("did", d.did, "driver_name", d.driver_name, "car_code", d.car_code,
                    "grade", String.format(Locale.ROOT, "%.1f", grade(d)), "mobile", d.mobile,
                    "driver_pic", d.driver_pic, "count", String.valueOf(count(d)),
                    "lat", String.valueOf(d.lat), "lon", String.valueOf(d.lon),
                    "distance", fmt2(km(lat, lon, d.lat, d.lon))));
        return data.isEmpty() ? reply(400, "您的附近没有车辆") : reply(200, "获取成功", data);
    }

    static Object addCollectCar(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        if (driver(p(params, "did")) == null) return reply(400, "司机不存在");
        if (!u.cars.add(p(params, "did"))) return reply(300, "您已收藏过该车辆");
        return reply(200, "收藏成功");
    }

    // ---- orders ----
    static final Map<Integer, String[]> STATUS_NOTICE = new HashMap<>();

    static {
        STATUS_NOTICE.put(0, new String[]{"订单已提交", "您的订单%s已提交，已为您分配司机%s，等待司机接单。"});
        STATUS_NOTICE.put(1, new String[]{"司机已接单", "司机%2$s已接受您的订单%1$s，正前来接您。"});
        STATUS_NOTICE.put(2, new String[]{"订单已确认", "您已确认订单%s，请耐心等待司机%s。"});
        STATUS_NOTICE.put(3, new String[]{"行程开始", "您已上车，订单%s行程开始，司机%s祝您一路平安。"});
        STATUS_NOTICE.put(4, new String[]{"行程结束", "订单%s已到达目的地，车费%3$s元，请及时支付。"});
        STATUS_NOTICE.put(5, new String[]{"支付成功", "订单%s已支付%3$s元，感谢您的乘坐。"});
        STATUS_NOTICE.put(-1, new String[]{"订单已取消", "您的订单%s已取消。"});
        STATUS_NOTICE.put(-2, new String[]{"申请退款", "订单%s已申请退款，等待司机处理。"});
        STATUS_NOTICE.put(-3, new String[]{"退款成功", "订单%s的退款已完成，退款金额%3$s元。"});
    }

    static void setStatus(Order o, int status) {
        o.status = status;
        String[] n = STATUS_NOTICE.get(status);
        notice(o.uid, n[0], String.format(n[1], o.sn, driver(o.did).driver_name, o.amountTotal));
    }

    /** One order with its driver's fields, as the order beans read it. */
    static Map<String, Object> orderMap(Order o, boolean distanceAsNumber) {
        Driver d = driver(o.did);
        User u = users.get(o.uid);
        return map("order_id", String.valueOf(o.id), "order_sn", o.sn, "status", String.valueOf(o.status),
                "addr_start", o.addrStart, "addr_end", o.addrEnd, "add_time", String.valueOf(o.addTime),
                "distance", distanceAsNumber ? (Object) (Math.round(o.distance * 100) / 100.0) : fmt2(o.distance),
                "tip", fmt2(o.tip), "order_amount", o.amount, "order_amount_total", o.amountTotal,
                "pay_status", o.payStatus, "content", o.content, "did", d.did, "driver_name", d.driver_name,
                "driver_pic", d.driver_pic, "mobile", d.mobile, "car_code", d.car_code,
                "grade", String.format(Locale.ROOT, "%.1f", grade(d)), "count", String.valueOf(count(d)),
                "nickname", u == null ? "" : u.nickname,
                "huo_type", o.huoType, "huo_weight", o.huoWeight, "huo_size", o.huoSize);
    }

    static List<Order> ordersOf(String uid) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.uid.equals(uid)) list.add(0, o);
        return list;
    }

    static Object submitOrder(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(403, "请先登录");
        for (Order o : orders)
            if (o.uid.equals(u.uid) && o.status >= 0 && o.status <= 4) return reply(409, "您有订单未处理，不能继续下单");
        double[] start = lonlat(p(params, "lonlat_start")), end = lonlat(p(params, "lonlat_end"));
        if (start == null) return reply(300, "起点位置错误");
        if (end == null) return reply(300, "终点位置错误");
        List<Driver> near = near(start[0], start[1]);
        if (near.isEmpty()) return reply(400, "您的附近没有车辆");
        Order o = new Order();
        o.id = nextOrder++;
        o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.uid = u.uid;
        o.did = near.get(0).did;
        o.addrStart = p(params, "addr_start");
        o.addrEnd = p(params, "addr_end");
        o.lonlatStart = p(params, "lonlat_start");
        o.lonlatEnd = p(params, "lonlat_end");
        o.city = p(params, "city");
        o.subscribeTime = p(params, "subscribe_time");
        o.tip = Math.max(0, doubleOf(p(params, "tip"), 0));
        o.voice = p(params, "voice");
        o.proType = p(params, "pro_type");
        o.memberId = p(params, "member_id");
        o.huoType = p(params, "huo_type");
        o.huoWeight = p(params, "huo_weight");
        o.huoSize = p(params, "huo_size");
        o.distance = km(start[0], start[1], end[0], end[1]);
        o.addTime = now();
        orders.add(o);
        setStatus(o, 0);
        return reply(200, "下单成功", map("order_id", String.valueOf(o.id)));
    }

    static Object getOrder(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        List<Object> data = new ArrayList<>();
        List<Order> mine = ordersOf(u.uid);
        if (!mine.isEmpty()) data.add(orderMap(mine.get(0), true));
        return reply(200, "获取成功", data);
    }

    static Object getMineOrder(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        List<Object> data = new ArrayList<>();
        for (Order o : page(ordersOf(u.uid), intOf(p(params, "p"), 1))) data.add(orderMap(o, false));
        return reply(200, "获取成功", data);
    }

    /** Finds the order named by order_id and checks its status is one of {@code from}. */
    static Object changeOrder(Map<String, String> params, int to, String done, String refused, int... from) {
        Order o = order(p(params, "order_id"));
        if (o == null) return reply(400, "订单不存在");
        for (int f : from) {
            if (o.status == f) {
                if (to == 5) o.payStatus = "1";
                if (to == 4) {
                    Map<String, String> r = region(o.city) != null ? region(o.city) : seed.defaultRegion;
                    o.amount = o.amountTotal = fmt2(doubleOf(r.get("amount0"), 0)
                            + doubleOf(r.get("amount1"), 0) * o.distance + o.tip);
                }
                setStatus(o, to);
                return reply(200, done);
            }
        }
        return reply(400, o.status == -1 ? "订单已取消" : refused);
    }

    static Object confirmOrder(Map<String, String> params) {
        Order o = order(p(params, "order_id"));
        if (o != null && o.status == 0) return reply(400, "司机尚未接单，请稍候");
        return changeOrder(params, 2, "订单已确认", "当前订单不能确认", 1);
    }

    static Object cancelOrder(Map<String, String> params) {
        return changeOrder(params, -1, "订单已取消", "订单已在进行中，不能取消", 0, 1, 2);
    }

    static Object payCash(Map<String, String> params) {
        return changeOrder(params, 5, "支付成功", "该订单当前不能支付", 4);
    }

    static Object refundOrder(Map<String, String> params) {
        return changeOrder(params, -2, "已申请退款", "该订单当前不能退款", 5);
    }

    static Object driverSetOrderStatus(Map<String, String> params) {
        switch (p(params, "status")) {
            case "1": return changeOrder(params, 1, "已接单", "该订单当前不能接单", 0);
            case "3": return changeOrder(params, 3, "乘客已上车", "该订单当前不能开始行程", 1, 2);
            case "4": return changeOrder(params, 4, "已到达目的地", "该订单当前不能结束行程", 3);
            case "-3": return changeOrder(params, -3, "已同意退款", "该订单没有退款申请", -2);
            default: return reply(400, "不支持的订单状态");
        }
    }

    static Object commentOrder(Map<String, String> params) {
        Order o = order(p(params, "order_id"));
        if (o == null) return reply(400, "订单不存在");
        if (!o.content.isEmpty()) return reply(300, "该订单已评价");
        String content = p(params, "content");
        if (content.isEmpty()) return reply(400, "评价内容不能为空");
        double grade = Math.max(0, Math.min(5, doubleOf(p(params, "grade"), 0)));
        o.content = content;
        driver(o.did).ratings.add(grade);
        return reply(200, "评价成功");
    }

    // ---- addresses ----
    /** GetMyAddrBean (with type) reads id and type as int; GetCollectAddr reads id as text. */
    static Map<String, Object> addrMap(Addr a, boolean withType) {
        Map<String, Object> m = map("id", withType ? (Object) a.id : String.valueOf(a.id), "city", a.city, "addr", a.addr, "lat", a.lat, "lon", a.lon);
        if (withType) m.put("type", a.type);
        return m;
    }

    static Object getAddrbyUid(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        List<Object> data = new ArrayList<>();
        for (Addr a : addrs) if (a.uid.equals(u.uid) && a.type != 0) data.add(addrMap(a, true));
        return reply(2000, "获取成功", data);
    }

    static Object setAddrStatus(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        int st = intOf(p(params, "st"), 0), id = intOf(p(params, "id"), -1);
        if (st != 1 && st != 2) return reply(400, "地址类型错误");
        Addr chosen = null;
        for (Addr a : addrs) if (a.uid.equals(u.uid) && a.id == id) chosen = a;
        if (chosen == null) return reply(400, "地址不存在");
        for (Addr a : addrs) if (a.uid.equals(u.uid) && a.type == st) a.type = 0;
        chosen.type = st;
        return reply(200, st == 1 ? "已设为家的地址" : "已设为公司地址");
    }

    static Object getCollectAddr(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        List<Object> data = new ArrayList<>();
        for (Addr a : addrs) if (a.uid.equals(u.uid)) data.add(addrMap(a, false));
        return reply(200, "获取成功", data);
    }

    static Object addAddr(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        double lat = doubleOf(p(params, "lat"), Double.NaN), lon = doubleOf(p(params, "lon"), Double.NaN);
        if (p(params, "addr").isEmpty() || Double.isNaN(lat) || Double.isNaN(lon)) return reply(400, "地址信息不完整");
        Addr a = new Addr();
        a.id = nextAddr++;
        a.uid = u.uid;
        a.city = p(params, "city");
        a.addr = p(params, "addr");
        a.lat = p(params, "lat");
        a.lon = p(params, "lon");
        addrs.add(a);
        return reply(200, "地址已保存", map("id", String.valueOf(a.id)));
    }

    // ---- messages ----
    static Object getMsg(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "请先登录");
        String type = p(params, "type");
        int page = Math.max(1, intOf(p(params, "page"), 1));
        List<Msg> mine = new ArrayList<>();
        for (Msg m : msgs)
            if (m.uid.equals(u.uid) && (type.isEmpty() || String.valueOf(m.type).equals(type))) mine.add(0, m);
        List<Object> data = new ArrayList<>();
        for (Msg m : page(mine, page))
            data.add(map("id", String.valueOf(m.id), "type", String.valueOf(m.type), "title", m.title,
                    "url", m.url, "content", m.content, "add_time", String.valueOf(m.addTime),
                    "read", m.read ? "1" : "0"));
        if (data.isEmpty() && page > 1) return reply(200, "没有更多数据了", null);
        return reply(200, "获取成功", data);
    }

    static Object setMessageStatus(Map<String, String> params) {
        for (Msg m : msgs) {
            if (String.valueOf(m.id).equals(p(params, "id"))) {
                m.read = true;
                return reply(2000, "已读");
            }
        }
        return reply(400, "消息不存在");
    }

    static Object driverSendMsg(Map<String, String> params) {
        User u = user(params);
        if (u == null) return reply(400, "用户不存在");
        if (p(params, "content").isEmpty() && p(params, "url").isEmpty()) return reply(400, "消息内容不能为空");
        String title = p(params, "title").isEmpty() ? "司机私信" : p(params, "title");
        Msg m = addMsg(u.uid, 0, title, p(params, "url"), p(params, "content"));
        return reply(200, "发送成功", map("id", String.valueOf(m.id)));
    }

    // ---- pay ----
    /** The order named by orderNumber (order_sn or order_id) if it waits for payment, else a refusal. */
    static Object payable(Map<String, String> params) {
        Order o = order(p(params, "orderNumber"));
        if (o == null) return map("retCode", "1", "msg", "订单不存在");
        if (o.status != 4) return map("retCode", "2", "msg", "该订单当前无需支付");
        return o;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static Object zfbPrePay(Map<String, String> params) {
        Object o = payable(params);
        if (!(o instanceof Order)) return o;
        Order order = (Order) o;
        String price = p(params, "price").isEmpty() ? order.amountTotal : p(params, "price");
        // The sign field carries this bare parameter text with no signature added, so it is not an
        // order string Alipay would accept.
        String text = "app_token=" + enc(p(params, "appToken")) + "&body=" + enc("出租车车费")
                + "&out_trade_no=" + enc(order.sn) + "&subject=" + enc("订单" + order.sn)
                + "&timestamp=" + now() + "&total_amount=" + enc(price);
        return map("retCode", "0", "msg", "获取成功", "sign", text);
    }

    static Object wxPrePay(Map<String, String> params) {
        Object o = payable(params);
        if (!(o instanceof Order)) return o;
        Order order = (Order) o;
        Map<String, String> req = new TreeMap<>();
        req.put("appid", seed.wxpay.get("appid"));
        req.put("partnerid", seed.wxpay.get("partnerid"));
        // The prepay id is made from the order sn here, not obtained from WeChat Pay.
        req.put("prepayid", "wx" + order.sn);
        req.put("noncestr", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        req.put("timestamp", String.valueOf(now()));
        req.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet())
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        text.append("&total_fee=").append(p(params, "price").isEmpty() ? order.amountTotal : p(params, "price"));
        Map<String, Object> m = map("retCode", "0", "msg", "获取成功");
        m.putAll(req);
        // WeChat Pay signs the sorted fields with the merchant key appended; here no key is added
        // and total_fee is hashed too.
        m.put("sign", md5(text.toString()));
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
