// Stand-in for the app's backend server: an in-memory HTTP server on 127.0.0.1 answering the app's api/member/... form posts with the {"code","msg","result"} envelope, plus api/control/... paths that play the shop, courier and platform.
package com.dalvirex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String[] SERVICE_NAMES = {"", "同城快递", "同城代购", "同城代驾", "同城服务"};
    /** Control-path order states: title, log content, userType (1 user, 2 shop, 3 courier). */
    static final Map<String, String[]> STATES = new HashMap<>();
    static {
        STATES.put("0", new String[]{"待支付", "请在提交订单15分钟内完成支付", "1"});
        STATES.put("1", new String[]{"订单已支付", "等待商家接单", "1"});
        STATES.put("2", new String[]{"商家已接单", "商家正在为您准备商品", "2"});
        STATES.put("3", new String[]{"商家拒绝接单", "商家已拒绝接单", "2"});
        STATES.put("4", new String[]{"配送中", "配送员已取货，正在配送", "3"});
        STATES.put("5", new String[]{"订单已完成", "商品已送达", "3"});
        STATES.put("6", new String[]{"拒绝接收", "用户拒绝接收", "1"});
        STATES.put("11", new String[]{"申请退款", "已申请退款，等待处理", "1"});
        STATES.put("12", new String[]{"退款成功", "退款已退回", "2"});
        STATES.put("13", new String[]{"退款失败", "退款申请未通过", "2"});
    }

    static class Member { String uid, phone, password, name, headImage = ""; double money; }
    static class Food { String uid, name, image; double price, packingPrice; int packingAmount; }
    static class Rule { double full, cut; }
    static class Shop {
        String uid, shopName, shopImage, officeStartTime, officeEndTime, shopDesc, address, telephone, deliveryByPlatform;
        double latitude, longitude, startPrice, deliveryFee;
        Rule discount;
        List<Food> foods;
    }
    static class Seed { List<Member> members; List<Shop> shops; List<Map<String, String>> goodsTypes, driverTypes, serviceTypes; }

    /** Field names are the JSON keys of the order detail (DealdetailBean.OrderInfo). */
    static class Order {
        String orderSn, userOrderState, isComment = "0", shopUid, shopName, shopImage, contact, telephone, address, remark,
                deliveryType, payType, deliverTime, deliveryManUid, deliveryManAcceptTime, confirmTime, addTime;
        double foodAmount, packingAmount, deliveryFee, discountAmount, totalAmount;
        /** The member's receipt code image: the placeholder image under its own name. */
        String qrcodeMember;
        List<Map<String, Object>> orderItemList = new ArrayList<>(), orderActivities = new ArrayList<>();
        transient String memberUid;
        transient boolean refunded;
        transient List<Map<String, Object>> logs = new ArrayList<>();
    }

    static class Part {
        final String name, filename;
        final byte[] data;
        Part(String name, String filename, byte[] data) { this.name = name; this.filename = filename; this.data = data; }
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final HttpServer server;
    private Seed seed;
    private final Map<String, Member> tokens = new HashMap<>();
    private final Map<String, Map<String, Integer>> carts = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> addresses = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>(), complaints = new ArrayList<>(), services = new ArrayList<>();
    private final Set<String> favourites = new LinkedHashSet<>();
    private final Map<String, List<Map<String, Object>>> tracks = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int seq;

    private BackendStandIn(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving on 127.0.0.1:port (0 = a free port) with fresh seed data. */
    public static BackendStandIn start(int port) {
        try {
            return new BackendStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** Reloads the seed data and drops all state (tokens, orders, uploads, ...). */
    public synchronized void reset() {
        seed = GSON.fromJson(new String(resource("backend-data.json"), StandardCharsets.UTF_8), Seed.class);
        tokens.clear(); carts.clear(); addresses.clear(); orders.clear(); comments.clear(); complaints.clear();
        services.clear(); favourites.clear(); tracks.clear(); uploads.clear();
        seq = 0;
        byte[] png = resource("backend-placeholder.png");
        for (Shop s : seed.shops) {
            uploads.put(fileName(s.shopImage), png);
            for (Food f : s.foods) uploads.put(fileName(f.image), png);
        }
    }

    public static void main(String[] args) {
        BackendStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Backend stand-in serving at http://127.0.0.1:" + s.port() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String type = "application/json;charset=UTF-8";
            int status = 200;
            byte[] out;
            if (path.startsWith("/upload/")) {
                synchronized (this) { out = uploads.get(path.substring(8)); }
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
                if (out == null) { status = 404; out = new byte[0]; type = "text/plain"; }
            } else {
                Map<String, String> p = new HashMap<>();
                List<Part> files = new ArrayList<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                byte[] body = ex.getRequestBody().readAllBytes();
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) parseMultipart(body, ct, p, files);
                else parseForm(new String(body, StandardCharsets.UTF_8), p);
                Object answer;
                synchronized (this) { answer = answer(path.substring(1), p, files); }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits the body at the boundary; text parts become params, parts with a filename become files. */
    static void parseMultipart(byte[] body, String ct, Map<String, String> p, List<Part> files) {
        Matcher b = BOUNDARY.matcher(ct);
        if (!b.find()) return;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            Matcher f = FILENAME.matcher(part.substring(0, h));
            if (!f.find()) p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            else if (bytes.length > 0) files.add(new Part(n.group(1), f.group(1), bytes));
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> p, List<Part> files) {
        try {
            return route(path, p, files);
        } catch (Fail f) {
            return row("code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return row("code", 400, "msg", "参数错误");
        }
    }

    // ---- helpers ----

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object result) { return row("code", 200, "msg", msg, "result", result); }

    static Fail fail(String msg) { return new Fail(400, msg); }

    static String time(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    static String now() { return time("yyyy-MM-dd HH:mm:ss"); }

    static double r2(double d) { return Math.round(d * 100) / 100.0; }

    static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || "null".equals(v) ? "" : v.trim();
    }

    static double num(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String fileName(String path) { return path.substring(path.lastIndexOf('/') + 1); }

    static byte[] resource(String name) {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String store(Part f) {
        String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
        uploads.put(name, f.data);
        return "upload/" + name;
    }

    private Member me(Map<String, String> p) {
        Member m = tokens.get(str(p, "access_id"));
        if (m == null) throw new Fail(401, "请先登录");
        return m;
    }

    private Member member(String uid) {
        for (Member m : seed.members) if (m.uid.equals(uid)) return m;
        return null;
    }

    private Shop shop(String uid) {
        for (Shop s : seed.shops) if (s.uid.equals(uid)) return s;
        throw fail("商家不存在");
    }

    private Order order(Member m, String sn) {
        for (Order o : orders) if (o.orderSn.equals(sn) && (m == null || o.memberUid.equals(m.uid))) return o;
        throw fail("订单不存在");
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String uid, String what) {
        for (Map<String, Object> r : list) if (r.get("uid").equals(uid)) return r;
        throw fail(what + "不存在");
    }

    private List<Map<String, Object>> addrs(Member m) { return addresses.computeIfAbsent(m.uid, k -> new ArrayList<>()); }

    private Map<String, Integer> cart(Member m, Shop s) { return carts.computeIfAbsent(m.uid + "|" + s.uid, k -> new LinkedHashMap<>()); }

    private List<Map<String, Object>> cartList(Member m, Shop s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Food f : s.foods) {
            Integer n = cart(m, s).get(f.uid);
            if (n != null) list.add(row("foodUid", f.uid, "foodName", f.name, "foodNum", n, "foodPrice", f.price,
                    "packingAmount", n * f.packingAmount, "packingPrice", f.packingPrice));
        }
        return list;
    }

    private double cartFood(Member m, Shop s) {
        double sum = 0;
        for (Food f : s.foods) sum += f.price * cart(m, s).getOrDefault(f.uid, 0);
        return r2(sum);
    }

    static double discount(Shop s, double food) { return s.discount != null && food >= s.discount.full ? s.discount.cut : 0; }

    static void log(Order o, String title, String content, String userType) {
        o.logs.add(row("uid", o.orderSn + "-" + (o.logs.size() + 1), "title", title, "addTime", now(), "content", content, "userType", userType));
    }

    /** Balance-paid orders get their money back once (shop refused or refund accepted). */
    private void refund(Order o) {
        Member m = member(o.memberUid);
        if ("4".equals(o.payType) && !o.refunded && m != null) {
            m.money = r2(m.money + o.totalAmount);
            o.refunded = true;
        }
    }

    static <T> List<T> page(List<T> all, Map<String, String> p, int defSize) {
        int n = Math.max(1, (int) num(p.get("pageNumber"), 1)), size = Math.max(1, (int) num(p.get("pageSize"), defSize));
        int from = Math.min(all.size(), (n - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** good: average star >= 4, mid: >= 3, bad: below 3 (average of food and service stars). */
    static String kind(Map<String, Object> c) {
        double avg = ((Integer) c.get("foodStar") + (Integer) c.get("serviceStar")) / 2.0;
        return avg >= 4 ? "good" : avg >= 3 ? "mid" : "bad";
    }

    static double km(double a1, double o1, double a2, double o2) {
        double da = Math.toRadians(a2 - a1), dO = Math.toRadians(o2 - o1);
        double h = Math.pow(Math.sin(da / 2), 2) + Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.pow(Math.sin(dO / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private String typeName(List<Map<String, String>> types, Object uid) {
        for (Map<String, String> t : types) if (t.get("uid").equals(uid)) return t.get("name");
        return "";
    }

    private Map<String, Object> serviceView(Map<String, Object> s) {
        Map<String, Object> v = new LinkedHashMap<>(s);
        v.remove("memberUid");
        v.put("typeCode", s.get("type"));
        v.put("type", SERVICE_NAMES[Integer.parseInt((String) s.get("type"))]);
        v.put("typeName", v.get("type"));
        if (s.containsKey("goodsType")) v.put("goodsTypeName", typeName(seed.goodsTypes, s.get("goodsType")));
        if (s.containsKey("driverType")) v.put("driverTypeName", typeName(seed.driverTypes, s.get("driverType")));
        if (s.containsKey("serviceType")) v.put("serviceTypeName", typeName(seed.serviceTypes, s.get("serviceType")));
        return v;
    }

    private Map<String, Object> myService(Member m, String uid) {
        Map<String, Object> s = find(services, uid, "服务");
        if (!m.uid.equals(s.get("memberUid"))) throw fail("服务不存在");
        return s;
    }

    private Map<String, Object> saveService(Member m, String type, Map<String, String> p) {
        Map<String, Object> s;
        if (!str(p, "serviceUid").isEmpty()) {
            s = myService(m, str(p, "serviceUid"));
            if (!"0".equals(s.get("state"))) throw fail("当前状态不能修改");
        } else {
            s = row("uid", "hs" + (++seq), "orderSn", time("yyyyMMddHHmmss") + String.format("%04d", seq), "type", type,
                    "state", "0", "amount", 0.0, "addTime", now(), "memberUid", m.uid, "telephone", m.phone);
            services.add(s);
        }
        for (Map.Entry<String, String> e : p.entrySet())
            if (!e.getKey().equals("access_id") && !e.getKey().equals("serviceUid")) s.put(e.getKey(), e.getValue().trim());
        return ok("保存成功", s.get("uid"));
    }

    // ---- paths ----

    private Map<String, Object> route(String path, Map<String, String> p, List<Part> files) {
        switch (path) {
            case "api/member/authorize":
                for (Member m : seed.members) {
                    if (m.phone.equals(str(p, "username")) && m.password.equals(str(p, "password"))) {
                        String token = UUID.randomUUID().toString().replace("-", "");
                        tokens.put(token, m);
                        return ok("登录成功", row("access_id", token, "phone", m.phone, "money", String.valueOf(r2(m.money)), "name", m.name));
                    }
                }
                throw fail("用户名或密码错误");
            case "api/member/getMemberInfo": {
                Member m = me(p);
                return ok("成功", row("memberName", m.name, "headImage", m.headImage, "phone", m.phone, "money", String.valueOf(r2(m.money))));
            }
            case "api/member/updMemberInfo": {
                Member m = me(p);
                if (str(p, "userName").isEmpty()) throw fail("昵称不能为空");
                m.name = str(p, "userName");
                return ok("修改成功", null);
            }
            case "api/member/uploadHeadImage": {
                Member m = me(p);
                if (files.isEmpty()) throw fail("请选择图片");
                m.headImage = store(files.get(0));
                return ok("上传成功", m.headImage);
            }

            case "api/member/buy/getNearbyShops": {
                double lat = num(p.get("latitude"), 31.2304), lon = num(p.get("lontitude"), num(p.get("longitude"), 121.4737));
                List<Shop> sorted = new ArrayList<>(seed.shops);
                sorted.sort((a, b) -> Double.compare(km(lat, lon, a.latitude, a.longitude), km(lat, lon, b.latitude, b.longitude)));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Shop s : sorted) list.add(row("uid", s.uid, "shopName", s.shopName, "shopImage", s.shopImage, "startPrice", s.startPrice,
                        "deliveryFee", s.deliveryFee, "deliveryByPlatform", s.deliveryByPlatform,
                        "distance", String.format(Locale.ROOT, "%.1fkm", km(lat, lon, s.latitude, s.longitude))));
                return ok("成功", list);
            }
            case "api/member/buy/getShopFoods": {
                Shop s = shop(str(p, "shopUid"));
                JsonObject info = GSON.toJsonTree(s).getAsJsonObject();
                info.remove("foods");
                return ok("成功", row("shop", info, "foods", s.foods));
            }
            case "api/member/buy/getShopComment": {
                Shop s = shop(str(p, "shopUid"));
                String sort = str(p, "sortType");
                boolean onlyWord = "1".equals(str(p, "isOnlyWord"));
                List<Map<String, Object>> all = new ArrayList<>(), shown = new ArrayList<>();
                for (Map<String, Object> c : comments) if (s.uid.equals(c.get("shopUid"))) all.add(0, c);
                double food = 0, service = 0;
                Map<String, Integer> kinds = new HashMap<>();
                for (Map<String, Object> c : all) {
                    food += (Integer) c.get("foodStar");
                    service += (Integer) c.get("serviceStar");
                    kinds.merge(kind(c), 1, Integer::sum);
                    if ((sort.isEmpty() || sort.equals(kind(c))) && (!onlyWord || "".equals(c.get("imagePathList")))) shown.add(c);
                }
                int n = Math.max(1, all.size());
                Map<String, Object> star = row("allStar", Math.round((food + service) / 2 / n * 10) / 10.0,
                        "foodStar", Math.round(food / n * 10) / 10.0, "serviceStar", Math.round(service / n * 10) / 10.0,
                        "commentNum", all.size(), "goodNum", kinds.getOrDefault("good", 0),
                        "midNum", kinds.getOrDefault("mid", 0), "badNum", kinds.getOrDefault("bad", 0));
                return ok("成功", row("shopStar", star, "commentList", page(shown, p, 10)));
            }

            case "api/member/cart/updateCart": {
                Member m = me(p);
                Shop s = shop(str(p, "shopUid"));
                int delta = (int) num(p.get("num"), 0);
                if (delta != 0) {
                    Food food = null;
                    for (Food f : s.foods) if (f.uid.equals(str(p, "foodUid"))) food = f;
                    if (food == null) throw fail("商品不存在");
                    int n = cart(m, s).getOrDefault(food.uid, 0) + delta;
                    if (n > 0) cart(m, s).put(food.uid, n); else cart(m, s).remove(food.uid);
                }
                return ok("成功", cartList(m, s));
            }
            case "api/member/cart/getMyCartActivity": {
                Member m = me(p);
                Shop s = shop(str(p, "shopUid"));
                double food = cartFood(m, s);
                return ok("成功", row("discount", discount(s, food), "foodAmount", food));
            }

            case "api/member/address/findMyAddressList":
                return ok("成功", addrs(me(p)));
            case "api/member/address/saveAddress": {
                Member m = me(p);
                if (str(p, "address").isEmpty()) throw fail("请输入地址");
                String uid = "a" + (++seq);
                addrs(m).add(row("uid", uid, "address", str(p, "address"), "addrDetail", str(p, "addrDetail"),
                        "contact", m.name, "telephone", m.phone));
                return ok("保存成功", uid);
            }
            case "api/member/address/setDefault": {
                List<Map<String, Object>> list = addrs(me(p));
                Map<String, Object> a = find(list, str(p, "addressUid"), "地址");
                list.remove(a);
                list.add(0, a);
                return ok("设置成功", null);
            }
            case "api/member/address/deleteAddress": {
                List<Map<String, Object>> list = addrs(me(p));
                list.remove(find(list, str(p, "addressUid"), "地址"));
                return ok("删除成功", null);
            }

            case "api/member/order/saveCartOrder": {
                Member m = me(p);
                Shop s = shop(str(p, "shopUid"));
                Map<String, Object> addr = find(addrs(m), str(p, "addressUid"), "收货地址");
                List<Map<String, Object>> items = cartList(m, s);
                if (items.isEmpty()) throw fail("购物车是空的");
                Order o = new Order();
                o.foodAmount = cartFood(m, s);
                for (Map<String, Object> it : items) o.packingAmount += (Integer) it.get("packingAmount") * (Double) it.get("packingPrice");
                o.packingAmount = r2(o.packingAmount);
                if (o.foodAmount < s.startPrice) throw fail("未达到起送价￥" + s.startPrice);
                o.discountAmount = discount(s, o.foodAmount);
                if (o.discountAmount > 0) o.orderActivities.add(row("title", "满" + s.discount.full + "减" + s.discount.cut, "cutFee", o.discountAmount));
                o.deliveryFee = s.deliveryFee;
                o.totalAmount = r2(Math.max(0, o.foodAmount + o.packingAmount + o.deliveryFee - o.discountAmount));
                o.payType = str(p, "payType").isEmpty() ? "0" : str(p, "payType");
                if ("4".equals(o.payType)) {
                    if (m.money < o.totalAmount) throw fail("余额不足");
                    m.money = r2(m.money - o.totalAmount);
                }
                o.orderSn = time("yyyyMMddHHmmss") + String.format("%04d", ++seq);
                o.qrcodeMember = "upload/qr" + o.orderSn + ".png";
                uploads.put(fileName(o.qrcodeMember), resource("backend-placeholder.png"));
                o.memberUid = m.uid;
                o.shopUid = s.uid;
                o.shopName = s.shopName;
                o.shopImage = s.shopImage;
                o.contact = (String) addr.get("contact");
                o.telephone = (String) addr.get("telephone");
                o.address = addr.get("address") + " " + addr.get("addrDetail");
                o.remark = str(p, "remark");
                o.deliveryType = s.deliveryByPlatform;
                String hope = str(p, "hopeArriveTime");
                o.deliverTime = hope.isEmpty() || "0".equals(hope) ? "立即配送" : hope;
                o.addTime = now();
                o.orderItemList = items;
                o.userOrderState = "0".equals(o.payType) ? "0" : "1";
                log(o, "订单已提交", "0".equals(o.payType) ? "请在提交订单15分钟内完成支付"
                        : ("3".equals(o.payType) ? "货到付款" : "余额支付￥" + o.totalAmount) + "，等待商家接单", "1");
                orders.add(o);
                cart(m, s).clear();
                return ok("提交成功", row("orderSn", o.orderSn, "orderAmount", String.valueOf(o.totalAmount)));
            }
            case "api/member/order/getMyOrderList": {
                Member m = me(p);
                String state = str(p, "orderState");
                List<Object> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    // -1 is the orders tab, which leaves out the refund states (11-13); "11,12,13" is 我的退款.
                    boolean shown = "-1".equals(state) ? o.userOrderState.length() == 1 : Arrays.asList(state.split(",")).contains(o.userOrderState);
                    if (!o.memberUid.equals(m.uid) || !(state.isEmpty() || shown)) continue;
                    JsonObject j = GSON.toJsonTree(o).getAsJsonObject();
                    j.addProperty("orderState", o.userOrderState);
                    j.add("orderItem", j.get("orderItemList"));
                    list.add(j);
                }
                return ok("成功", page(list, p, 20));
            }
            case "api/member/order/getOrderDetail": {
                Order o = order(me(p), str(p, "orderSn"));
                return ok("成功", row("orderInfo", o, "shopInfo", row("uid", o.shopUid, "shopUid", o.shopUid, "shopName", o.shopName)));
            }
            case "api/member/order/getOrdersLog":
                return ok("成功", order(me(p), str(p, "orderSn")).logs);
            case "api/member/order/cancelOrder": {
                Order o = order(me(p), str(p, "orderSn"));
                if (!"0".equals(o.userOrderState)) throw fail("当前状态不能取消订单");
                orders.remove(o);
                return ok("取消成功", null);
            }
            case "api/member/order/applyForRefund": {
                Order o = order(me(p), str(p, "orderSn"));
                if (!"1".equals(o.userOrderState)) throw fail("当前状态不能申请退款");
                o.userOrderState = "11";
                log(o, "申请退款", "用户已申请退款，等待处理", "1");
                return ok("申请成功", null);
            }
            case "api/member/order/remindOrder": {
                Order o = order(me(p), str(p, "orderSn"));
                if (!"1".equals(o.userOrderState) && !"2".equals(o.userOrderState)) throw fail("当前状态不能催单");
                log(o, "催单", "用户催促商家尽快处理订单", "1");
                return ok("催单成功", null);
            }
            case "api/member/order/deliverSuccess": {
                Order o = order(me(p), str(p, "orderSn"));
                if (!"4".equals(o.userOrderState)) throw fail("订单不在配送中");
                o.userOrderState = "5";
                o.confirmTime = now();
                log(o, "订单已完成", "用户已确认送达", "1");
                return ok("确认成功", null);
            }
            case "api/member/order/saveComplain": {
                Member m = me(p);
                Order o = order(m, str(p, "orderSn"));
                if (str(p, "content").isEmpty()) throw fail("请输入投诉内容");
                complaints.add(row("uid", "c" + (++seq), "orderSn", o.orderSn, "memberUid", m.uid, "telephone", str(p, "telephone"),
                        "content", str(p, "content"), "addTime", now()));
                return ok("投诉成功", null);
            }
            case "api/member/order/getTrack": {
                me(p);
                String start = str(p, "startTime"), end = str(p, "endTime");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : tracks.getOrDefault(str(p, "entityName").replaceFirst("^d_", ""), new ArrayList<>())) {
                    String at = (String) t.get("time");
                    if (at.compareTo(start) >= 0 && (end.isEmpty() || at.compareTo(end) <= 0)) list.add(t);
                }
                return ok("成功", list);
            }

            case "api/member/comment/saveFoodComment": {
                Member m = me(p);
                Order o = order(m, str(p, "orderSn"));
                if (!"5".equals(o.userOrderState) && !"6".equals(o.userOrderState)) throw fail("订单未完成，不能评价");
                if (!"0".equals(o.isComment)) throw fail("该订单已评价");
                if (str(p, "content").isEmpty()) throw fail("请输入评价内容");
                List<String> images = new ArrayList<>();
                for (Part f : files) if (images.size() < 2) images.add(store(f));
                comments.add(row("uid", "cm" + (++seq), "memberName", m.name, "addTime", now(), "content", str(p, "content"),
                        "imagePathList", String.join(",", images), "foodStar", (int) num(p.get("foodStar"), 5),
                        "serviceStar", (int) num(p.get("serviceStar"), 5), "shopUid", o.shopUid, "shopName", o.shopName,
                        "orderSn", o.orderSn, "memberUid", m.uid));
                o.isComment = "1";
                return ok("评价成功", null);
            }
            case "api/member/comment/getMyComments": {
                Member m = me(p);
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> c : comments) if (m.uid.equals(c.get("memberUid"))) mine.add(0, c);
                return ok("成功", mine);
            }
            case "api/member/collect/collectShop": {
                Member m = me(p);
                String key = m.uid + "|" + shop(str(p, "shopUid")).uid;
                if (favourites.remove(key)) return ok("取消收藏", "0");
                favourites.add(key);
                return ok("收藏成功", "1");
            }
            case "api/member/collect/getMyCollectShops": {
                Member m = me(p);
                List<Object> list = new ArrayList<>();
                for (String key : favourites) {
                    if (!key.startsWith(m.uid + "|")) continue;
                    Shop s = shop(key.substring(m.uid.length() + 1));
                    list.add(0, row("uid", s.uid, "shopName", s.shopName));
                }
                return ok("成功", list);
            }

            case "api/member/homeService/getHomeServiceList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> s : services) {
                    Object tel = s.containsKey("telephoneFrom") ? s.get("telephoneFrom") : s.get("telephone");
                    list.add(0, row("uid", s.get("uid"), "telephone", tel, "type", SERVICE_NAMES[Integer.parseInt((String) s.get("type"))],
                            "addTime", s.get("addTime")));
                }
                return ok("成功", list);
            }
            case "api/member/homeService/getMyHomeServiceList": {
                Member m = me(p);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> s : services) {
                    if (m.uid.equals(s.get("memberUid"))) list.add(0, row("uid", s.get("uid"), "orderSn", s.get("orderSn"), "type", s.get("type"),
                            "typeName", SERVICE_NAMES[Integer.parseInt((String) s.get("type"))], "addTime", s.get("addTime"),
                            "state", s.get("state"), "amount", s.get("amount")));
                }
                return ok("成功", list);
            }
            case "api/member/homeService/getHomeServiceDetail":
                return ok("成功", serviceView(myService(me(p), str(p, "serviceUid"))));
            case "api/member/homeService/getGoodsType":
                return ok("成功", seed.goodsTypes);
            case "api/member/homeService/getDriverType":
                return ok("成功", seed.driverTypes);
            case "api/member/homeService/getServiceType":
                return ok("成功", seed.serviceTypes);
            case "api/member/homeService/saveHomeDelivery":
                return saveService(me(p), "1", p);
            case "api/member/homeService/saveHomeBuy":
                return saveService(me(p), "2", p);
            case "api/member/homeService/saveHomeDriver":
                return saveService(me(p), "3", p);
            case "api/member/homeService/saveHomeService":
                return saveService(me(p), "4", p);
            case "api/member/homeService/payOffLine": {
                Map<String, Object> s = myService(me(p), str(p, "serviceUid"));
                if (!"1".equals(s.get("state"))) throw fail("当前状态不能支付");
                double amount = num(p.get("totalAmount"), -1);
                if (amount < 0) throw fail("请输入正确的金额");
                s.put("paidAmount", r2(amount));
                s.put("payType", "offline");
                s.put("state", "2");
                return ok("支付成功", null);
            }
            case "api/member/homeService/deleteHomeService":
                services.remove(myService(me(p), str(p, "serviceUid")));
                return ok("删除成功", null);

            case "api/control/setOrderState": {
                Order o = order(null, str(p, "orderSn"));
                String state = str(p, "state");
                String[] st = STATES.get(state);
                if (st == null) throw fail("状态无效");
                if (!state.equals(o.userOrderState)) {
                    if ("4".equals(state)) {
                        if (!str(p, "deliveryManUid").isEmpty() || o.deliveryManUid == null)
                            o.deliveryManUid = str(p, "deliveryManUid").isEmpty() ? "c1" : str(p, "deliveryManUid");
                        o.deliveryManAcceptTime = now();
                    }
                    if ("5".equals(state)) o.confirmTime = now();
                    if ("3".equals(state) || "12".equals(state)) refund(o);
                    o.userOrderState = state;
                    log(o, st[0], st[1], st[2]);
                }
                if (!str(p, "latitude").isEmpty() && !str(p, "longitude").isEmpty() && o.deliveryManUid != null)
                    tracks.computeIfAbsent(o.deliveryManUid, k -> new ArrayList<>()).add(row("latitude", num(p.get("latitude"), 0),
                            "longitude", num(p.get("longitude"), 0), "time", now()));
                return ok("成功", row("orderSn", o.orderSn, "state", o.userOrderState, "deliveryManUid", o.deliveryManUid));
            }
            case "api/control/setServiceState": {
                Map<String, Object> s = find(services, str(p, "uid"), "服务");
                String state = str(p, "state");
                if (!state.matches("[0-3]")) throw fail("状态无效");
                if (!str(p, "amount").isEmpty()) s.put("amount", r2(num(p.get("amount"), 0)));
                s.put("state", state);
                return ok("成功", serviceView(s));
            }
            default:
                return row("code", 404, "msg", "接口不存在");
        }
    }
}
