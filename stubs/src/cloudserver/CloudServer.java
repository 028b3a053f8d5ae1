// Stand-in for the cloud-disk server the app talks to: HTTP front, accounts and start-up.
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Usage: {@code java -cp CLASSES cloudserver.CloudServer --port 8080 --data DIR
 * [--account NAME:PASSWORD]... [--update-version V --update-apk FILE]}.
 * Listens on 127.0.0.1 only. Paths served:
 * <pre>
 * POST /vnsauth/rest/user/login       login (pwd = hex of DES with key "pdmanage")
 * POST /vnsauth/rest/version          version check
 * POST /vnsauth/rest/user/register    method= shvns_register_code / _mobile, shvns_resetpwd_code / _mobile
 * POST /vnsauth/rest/user/resetpwd    the same
 * POST /vnsapi/rest/app?method=...    the app API, see AppApi
 * POST /vnsapi/rest/report            usage logs (counted, then dropped)
 * PUT/GET /vnsapi/rest/transfer       block transfers, see Transfers
 * GET /thumb/ID, /file/ID, /apk/NAME  image, file (with Range) and update package bytes
 * </pre>
 * The data folder layout is described in Store.
 */
public final class CloudServer {
    static final int ERR_PARAM = 1001;
    static final int ERR_AUTH = 1002;
    static final int ERR_NOT_FOUND = 1003;
    static final int ERR_NAME = 1004;
    static final int ERR_SPACE = 1005;
    static final int ERR_CODE = 1006;
    static final int ERR_ACCOUNT = 1007;

    /** A refused request; becomes an error_info reply. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: the exchange, its decoded query parameters and the base URL the client used. */
    static final class Req {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final String base;

