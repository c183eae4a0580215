/*
 * Every HTTP request and every call() runs dispatch while holding this object's monitor, so the
 * maps of shops, sessions, login tickets, SMS codes, uploads and join events need no further
 * locking. Dispatch answers the upload, APK, QR, agreement and join-form routes directly and hands
 * other paths to api, which turns a Shop.Fail into a success-false envelope whose data is null or
 * the message, depending on the route. A successful User/CheckLogin answers a ticket, and dispatch
 * then creates a cookie session bound to that ticket's account. Later routes find the merchant
 * from that session, from call()'s account, or, for account routes without a session, from the
 * path. Member/Add and Member/ReadCard long-poll through wait(), which releases the monitor so a
 * join POST can append an event and wake them with notifyAll; stop() also notifies, so waiting
 * polls end early.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static stubserver.Shop.check;
import static stubserver.Shop.map;
import static stubserver.Shop.obj;
import static stubserver.Shop.ok;
import static stubserver.Shop.parse;
import static stubserver.Shop.str;
import static stubserver.Shop.trim;

/**
 * Stand-in backend for tests and the start (not the real server): the app's backend routes on the
 * JDK's HTTP server, data in memory. The app reaches it through the JVM's proxy settings, so it answers by
 * path whatever host a request names. Besides the API it serves the member join page (/join/{account}, the
 * target of the member QR), the QR PNGs, uploaded images, the APK of a newer version and the agreement page.
 * SMS codes are printed on the console instead of being sent.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String LOGIN_LOST = "登录已失效，请重新登录";
    private static final String COOKIE = "QKDSID";
    private static final long POLL_MILLIS = 8000;
    /** Routes whose data is not a String: a failure carries no data (the app would not parse a text there). */
    private static final Set<String> OBJECT_ROUTES = new HashSet<>(Arrays.asList("usermanage/getdefaultstatistic",
            "member/querymemberlist", "member/querymember", "member/edit", "tag/querytags", "tag/queryrecordtags",
            "ecoupon/querycouponlist", "ecoupon/querycoupon", "ecoupon/sendcoupon", "ecoupon/querymembercouponlist",
            "ecoupon/analysis", "checkout/consume", "statistics/consumerecords", "statistics/consumedetails",
            "statistics/consumestatistic", "settings/getparameters", "settings/getmemberright"));
    /** Routes whose path ends with the merchant's account: the identity when there is no session. */
    private static final Set<String> ACCOUNT_ROUTES = new HashSet<>(Arrays.asList("usermanage/getdefaultstatistic",
            "usermanage/edituserinfo", "usermanage/changepassword", "tag/edittags", "member/getaddmemberqrpath",
            "ecoupon/querycouponlist", "settings/getparameters"));

    private final HttpServer server;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Shop> shops = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), tickets = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsExpiry = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String[]> events = new ArrayList<>(); // account, member guid, "new"/"known"; seq = index + 1
    private int latestCode = 1, fileSeq;
    private String latestName = "1.0";
    private boolean stopped;

    private static class Reply {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String cookie;

        Reply(String type, byte[] body) {
            if (type != null) {
                this.type = type;
            }
            this.body = body;
        }
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 on a free port. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub server on 127.0.0.1:" + start().port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The version that VersionCheck.ashx knows; answers an APK address to any older app. */
    public synchronized void setLatestVersion(int versionCode, String versionName) {
        latestCode = versionCode;
        latestName = versionName;
    }

    /**
     * Runs one request as the merchant (as if logged in, without HTTP) and answers the reply's body; lets
     * a test read state back or set it up, e.g. call("13800000000", "GET", "Member/QueryMember/G", null).
     */
    public String call(String account, String method, String pathAndQuery, String body) {
        String[] pq = pathAndQuery.split("\\?", 2);
        try {
            synchronized (this) {
                return new String(dispatch(method, pq[0], query(pq.length > 1 ? pq[1] : null), body == null ? "" : body,
                        "qkd.example", null, account).body, StandardCharsets.UTF_8);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String sid = null;
            for (String line : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
                for (String c : line.split(";")) {
                    if (c.trim().startsWith(COOKIE + "=")) {
                        sid = c.trim().substring(COOKIE.length() + 1);
                    }
                }
            }
            Reply r;
            synchronized (this) {
                r = dispatch(ex.getRequestMethod(), uri.getPath(), query(uri.getRawQuery()), body,
                        host == null ? "127.0.0.1:" + port() : host, sid, null);
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            if (r.cookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.cookie);
            }
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        } catch (InterruptedException e) {
            ex.sendResponseHeaders(503, -1);
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(String method, String path, Map<String, String> q, String body, String host, String sid,
                           String asAccount) throws InterruptedException {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/+");
        String first = seg[0].toLowerCase(Locale.ROOT), key = first + "/" + (seg.length > 1 ? seg[1].toLowerCase(Locale.ROOT) : "");
        String arg = seg.length > 2 ? String.join("/", Arrays.copyOfRange(seg, 2, seg.length)) : "";
        switch (first) {
            case "uploads":
            case "download":
                byte[] file = first.equals("uploads") ? files.get(seg.length > 1 ? seg[1] : "")
                        : key.equals("download/qkd-" + latestCode + ".apk") ? ("qkd " + latestName).getBytes(StandardCharsets.UTF_8) : null;
                return file == null ? notFound() : new Reply(first.equals("download") ? "application/vnd.android.package-archive" : imageType(file), file);
            case "qr":
                Shop qs = shops.get(seg.length > 1 ? seg[1].replaceAll("(?i)\\.png$", "") : "");
                return qs == null ? notFound() : new Reply("image/png", qr("http://" + host + "/join/" + qs.account));
            case "agreement":
                return new Reply("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>服务协议</title></head><body>"
                        + "<h3>钱客多服务协议</h3><p>1. 本服务为商户提供会员管理、优惠券、收款记账与统计功能。</p>"
                        + "<p>2. 商户应妥善保管账号与密码，因账号保管不当造成的损失由商户自行承担。</p>"
                        + "<p>3. 商户录入的会员与交易数据仅用于向商户本人提供服务。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            case "join":
                Shop js = shops.get(seg.length > 1 ? seg[1] : "");
                if (js == null) {
                    return notFound();
                }
                if (!method.equalsIgnoreCase("POST")) {
                    return new Reply("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>加入会员</title></head><body>"
                            + "<h3>加入" + js.info.get("businessname") + "的会员</h3><form method=\"post\">"
                            + "<p>姓名 <input name=\"truename\"></p><p>手机 <input name=\"mobile\"></p>"
                            + "<p>性别 <select name=\"sex\"><option value=\"1\">男</option><option value=\"2\">女</option></select></p>"
                            + "<p>生日 <input name=\"birthday\" placeholder=\"1990-1-1\"></p><button>提交</button></form></body></html>")
                            .getBytes(StandardCharsets.UTF_8));
                }
                break;
            default:
        }
        Map<String, Object> env;
        try {
            env = api(key, arg, q, body, host, sid, asAccount);
        } catch (Shop.Fail f) {
            env = map("success", false, "message", f.getMessage(), "data", OBJECT_ROUTES.contains(key) ? null : f.getMessage());
        }
        if (env == null) {
            return notFound();
        }
        Reply r = new Reply(null, GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        if (key.equals("user/checklogin") && Boolean.TRUE.equals(env.get("success"))) {
            String id = token();
            sessions.put(id, tickets.get((String) env.get("data")));
            r.cookie = COOKIE + "=" + id + "; Path=/; HttpOnly";
        }
        return r;
    }

    private Map<String, Object> api(String key, String arg, Map<String, String> q, String body, String host, String sid,
                                    String asAccount) throws InterruptedException {
        JsonObject o = obj(parse(body));
        if (key.startsWith("user/")) {
            String phone = trim(str(o, "account"));
            phone = phone == null || phone.isEmpty() ? (arg.isEmpty() ? body.trim() : arg) : phone;
            Shop s = shops.get(phone);
            switch (key) {
                case "user/checklogin":
                    check(s != null, "账号不存在");
                    String ticket = str(o, "loginticket");
                    if (ticket == null || ticket.isEmpty() || !phone.equals(tickets.get(ticket))) {
                        check(s.password.equals(str(o, "password")), "账号或密码错误");
                        ticket = token();
                        tickets.put(ticket, phone);
                    }
                    return ok("登录成功", ticket);
                case "user/getsmscheckcode":
                    check(phone.matches("1\\d{10}"), "请输入正确的手机号码");
                    String code = String.format("%06d", random.nextInt(1000000));
                    smsCodes.put(phone, code);
                    smsExpiry.put(phone, System.currentTimeMillis() + 600000);
                    System.out.println("[stub server] SMS code for " + phone + ": " + code);
                    return ok("验证码已发送", "验证码已发送");
                case "user/addbusiness":
                case "user/resetuserpassword":
                    boolean register = key.equals("user/addbusiness");
                    check(phone.matches("1\\d{10}"), "请输入正确的手机号码");
                    check(register ? s == null : s != null, register ? "该手机号已注册" : "账号不存在");
                    String sms = smsCodes.get(phone);
                    check(sms != null && sms.equals(trim(str(o, "smscode"))), "验证码错误");
                    check(smsExpiry.get(phone) > System.currentTimeMillis(), "验证码已过期");
                    String pw = password(str(o, "firstpassword"), str(o, "secondpassword"));
                    smsCodes.remove(phone);
                    if (register) {
                        shops.put(phone, new Shop(phone, pw));
                        return ok("注册成功", "注册成功");
                    }
                    s.password = pw;
                    tickets.values().removeIf(phone::equals);
                    return ok("密码已重置", "密码已重置");
                default:
                    return null;
            }
        }
        if (key.equals("interface/easystore")) {
            int code = Shop.dec(q.get("versioncode")).intValue();
            return code < latestCode ? ok("检测到最新版本", "http://" + host + "/download/qkd-" + latestCode + ".apk")
                    : map("success", false, "message", "已是最新版本", "data", "已是最新版本");
        }
        if (key.startsWith("join/")) {
            return join(shops.get(key.substring(5)), body);
        }
        String account = asAccount != null ? asAccount : sid == null ? null : sessions.get(sid);
        Shop s = shops.get(account == null && ACCOUNT_ROUTES.contains(key) ? arg : account);
        check(s != null, LOGIN_LOST);
        switch (key) {
            case "usermanage/changepassword":
                check(s.password.equals(trim(str(o, "oldpassword"))), "原密码错误");
                String pw = password(trim(str(o, "firstpassword")), trim(str(o, "secondpassword")));
                check(!pw.equals(s.password), "新密码不能与原密码相同");
                s.password = pw;
                tickets.values().removeIf(s.account::equals);
                return ok("修改成功", "修改成功");
            case "member/getaddmemberqrpath":
                return ok("http://" + host + "/qr/" + s.account + ".png");
            case "member/add":
            case "member/readcard":
                return poll(s, arg.isEmpty() ? body.trim() : arg, key.equals("member/add"));
            case "settings/upload":
                return upload(o, body, host);
            default:
                return s.api(key, arg, q, body);
        }
    }

    private static String password(String first, String second) {
        check(first != null && first.equals(second), "两次输入的密码不一致");
        check(first.length() >= 6 && first.length() < 16, "密码长度应为6-15位");
        return first;
    }

    /** A customer's name and mobile from the join page: the member with that mobile, or a new one. */
    private Map<String, Object> join(Shop s, String body) {
        check(s != null, "商户不存在");
        Map<String, String> f = new HashMap<>();
        if (body.trim().startsWith("{")) {
            obj(parse(body)).entrySet().forEach(e -> f.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : ""));
        } else {
            f.putAll(query(body));
        }
        String name = f.getOrDefault("truename", f.getOrDefault("name", "")).trim(), mobile = f.getOrDefault("mobile", "").trim();
        check(!name.isEmpty(), "请输入姓名");
        check(mobile.matches("1\\d{10}"), "请输入正确的手机号码");
        Shop.Member m = s.byMobile(mobile);
        boolean known = m != null;
        if (!known) {
            String birthday = f.getOrDefault("birthday", f.getOrDefault("birthtime", "")).trim();
            m = s.addMember(name, mobile, "2".equals(f.get("sex")) || "女".equals(f.get("sex")) ? 2 : 1,
                    Shop.date(birthday) == null ? "" : birthday.split(":")[0] + ":0");
        }
        events.add(new String[]{s.account, m.guid, known ? "known" : "new"});
        notifyAll();
        return ok(known ? "欢迎回来" : "会员注册成功", m.guid);
    }

    /**
     * Long-poll for join events after the cursor (the number after the key's last comma; "null" = from now):
     * "GUID,seq" as soon as one comes, else after ~8 s success false with the cursor as the next key.
     */
    private Map<String, Object> poll(Shop s, String key, boolean onlyNew) throws InterruptedException {
        long cursor;
        try {
            cursor = Long.parseLong(key.substring(key.lastIndexOf(',') + 1).trim());
        } catch (NumberFormatException e) {
            cursor = events.size();
        }
        long end = System.currentTimeMillis() + POLL_MILLIS;
        while (true) {
            for (int i = (int) Math.max(0, cursor); i < events.size(); i++) {
                String[] e = events.get(i);
                if (e[0].equals(s.account) && (!onlyNew || e[2].equals("new"))) {
                    return ok("会员已加入", e[1] + "," + (i + 1));
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0 || stopped) {
                return map("success", false, "message", "等待会员扫码", "data", String.valueOf(cursor));
            }
            wait(left);
        }
    }

    /** Settings/UpLoad: the body is UploadBean's {"filename":..,"image":<Base64>} (also a bare or quoted Base64 text). */
    private Map<String, Object> upload(JsonObject o, String body, String host) {
        String name = str(o, "filename"), data = body.trim();
        for (String k : new String[]{"image", "filecontent", "file", "data"}) {
            if (str(o, k) != null) {
                data = str(o, k);
                break;
            }
        }
        if (data.startsWith("\"")) {
            data = parse(data).getAsString();
        }
        data = data.substring(data.indexOf("base64,") < 0 ? 0 : data.indexOf("base64,") + 7);
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(data.trim());
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        check(imageType(image) != null, "图片格式不正确");
        String file = ++fileSeq + "-" + (name == null ? "image" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(file, image);
        return ok("上传成功", "http://" + host + "/uploads/" + file);
    }

    private static String imageType(byte[] b) {
        return b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 ? "image/jpeg"
                : b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? "image/png" : null;
    }

    private static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply notFound() {
        Reply r = new Reply(null, GSON.toJson(map("success", false, "message", "接口不存在")).getBytes(StandardCharsets.UTF_8));
        r.code = 404;
        return r;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** Lenient query/form parsing: unencoded commas and dates pass as they are; keys lower-cased. */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String p : raw == null ? new String[0] : raw.split("&")) {
            int i = p.indexOf('=');
            String k = decode(i < 0 ? p : p.substring(0, i)).toLowerCase(Locale.ROOT);
            if (!k.isEmpty()) {
                m.put(k, i < 0 ? "" : decode(p.substring(i + 1)));
            }
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
