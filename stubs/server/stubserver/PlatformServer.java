/*
 * Stand-in for the platform server (user server and payment server) that the SDK talks to.
 * It is not the real service: a plain program that lets the SDK's code run against loopback,
 * computing each answer from the request and from what it holds in memory (accounts, tickets,
 * captchas, bean balances, orders, gift codes, uploaded logs, pay events). Notices, private
 * letters, gift activities, the accepted apps and optional seed accounts come from a JSON data
 * file (stubs/server/sample-data.json is a sample). Only the JDK is used.
 *
 * Start:  java stubs/server/stubserver/PlatformServer.java 8080 stubs/server/sample-data.json
 * In tests: PlatformServer server = PlatformServer.start(0, Paths.get("stubs/server/sample-data.json"));
 *
 * RSA keys: cp-keys.properties beside the data file (else stubs/server/cp-keys.properties, or the
 * file named by -Dstubserver.keys), with privateKey= (Base64 PKCS#8) and publicKey= (Base64 X.509).
 * Answers are signed MD5withRSA with privateKey over the UTF-8 bytes of the content string, and the
 * signature is Base64; signed requests are checked with publicKey.
 *
 * User server, base baseUrl() = http://127.0.0.1:PORT/usersdk. Every API call is a POST with form
 * parameters and the common parameters app_id, app_key, t, sk = md5(t + "YOUR_SIGN_SALT"); a
 * request whose app_id/app_key is not in the data file's "apps", or whose sk is wrong, is refused.
 * Answers: {"status": 0 or an error code below, "message": text, "data": ...}.
 * Signed requests (content = "k=v" joined by "&", keys in this order, [k] only when not empty):
 *   query_goods:     [goods_name], method, price, wares_id
 *   create_order:    amount, channel_id, cp_order_id, [cp_private_info], goods_desc, goods_id,
 *                    goods_name, method, [notify_url], user_name
 *   consumeAppBean:  amount, cp_order_id, [cp_private_info], goods_desc, goods_id, goods_name,
 *                    method, [notify_url], user_name
 *   chargeAppBean:   amount, channel_id, method, pay_source, user_name
 * Signed answers:
 *   Ware:             payable=P&price=P&waresDesc=D&waresId=I&waresName=N
 *   CreateOrderResult:        payOrderId=O&payParams=X
 *   OrderQueryResult: state=S&transactionNo=T
 * Beans: amounts are in fen, 10 fen = 1 bean (1 yuan = 10 beans); queryAppBeanCount answers beans.
 *
 * Payment server, base payBaseUrl() = http://127.0.0.1:PORT/payserver. The body is
 * params={json} as com.selrovan.pay.PayHttpClient posts it (names and values URL-encoded inside).
 *   order/query.json  params {"orderId": O}
 *       -> {"status":0,"message":"ok","data":{"orderId":O,"state":"PAID"|"UNPAID","sign":G}}
 *          G signs "orderId=O&state=S"; an unknown order answers status 7.
 *   order/event.json  params {"orderId": O, "channel": C, "event": E} -> {"status":0,"message":"ok"}
 *   h5pay.html?orderId=O (GET): the page a WX_MWEB payParams URL points at.
 * Orders from create_order and chargeAppBean stay UNPAID until a test calls markOrderPaid; a paid
 * charge order adds its amount to the user's balance.
 *
 * Data file (JSON object; every list optional):
 *   "apps":       [{"app_id", "app_key", "package_name" (optional, checked by cpapp/verify.json),
 *                   "force_authentication" (answered as isForceAuthentication)}]
 *   "accounts":   [{"user_name", "email", "phone", "password" (plain), "nick_name", "account_property", "beans"}]
 *   "notices":    [{"nid", "title", "content"}]                 the highest nid is the newest
 *   "letters":    [{"mid", "subtitle", "content", "sublink", "user_name" (optional: only for that user)}]
 *   "activities": [{"id", "title", "content", "actType", "startTime", "endTime" (epoch ms, 0 = open),
 *                   "package_name" (optional), "codes": ["CODE", ...]}]   one code per user, in order
 *
 * Tickets: each account has one, answered with the account. user/changepassword.json answers a new
 * ticket and the one the account had before stays valid too; user/resetpassword.json replaces it.
 *
 * Status codes: 1 bad parameter, 2 app check failed (app_key/sk), 3 invalid ticket, 4 wrong
 * captcha, 5 already in use, 6 wrong login or password, 7 not found, 8 balance too low,
 * 9 bad signature.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public final class PlatformServer {

    /** The salt of BaseRequest.createSign and ParamBuilder. */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    /** The key of DesCipher. */
    static final String DES_KEY = "YOUR_DES_KEY";
    static final String USER_PREFIX = "/usersdk/";
    static final String PAY_PREFIX = "/payserver/";

    static final int OK = 0;
    static final int BAD_PARAM = 1;
    static final int BAD_APP = 2;
    static final int BAD_TICKET = 3;
    static final int BAD_CAPTCHA = 4;
    static final int IN_USE = 5;
    static final int BAD_LOGIN = 6;
    static final int NOT_FOUND = 7;
    static final int LOW_BALANCE = 8;
    static final int BAD_SIGN = 9;

    private final HttpServer http;
    private final ExecutorService executor;
    private final PrivateKey privateKey;
    private final PublicKey publicKey;
    private final List<Map<String, Object>> apps;
    private final List<Map<String, Object>> notices;
    private final List<Map<String, Object>> letters;
    private final List<Activity> activities = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tickets = new HashMap<>();
    private final Map<String, String[]> captchas = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> logs = new ArrayList<>();
    private final List<String> payEvents = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;
    private int nextOrderNo = 1;

    static final class User {
        int id;
        String userName;
        String nickName;
        String email = "";
        String phone = "";
        String password;
        String ticket;
        int property;
        String name = "";
        String idcard = "";
        long fen;
        final Set<String> imeis = new LinkedHashSet<>();
    }

    static final class Order {
        String id;
        String kind;
        String userName;
        long amount;
        String state;
    }

    static final class Activity {
        long id;
        String title;
        String content;
        int actType;
        long startTime;
        long endTime;
        String packageName;
        List<String> codes = new ArrayList<>();
        final Map<Integer, Integer> granted = new HashMap<>();
    }

    static final class Reply {
        final int httpCode;
        final String contentType;
        final byte[] body;
        final String note;

        Reply(int httpCode, String contentType, byte[] body, String note) {
            this.httpCode = httpCode;
            this.contentType = contentType;
            this.body = body;
            this.note = note;
        }
    }

    @SuppressWarnings("unchecked")
    private PlatformServer(int port, Path dataFile) throws Exception {
        Path keyFile = dataFile.toAbsolutePath().resolveSibling("cp-keys.properties");
        Properties keys = Files.exists(keyFile) ? loadKeys(keyFile) : cpKeys();
        KeyFactory factory = KeyFactory.getInstance("RSA");
        privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(keys.getProperty("privateKey").trim())));
        publicKey = factory.generatePublic(new X509EncodedKeySpec(
                Base64.getMimeDecoder().decode(keys.getProperty("publicKey").trim())));

        Map<String, Object> data = (Map<String, Object>) Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8));
        apps = list(data.get("apps"));
        notices = list(data.get("notices"));
        letters = list(data.get("letters"));
        for (Map<String, Object> a : list(data.get("activities"))) {
            Activity act = new Activity();
            act.id = num(a, "id", 0);
            act.title = str(a, "title");
            act.content = str(a, "content");
            act.actType = (int) num(a, "actType", 1);
            act.startTime = num(a, "startTime", 0);
            act.endTime = num(a, "endTime", 0);
            act.packageName = str(a, "package_name");
            for (Object code : (List<Object>) a.getOrDefault("codes", List.of())) {
                act.codes.add(String.valueOf(code));
            }
            activities.add(act);
        }
        for (Map<String, Object> a : list(data.get("accounts"))) {
            User u = newUser(emptyToNull(str(a, "user_name")), str(a, "nick_name"));
            u.email = str(a, "email");
            u.phone = str(a, "phone");
            u.password = emptyToNull(str(a, "password"));
            u.property = (int) num(a, "account_property", 0);
            u.fen = num(a, "beans", 0) * 10;
        }

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-platform-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- public API -------------------------------------------------------------------------

    /** Starts the stand-in on 127.0.0.1:port (0 picks a free port), with content from dataFile. */
    public static PlatformServer start(int port, Path dataFile) {
        try {
            return new PlatformServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user server's base address, e.g. http://127.0.0.1:PORT/usersdk. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/usersdk";
    }

    /** The payment server's base address, e.g. http://127.0.0.1:PORT/payserver. */
    public String payBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/payserver";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The key pair file: -Dstubserver.keys, else stubs/server/cp-keys.properties (from the working directory). */
    public static Properties cpKeys() {
        return loadKeys(Paths.get(System.getProperty("stubserver.keys", "stubs/server/cp-keys.properties")));
    }

    /** Test hook: the last code "sent" to receiver, or null. */
    public synchronized String lastCaptcha(String receiver) {
        String[] entry = captchas.get(receiver);
        return entry == null ? null : entry[1];
    }

    /** Test hook: marks an order paid; a charge order adds its amount (fen / 10 beans) to the balance. */
    public synchronized void markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no such order: " + orderId);
        }
        if (!"PAID".equals(order.state)) {
            order.state = "PAID";
            if ("charge".equals(order.kind)) {
                users.get(order.userName).fen += order.amount;
            }
        }
    }

    /** Test hook: sets a user's bean balance. */
    public synchronized void setBeans(String userName, int beans) {
        User u = users.get(userName);
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + userName);
        }
        u.fen = beans * 10L;
    }

    /**
     * Test hook: registers an account (userName null: one is made up; email, phone may be null)
     * with a plain-text password (null: none), and answers its ticket.
     */
    public synchronized String registerAccount(String userName, String email, String phone, String password) {
        if (findByLogin(email) != null || findByLogin(phone) != null) {
            throw new IllegalArgumentException("e-mail or phone already in use");
        }
        User u = newUser(userName, email != null ? email : phone);
        u.email = email == null ? "" : email;
        u.phone = phone == null ? "" : phone;
        u.password = password;
        return u.ticket;
    }

    /** Test hook: the uploaded logs (bussiness.json), oldest first. */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    /** Test hook: the reported pay events as "orderId|channel|event", oldest first. */
    public synchronized List<String> payEvents() {
        return new ArrayList<>(payEvents);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/sample-data.json");
        PlatformServer server = start(port, dataFile);
        System.out.println("[stub] user server:    " + server.baseUrl());
        System.out.println("[stub] payment server: " + server.payBaseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            synchronized (this) {
                reply = route(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), "500");
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " " + path + " -> " + reply.note);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.httpCode, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex, String path) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + http.getAddress().getPort();
        }
        boolean post = "POST".equals(ex.getRequestMethod());
        if (path.startsWith(USER_PREFIX + "avatar/") && path.endsWith(".png")) {
            String id = path.substring((USER_PREFIX + "avatar/").length(), path.length() - 4);
            return new Reply(200, "image/png", avatarPng(id.hashCode()), "png");
        }
        if (path.equals(PAY_PREFIX + "h5pay.html")) {
            String orderId = form(ex.getRequestURI().getRawQuery()).getOrDefault("orderId", "");
            String link = "weixin://wap/pay?orderId=" + URLEncoder.encode(orderId, StandardCharsets.UTF_8);
            String html = "<html><body><p>Stand-in WeChat H5 pay page for order " + orderId.replace("<", "&lt;")
                    + "</p><a href=\"" + link + "\">pay</a><script>window.location.href=\"" + link + "\";</script></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), "html");
        }
        if (!post || !(path.startsWith(USER_PREFIX) || path.startsWith(PAY_PREFIX))) {
            return json(404, fail(404, "no such path: " + path));
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.startsWith(PAY_PREFIX)) {
            Map<String, Object> answer = payServer(path.substring(PAY_PREFIX.length()), payParams(body));
            return answer == null ? json(404, fail(404, "no such path: " + path)) : json(200, answer);
        }
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(body));
        Map<String, Object> app = null;
        for (Map<String, Object> a : apps) {
            if (str(a, "app_id").equals(p.get("app_id"))) {
                app = a;
            }
        }
        if (app == null || !str(app, "app_key").equals(p.get("app_key"))) {
            return json(200, fail(BAD_APP, "unknown app_id or app_key"));
        }
        String t = p.getOrDefault("t", "");
        if (t.isEmpty() || !md5(t + SIGN_SALT).equalsIgnoreCase(p.getOrDefault("sk", ""))) {
            return json(200, fail(BAD_APP, "bad sk"));
        }
        Map<String, Object> answer = userServer(path.substring(USER_PREFIX.length()), p, app, host);
        return json(answer == null ? 404 : 200, answer == null ? fail(404, "no such path: " + path) : answer);
    }

    private static Reply json(int httpCode, Map<String, Object> answer) {
        return new Reply(httpCode, "application/json; charset=utf-8",
                Json.write(answer).getBytes(StandardCharsets.UTF_8), "status " + answer.get("status"));
    }

    /** Form parameters of a query string or an x-www-form-urlencoded body. */
    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** params={json} with URL-encoded names and values inside, as PayHttpClient sends it. */
    @SuppressWarnings("unchecked")
    static Map<String, String> payParams(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = body.startsWith("params=") ? body.substring("params=".length()).trim() : body.trim();
        if (!raw.startsWith("{")) {
            raw = URLDecoder.decode(raw, StandardCharsets.UTF_8);
        }
        if (raw.startsWith("{")) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(raw)).entrySet()) {
                map.put(URLDecoder.decode(e.getKey(), StandardCharsets.UTF_8),
                        URLDecoder.decode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    // ---- user server ------------------------------------------------------------------------

    private Map<String, Object> userServer(String path, Map<String, String> p, Map<String, Object> app, String host) {
        String ticket = p.getOrDefault("ticket", "");
        User u = tickets.get(ticket);
        switch (path) {
            case "captcha/send.json": {
                String receiver = p.getOrDefault("receiver", "");
                if (receiver.isEmpty()) {
                    return fail(BAD_PARAM, "receiver is empty");
                }
                String code = String.format("%04d", random.nextInt(10000));
                captchas.put(receiver, new String[]{p.getOrDefault("type", ""), code});
                System.out.println("[stub] captcha for " + receiver + " (type " + p.get("type")
                        + ", msg_type " + p.get("msg_type") + "): " + code);
                return ok(null);
            }
            case "captcha/verify.json": {
                String[] entry = captchas.get(p.getOrDefault("receiver", ""));
                if (entry == null || !entry[0].equals(p.get("type")) || !entry[1].equals(p.get("code"))) {
                    return fail(BAD_CAPTCHA, "wrong captcha");
                }
                return ok(null);
            }
            case "user/emailregister.json": {
                String email = p.getOrDefault("email", "");
                String password = desDecrypt(p.get("password"));
                if (!email.contains("@") || password == null || password.isEmpty()) {
                    return fail(BAD_PARAM, "bad email or password");
                }
                if (findByLogin(email) != null) {
                    return fail(IN_USE, "email already registered");
                }
                User created = newUser(null, p.getOrDefault("nick_name", email));
                created.email = email;
                created.password = password;
                return ok(account(created, app, host));
            }
            case "user/login.json": {
                String login = p.getOrDefault("login", "");
                if (!login.isEmpty()) {
                    u = findByLogin(login);
                    String password = desDecrypt(p.get("password"));
                    if (u == null || u.password == null || !u.password.equals(password)) {
                        return fail(BAD_LOGIN, "wrong account or password");
                    }
                } else if (u == null) {
                    return fail(BAD_TICKET, "invalid ticket");
                }
                if (!p.getOrDefault("imei", "").isEmpty()) {
                    u.imeis.add(p.get("imei"));
                }
                return ok(account(u, app, host));
            }
            case "user/fast_login.json": {
                String phone = p.getOrDefault("phone", "");
                if (phone.isEmpty() || !useCaptcha(phone, p.get("code"))) {
                    return fail(BAD_CAPTCHA, "wrong captcha");
                }
                u = findByLogin(phone);
                if (u == null) {
                    u = newUser(null, phone);
                    u.phone = phone;
                    u.property = 1;
                }
                return ok(account(u, app, host));
            }
            case "user/resetpassword.json": {
                String login = p.getOrDefault("login", "");
                String password = desDecrypt(p.get("password"));
                u = findByLogin(login);
                if (u == null) {
                    return fail(NOT_FOUND, "no such account");
                }
                if (password == null || password.isEmpty()) {
                    return fail(BAD_PARAM, "bad password");
                }
                if (!useCaptcha(login, p.get("code"))) {
                    return fail(BAD_CAPTCHA, "wrong captcha");
                }
                u.password = password;
                u.property = 0;
                newTicket(u);
                return ok(account(u, app, host));
            }
            case "user/changepassword.json": {
                u = findByLogin(p.getOrDefault("login", ""));
                String password = desDecrypt(p.get("password"));
                String newPassword = desDecrypt(p.get("new_password"));
                if (u == null || u.password == null || !u.password.equals(password)) {
                    return fail(BAD_LOGIN, "wrong account or password");
                }
                if (newPassword == null || newPassword.isEmpty()) {
                    return fail(BAD_PARAM, "bad new password");
                }
                u.password = newPassword;
                String oldTicket = u.ticket;
                newTicket(u);
                tickets.put(oldTicket, u);
                return ok(account(u, app, host));
            }
            case "cpapp/verify.json": {
                String packageName = p.getOrDefault("package_name", "");
                String expected = str(app, "package_name");
                if (packageName.isEmpty() || !(expected.isEmpty() || expected.equals(packageName))) {
                    return fail(NOT_FOUND, "package " + packageName + " is not registered for this app");
                }
                return ok(null);
            }
            case "bussiness.json": {
                if (!p.containsKey("log")) {
                    return fail(BAD_PARAM, "log is missing");
                }
                logs.add(p.get("log"));
                return ok(null);
            }
            case "cpapp/pay.json":
                return pay(p, host);
            case "app/bean.json":
                return bean(p, host);
            default:
                break;
        }
        if (u == null) {
            boolean known = List.of("user/setpassword.json", "user/phonebinding.json", "user/emailbinding.json",
                    "user/fill_realinfo.json", "user/vice_account_get.json", "cpapp/notice/latest.json",
                    "sdkuser/message/latest.json", "activity/list.json", "activity/getcode.json").contains(path);
            return known ? fail(BAD_TICKET, "invalid ticket") : null;
        }
        switch (path) {
            case "user/setpassword.json": {
                String clientTime = p.getOrDefault("clientTime", "");
                // ParamBuilder: md5 of the TreeMap entries "clientTime=..ticket=.." plus the salt
                if (!md5("clientTime=" + clientTime + "ticket=" + ticket + SIGN_SALT).equalsIgnoreCase(p.getOrDefault("sig", ""))) {
                    return fail(BAD_SIGN, "bad sig");
                }
                String password = desDecrypt(p.get("password"));
                if (password == null || password.isEmpty()) {
                    return fail(BAD_PARAM, "bad password");
                }
                u.password = password;
                u.property = 0;
                return ok(account(u, app, host));
            }
            case "user/phonebinding.json":
            case "user/emailbinding.json": {
                boolean phone = path.equals("user/phonebinding.json");
                String receiver = p.getOrDefault(phone ? "phone" : "email", "");
                User other = findByLogin(receiver);
                if (other != null && other != u) {
                    return fail(IN_USE, receiver + " is bound to another account");
                }
                if (receiver.isEmpty() || !useCaptcha(receiver, p.get("code"))) {
                    return fail(BAD_CAPTCHA, "wrong captcha");
                }
                if (phone) {
                    u.phone = receiver;
                } else {
                    u.email = receiver;
                }
                if (u.property == 2) {
                    u.property = 0;
                }
                return ok(account(u, app, host));
            }
            case "user/fill_realinfo.json": {
                String name = p.getOrDefault("name", "").trim();
                String idcard = p.getOrDefault("idcard", "").trim();
                String phone = p.getOrDefault("phone", "").trim();
                if (name.isEmpty() || !idcard.matches("\\d{15}|\\d{17}[\\dXx]")) {
                    return fail(BAD_PARAM, "bad name or idcard");
                }
                if (u.phone.isEmpty()) {
                    User other = findByLogin(phone);
                    if (phone.isEmpty() || (other != null && other != u)) {
                        return fail(IN_USE, "bad phone or phone bound to another account");
                    }
                    u.phone = phone;
                }
                u.name = name;
                u.idcard = idcard;
                return ok(account(u, app, host));
            }
            case "user/vice_account_get.json": {
                List<Object> list = new ArrayList<>();
                for (User other : users.values()) {
                    if (other == u || !Collections.disjoint(other.imeis, u.imeis)) {
                        list.add(account(other, app, host));
                    }
                }
                return ok(map("list", list));
            }
            case "cpapp/notice/latest.json": {
                Map<String, Object> newest = null;
                for (Map<String, Object> n : notices) {
                    if (newest == null || num(n, "nid", 0) > num(newest, "nid", 0)) {
                        newest = n;
                    }
                }
                return ok(newest == null ? map() : map("nid", num(newest, "nid", 0),
                        "title", str(newest, "title"), "content", str(newest, "content")));
            }
            case "sdkuser/message/latest.json": {
                Map<String, Object> newest = null;
                for (Map<String, Object> m : letters) {
                    String to = str(m, "user_name");
                    if ((to.isEmpty() || to.equals(u.userName))
                            && (newest == null || num(m, "mid", 0) > num(newest, "mid", 0))) {
                        newest = m;
                    }
                }
                return ok(newest == null ? map() : map("mid", num(newest, "mid", 0), "subtitle", str(newest, "subtitle"),
                        "content", str(newest, "content"), "sublink", str(newest, "sublink")));
            }
            case "activity/list.json": {
                String packageName = p.getOrDefault("package_name", "");
                int start = Math.max(0, toInt(p.get("start"), 0));
                int size = Math.max(0, toInt(p.get("size"), 20));
                List<Activity> matching = new ArrayList<>();
                for (Activity a : activities) {
                    if (a.packageName.isEmpty() || a.packageName.equals(packageName)) {
                        matching.add(a);
                    }
                }
                List<Object> page = new ArrayList<>();
                for (int i = start; i < matching.size() && i < start + size; i++) {
                    Activity a = matching.get(i);
                    Integer index = a.granted.get(u.id);
                    page.add(map("id", a.id, "title", a.title, "content", a.content, "actType", a.actType,
                            "status", status(a), "startTime", a.startTime, "endTime", a.endTime,
                            "leftCount", a.codes.size() - a.granted.size(),
                            "code", index == null ? "" : a.codes.get(index),
                            "codeId", index == null ? 0 : index + 1,
                            "grantUserId", index == null ? 0 : u.id));
                }
                return ok(map("size", page.size(), "start", start, "end", start + page.size(), "list", page));
            }
            case "activity/getcode.json": {
                long id = toInt(p.get("activity_id"), -1);
                Activity a = null;
                for (Activity each : activities) {
                    if (each.id == id && (each.packageName.isEmpty() || each.packageName.equals(p.get("package_name")))) {
                        a = each;
                    }
                }
                if (a == null) {
                    return fail(NOT_FOUND, "no such activity");
                }
                Integer index = a.granted.get(u.id);
                String message = "ok";
                if (index != null) {
                    message = "you already have a code";
                } else if (status(a) == -1) {
                    message = "the activity has not started";
                } else if (status(a) != 0) {
                    message = "no codes left";
                } else {
                    index = a.granted.size();
                    a.granted.put(u.id, index);
                }
                boolean fresh = "ok".equals(message);
                return ok(map("resultid", fresh ? 0 : -1, "code", index == null ? "" : a.codes.get(index),
                        "message", message, "activityId", a.id, "codeId", index == null ? 0 : index + 1,
                        "grantUserId", index == null ? 0 : u.id));
            }
            default:
                return null;
        }
    }

    /** -1 not started, 1 ended or no codes left, 0 open. */
    private static int status(Activity a) {
        long now = System.currentTimeMillis();
        if (a.startTime > 0 && now < a.startTime) {
            return -1;
        }
        if ((a.endTime > 0 && now > a.endTime) || a.granted.size() >= a.codes.size()) {
            return 1;
        }
        return 0;
    }

    private Map<String, Object> pay(Map<String, String> p, String host) {
        String method = p.getOrDefault("method", "");
        if (method.equals("query_goods")) {
            if (!verify(p, "?goods_name", "method", "price", "wares_id")) {
                return fail(BAD_SIGN, "bad sign");
            }
            int price = toInt(p.get("price"), -1);
            int waresId = toInt(p.get("wares_id"), -1);
            if (price <= 0 || waresId < 0) {
                return fail(BAD_PARAM, "bad price or wares_id");
            }
            String name = p.getOrDefault("goods_name", "");
            if (name.isEmpty()) {
                name = "Ware " + waresId;
            }
            String sign = sign("payable=" + price + "&price=" + price + "&waresDesc=" + name
                    + "&waresId=" + waresId + "&waresName=" + name);
            return ok(map("waresId", waresId, "waresName", name, "waresDesc", name, "price", price,
                    "payable", price, "sign", sign));
        }
        if (method.equals("create_order")) {
            if (!verify(p, "amount", "channel_id", "cp_order_id", "?cp_private_info", "goods_desc", "goods_id",
                    "goods_name", "method", "?notify_url", "user_name")) {
                return fail(BAD_SIGN, "bad sign");
            }
            return newOrder("goods", p, host);
        }
        return fail(BAD_PARAM, "unknown method " + method);
    }

    private Map<String, Object> bean(Map<String, String> p, String host) {
        String method = p.getOrDefault("method", "");
        User u = users.get(p.getOrDefault("user_name", ""));
        if (method.equals("queryAppBeanCount")) {
            return u == null ? fail(NOT_FOUND, "no such user") : ok(u.fen / 10.0);
        }
        if (method.equals("chargeAppBean")) {
            if (!verify(p, "amount", "channel_id", "method", "pay_source", "user_name")) {
                return fail(BAD_SIGN, "bad sign");
            }
            return newOrder("charge", p, host);
        }
        if (method.equals("consumeAppBean")) {
            if (!verify(p, "amount", "cp_order_id", "?cp_private_info", "goods_desc", "goods_id", "goods_name",
                    "method", "?notify_url", "user_name")) {
                return fail(BAD_SIGN, "bad sign");
            }
            int amount = toInt(p.get("amount"), -1);
            if (u == null || amount <= 0) {
                return fail(u == null ? NOT_FOUND : BAD_PARAM, u == null ? "no such user" : "bad amount");
            }
            if (u.fen < amount) {
                return fail(LOW_BALANCE, "not enough beans");
            }
            u.fen -= amount;
            Order order = addOrder("bean", u, amount);
            order.state = "PAID";
            return ok(map("transactionNo", order.id, "state", order.state,
                    "sign", sign("state=" + order.state + "&transactionNo=" + order.id)));
        }
        return fail(BAD_PARAM, "unknown method " + method);
    }

    /** An unpaid order answered as a CreateOrderResult. */
    private Map<String, Object> newOrder(String kind, Map<String, String> p, String host) {
        User u = users.get(p.getOrDefault("user_name", ""));
        int amount = toInt(p.get("amount"), -1);
        String channel = p.getOrDefault("channel_id", "");
        if (u == null) {
            return fail(NOT_FOUND, "no such user");
        }
        if (amount <= 0 || channel.isEmpty()) {
            return fail(BAD_PARAM, "bad amount or channel_id");
        }
        Order order = addOrder(kind, u, amount);
        String subject = "charge".equals(kind) ? (amount / 10.0) + " beans" : p.getOrDefault("goods_name", "");
        String payParams = "WX_MWEB".equals(channel)
                ? "http://" + host + PAY_PREFIX + "h5pay.html?orderId=" + order.id
                : "out_trade_no=" + order.id + "&total_amount=" + String.format("%d.%02d", amount / 100, amount % 100)
                + "&subject=" + subject;
        return ok(map("payOrderId", order.id, "payParams", payParams,
                "sign", sign("payOrderId=" + order.id + "&payParams=" + payParams)));
    }

    private Order addOrder(String kind, User u, long amount) {
        Order order = new Order();
        order.id = String.format("PO%08d", nextOrderNo++);
        order.kind = kind;
        order.userName = u.userName;
        order.amount = amount;
        order.state = "UNPAID";
        orders.put(order.id, order);
        return order;
    }

    // ---- payment server ---------------------------------------------------------------------

    private Map<String, Object> payServer(String path, Map<String, String> p) {
        String orderId = p.getOrDefault("orderId", "");
        if (path.equals("order/query.json")) {
            Order order = orders.get(orderId);
            if (order == null) {
                return fail(NOT_FOUND, "no such order");
            }
            return ok(map("orderId", order.id, "state", order.state,
                    "sign", sign("orderId=" + order.id + "&state=" + order.state)));
        }
        if (path.equals("order/event.json")) {
            payEvents.add(orderId + "|" + p.getOrDefault("channel", "") + "|" + p.getOrDefault("event", ""));
            return ok(null);
        }
        return null;
    }

    // ---- accounts ---------------------------------------------------------------------------

    private User newUser(String userName, String nickName) {
        User u = new User();
        u.id = nextUserId++;
        u.userName = userName != null ? userName : "user" + u.id;
        if (users.containsKey(u.userName)) {
            throw new IllegalArgumentException("user name taken: " + u.userName);
        }
        u.nickName = nickName == null || nickName.isEmpty() ? u.userName : nickName;
        users.put(u.userName, u);
        newTicket(u);
        return u;
    }

    private void newTicket(User u) {
        tickets.remove(u.ticket);
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        u.ticket = sb.toString();
        tickets.put(u.ticket, u);
    }

    /** By user name, e-mail or phone. */
    private User findByLogin(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (login.equals(u.userName) || login.equals(u.email) || login.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** Checks the code sent to receiver (any type) and uses it up. */
    private boolean useCaptcha(String receiver, String code) {
        String[] entry = captchas.get(receiver);
        if (entry == null || !entry[1].equals(code)) {
            return false;
        }
        captchas.remove(receiver);
        return true;
    }

    /** The keys Account.parseJson reads. */
    private Map<String, Object> account(User u, Map<String, Object> app, String host) {
        return map("user_id", u.id, "user_name", u.userName, "nick_name", u.nickName, "phone", u.phone,
                "avatar_url", "http://" + host + USER_PREFIX + "avatar/" + u.id + ".png", "ticket", u.ticket,
                "account_type", "YYH_ACCOUNT", "account_property", u.property,
                "isForceAuthentication", Boolean.TRUE.equals(app.get("force_authentication")),
                "name", u.name, "age", age(u.idcard), "idcard", u.idcard);
    }

    static int age(String idcard) {
        try {
            String birth = idcard.length() == 18 ? idcard.substring(6, 14) : "19" + idcard.substring(6, 12);
            return Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A 48x48 two-colour PNG, colours from seed. */
    static byte[] avatarPng(int seed) throws IOException {
        int size = 48;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int back = 0x404040 | (seed * 0x9E3779B1 & 0xBFBFBF);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2;
                int dy = y - size / 2;
                image.setRGB(x, y, dx * dx + dy * dy < size * size / 9 ? 0xFFFFFF : back);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- crypto -----------------------------------------------------------------------------

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DesCipher.decrypt: DES (ECB, PKCS5) over Base64; null when it does not decrypt. */
    static String desDecrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String sign(String content) {
        try {
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks p's sign over "k=v&k=v" of keys in order; a "?key" is left out when empty, a missing key reads "null". */
    private boolean verify(Map<String, String> p, String... keys) {
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            boolean optional = key.startsWith("?");
            String name = optional ? key.substring(1) : key;
            String value = p.get(name);
            if (optional && (value == null || value.isEmpty())) {
                continue;
            }
            content.append(content.length() == 0 ? "" : "&").append(name).append('=').append(value);
        }
        try {
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(publicKey);
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getMimeDecoder().decode(p.getOrDefault("sign", "")));
        } catch (Exception e) {
            return false;
        }
    }

    static Properties loadKeys(Path file) {
        Properties keys = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            keys.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return keys;
    }

    // ---- small helpers ----------------------------------------------------------------------

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = map("status", OK, "message", "ok");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> fail(int status, String message) {
        return map("status", status, "message", message);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<>() : (List<Map<String, Object>>) value;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? "" : String.valueOf(v);
    }

    static long num(Map<String, Object> m, String key, long def) {
        Object v = m.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? def : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int toInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    /** A minimal JSON reader (objects, arrays, strings, numbers, true, false, null) and writer. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.skipSpace();
            if (json.i != text.length()) {
                throw json.error("trailing text");
            }
            return value;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at " + i);
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private void expect(char c) {
            skipSpace();
            if (i >= s.length() || s.charAt(i) != c) {
                throw error("expected '" + c + "'");
            }
            i++;
        }

        private Object value() {
            skipSpace();
            if (i >= s.length()) {
                throw error("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skipSpace();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    skipSpace();
                    String key = string();
                    expect(':');
                    m.put(key, value());
                    skipSpace();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') {
                    throw error("expected '}'");
                }
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skipSpace();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    skipSpace();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') {
                    throw error("expected ']'");
                }
                return l;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            if (number.isEmpty()) {
                throw error("unexpected character");
            }
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            if (s.charAt(i) != '"') {
                throw error("expected string");
            }
            i++;
            StringBuilder sb = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            i++;
            return sb.toString();
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    sb.append(sep);
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    sep = ",";
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    sb.append(sep);
                    write(o, sb);
                    sep = ",";
                }
                sb.append(']');
            } else if (v instanceof String) {
                sb.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            } else {
                sb.append(v);
            }
        }
    }
}