        Req(HttpExchange ex, int port) {
            this.ex = ex;
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    params.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || !host.matches("[A-Za-z0-9.\\-\\[\\]:]+")) {
                host = "127.0.0.1:" + port;
            }
            base = "http://" + host;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String name) throws ApiError {
            String v = param(name);
            if (v == null) {
                throw new ApiError(ERR_PARAM, "缺少参数" + name);
            }
            return v;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    final Store store;
    final Transfers transfers;
    final AppApi app;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> sids = new ConcurrentHashMap<>();
    private final AtomicInteger reports = new AtomicInteger();
    private volatile String updateVersion;
    private volatile File updateApk;

    private CloudServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        transfers = new Transfers(this);
        app = new AppApi(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(16);
        http.setExecutor(pool);
    }

    // ---- programmatic API

    /** Starts a server on 127.0.0.1:port (0 = any free port) keeping its data in dataDir. */
    public static CloudServer start(int port, File dataDir) throws IOException {
        CloudServer s = new CloudServer(port, dataDir);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Creates the account, or sets its password if it exists. */
    public void addAccount(String name, String password) throws IOException {
        synchronized (store) {
            Store.User u = store.user(name);
            if (u == null) {
                store.createUser(name, password);
            } else {
                store.set(u, "password", password);
            }
        }
    }

    /** Offers version to clients with an older one; the package is served at /apk/NAME. */
    public void setUpdate(String version, File apk) {
        updateVersion = version;
        updateApk = apk;
    }

    /** The verification code last sent to this mobile number and not used yet, or null. */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The stored file of a path like "/a/b.txt" on the user's disk, or null for no such user. */
    public File fileOf(String user, String path) {
        Store.User u = store.user(user);
        return u == null ? null : store.file(u, path.replaceAll("^/+", ""));
    }

    /** How many usage-log uploads were received. */
    public int reportCount() {
        return reports.get();
    }

    /** What the app sends as pwd: upper-case hex of DES/ECB/PKCS5 of the UTF-8 bytes, key "pdmanage". */
    public static String passwordHex(String password) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec("pdmanage".getBytes(StandardCharsets.ISO_8859_1))));
            StringBuilder sb = new StringBuilder();
            for (byte b : c.doFinal(password.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        File data = null;
        String version = null;
        File apk = null;
        List<String> accounts = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--data": data = new File(args[i + 1]); break;
                case "--account": accounts.add(args[i + 1]); break;
                case "--update-version": version = args[i + 1]; break;
                case "--update-apk": apk = new File(args[i + 1]); break;
                default: data = null; i = args.length;
            }
        }
        boolean bad = data == null || args.length % 2 != 0 || (version == null) != (apk == null)
                || (apk != null && !apk.isFile());
        for (String a : accounts) {
            bad |= a.indexOf(':') <= 0;
        }
        if (bad) {
            System.err.println("usage: cloudserver.CloudServer --port PORT --data DIR"
                    + " [--account NAME:PASSWORD]... [--update-version V --update-apk FILE]");
            System.exit(2);
        }
        CloudServer s = start(port, data);
        for (String a : accounts) {
            int colon = a.indexOf(':');
            s.addAccount(a.substring(0, colon), a.substring(colon + 1));
        }
        if (version != null) {
            s.setUpdate(version, apk);
        }
        System.out.println("cloud server on " + s.baseUrl() + ", data in " + data.getAbsolutePath());
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, port());
            String path = ex.getRequestURI().getPath();
            switch (path) {
                case "/vnsauth/rest/user/login":
                    sendXml(ex, login(r));
                    break;
                case "/vnsauth/rest/version":
                    sendXml(ex, version(r));
                    break;
                case "/vnsauth/rest/user/register":
                case "/vnsauth/rest/user/resetpwd":
                    sendXml(ex, call(() -> account(r)));
                    break;
                case "/vnsapi/rest/app":
                    sendXml(ex, call(() -> app.handle(r)));
                    break;
                case "/vnsapi/rest/report":
                    readAll(ex.getRequestBody());
                    reports.incrementAndGet();
                    sendXml(ex, Xml.ok());
                    break;
                case "/vnsapi/rest/transfer":
                    transfers.handle(r);
                    break;
                default:
                    serveFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        } finally {
            ex.close();
        }
    }

    interface Call {
        Xml run() throws ApiError, IOException;
    }

    static Xml call(Call c) throws IOException {
        try {
            return c.run();
        } catch (ApiError e) {
            return Xml.error(e.code, e.getMessage());
        }
    }

    static void sendXml(HttpExchange ex, Xml x) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8", x.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** GET /thumb/ID (images only), /file/ID and /apk/NAME; honours a single Range. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        File f = null;
        int slash = path.indexOf('/', 1);
        String kind = slash < 0 ? "" : path.substring(1, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        if (kind.equals("thumb") || kind.equals("file")) {
            f = store.anyFile(rest);
            if (f != null && kind.equals("thumb") && !AppApi.isImage(f.getName())) {
                f = null;
            }
        } else if (kind.equals("apk") && updateApk != null && rest.equals(updateApk.getName())) {
            f = updateApk;
        }
        if (f == null || !f.isFile()) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        long len = f.length();
        long start = 0;
        long end = len - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=(\\d+-\\d*|-\\d+)")) {
            String[] se = range.substring(6).split("-", -1);
            if (se[0].isEmpty()) {
                start = Math.max(0, len - Long.parseLong(se[1]));
            } else {
                start = Long.parseLong(se[0]);
                end = se[1].isEmpty() ? end : Math.min(end, Long.parseLong(se[1]));
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, null, new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        String type = kind.equals("apk") ? "application/vnd.android.package-archive"
                : URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        if (ex.getRequestMethod().equals("HEAD") || count <= 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(Math.max(count, 0)));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    // ---- accounts (the vnsauth paths)

    private Xml login(Req r) {
        String name = r.param("loginName");
        String pwd = r.param("pwd");
        Store.User u = name == null ? null : store.userByMobile(name);
        if (u == null || pwd == null || !pwd.equalsIgnoreCase(passwordHex(u.get("password")))) {
            return new Xml(false).open("result_info").el("error", "用户名或密码错误").close("result_info");
        }
        String sid = Store.randomHex(16);
        sids.put(sid, u.id);
        return Xml.ok().open("result_info").el("code", sid)
                .open("servers").open("server").el("url", r.base).close("server").close("servers")
                .close("result_info");
    }

    /** The user a login sid was given to, or null. */
    String userOfSid(String sid) {
        return sid == null ? null : sids.get(sid);
    }

    private Xml version(Req r) throws IOException {
        String v = updateVersion;
        File apk = updateApk;
        Xml x = Xml.ok().open("version_info");
        if (v == null || !newer(v, r.param("version"))) {
            return x.el("force", -1).close("version_info");
        }
        return x.el("version", v)
                .el("last_modified", Store.TIME.format(Instant.ofEpochMilli(apk.lastModified())))
                .el("size", apk.length())
                .el("force", 0)
                .el("update_url", r.base + "/apk/"
                        + URLEncoder.encode(apk.getName(), StandardCharsets.UTF_8).replace("+", "%20"))
                .close("version_info");
    }

    /** Whether dotted version a is later than b (a missing b is older than anything). */
    static boolean newer(String a, String b) {
        if (b == null) {
            return true;
        }
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private Xml account(Req r) throws ApiError, IOException {
        String method = r.need("method");
        String mobile = r.need("mobileNo");
        synchronized (store) {
            Store.User u = store.userByMobile(mobile);
            switch (method) {
                case "shvns_register_code":
                    if (u != null) {
                        throw new ApiError(ERR_ACCOUNT, "该手机号已注册");
                    }
                    sendCode(mobile);
                    return result("验证码已发送");
                case "shvns_register_mobile":
                    String password = r.need("password");
                    if (u != null) {
                        throw new ApiError(ERR_ACCOUNT, "该手机号已注册");
                    }
                    useCode(mobile, r.need("securityCode"));
                    u = store.createUser(mobile, password);
                    store.set(u, "mobile", mobile);
                    return result("注册成功");
                case "shvns_resetpwd_code":
                    if (u == null) {
                        throw new ApiError(ERR_ACCOUNT, "该手机号未注册");
                    }
                    sendCode(mobile);
                    return result("验证码已发送");
                case "shvns_resetpwd_mobile":
                    String newPassword = r.need("password");
                    if (u == null) {
                        throw new ApiError(ERR_ACCOUNT, "该手机号未注册");
                    }
                    useCode(mobile, r.need("securityCode"));
                    store.set(u, "password", newPassword);
                    return result("密码重置成功");
                default:
                    throw new ApiError(ERR_PARAM, "不支持的请求" + method);
            }
        }
    }

    static Xml result(String text) {
        return Xml.ok().el("result", text);
    }

    /** Makes up a 6-digit code for the number and prints it, standing in for the text message. */
    void sendCode(String mobile) throws ApiError {
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(ERR_PARAM, "请输入正确的11位手机号码");
        }
        String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("code for " + mobile + ": " + code);
    }

    /** Checks and uses up the code sent to the number. */
    void useCode(String mobile, String code) throws ApiError {
        if (!codes.remove(mobile, code)) {
            throw new ApiError(ERR_CODE, "验证码错误");
        }
    }
}
