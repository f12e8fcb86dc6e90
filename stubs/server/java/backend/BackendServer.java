// Stand-in for the app's back end: an in-memory HTTPS server, seeded from seed.json, that answers every host name the app calls.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Test API: start() (fresh copy of the seed each call; binds once), stop(), data() (the live state). */
public final class BackendServer {

    static final String MOBILE = "/api/mobile/";
    /** Calls that work signed out; "/" covers the gateway stand-ins outside /api/mobile/. */
    private static final String[] PUBLIC = {"company/settings", "user/login", "user/signup", "user/resetpassword",
            "user/checkaccountcard", "store/", "menu/", "campaign/", "/"};
    /** What the app sends when it holds no token; any other unknown token is a session that ended. */
    private static final List<String> NO_TOKEN = java.util.Arrays.asList("", "Null", "Setup", "Setit");
    /** Calls that start a session, so an ended one does not stop them. */
    private static final List<String> SIGN_IN = java.util.Arrays.asList("user/login", "user/signup", "user/resetpassword");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final List<HttpServer> SERVERS = new ArrayList<>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static JSONObject data;

    static {
        UserRoutes.register(ROUTES);
        StoreRoutes.register(ROUTES);
        CartRoutes.register(ROUTES);
        Gateways.register(ROUTES);
    }

    private BackendServer() {
    }

    public static synchronized void start() {
        // Data lives only in memory and is reset from the seed on every start(), even when the
        // servers are already bound, so a test's changes last only until the next start().
        data = Seed.load();
        try {
            CartRoutes.seedHistory();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json history is not valid", e);
        }
        if (!SERVERS.isEmpty()) {
            return;
        }
        try {
            SSLContext ssl = sslContext();
            // Listens only on the loopback address: port 7293 always, and 443 when it can be
            // bound, with the certificate from the stub.keystore file.
            SERVERS.add(bind(ssl, 7293));
            try {
                SERVERS.add(bind(ssl, 443));
            } catch (IOException e) {
                // port 443 is optional: only EVO's token call and Google's directions use it
            }
        } catch (Exception e) {
            throw new IllegalStateException("back end stand-in did not start", e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer server : SERVERS) {
            server.stop(0);
        }
        SERVERS.clear();
    }

    public static synchronized JSONObject data() {
        return data;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static HttpServer bind(SSLContext ssl, int port) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendServer::exchange);
        server.setExecutor(POOL);
        server.start();
        return server;
    }

    // ---- one request ----

    interface Route {
        Object handle(Req r) throws Exception;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            // Requests are served one at a time under the class lock, which also guards start(),
            // stop() and data(); any other exception, including a body that is not valid JSON,
            // becomes a 500 reply with code X500.
            synchronized (BackendServer.class) {
                reply = dispatch(r);
            }
        } catch (Exception e) {
            reply = Reply.error(500, "Null", "X500", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.token != null) {
            ex.getResponseHeaders().set("a_t", reply.token);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply dispatch(Req r) throws Exception {
        String userId = r.token == null ? "" : data.getJSONObject("sessions").optString(r.token);
        r.user = UserRoutes.byKey("_id", userId);
        String echo = r.user != null ? r.token : "Null";
        String key = r.path.startsWith(MOBILE) ? r.path.substring(MOBILE.length()) : r.path;
        Route route = ROUTES.get(key);
        // Unknown keys fall back to the longest registered prefix ending in a slash, so one route
        // answers a family of paths: store/12/menu tries store/12/menu, then store/12/, then
        // store/.
        for (int cut = key.lastIndexOf('/'); route == null && cut > 0; cut = key.lastIndexOf('/', cut - 1)) {
            route = ROUTES.get(key.substring(0, cut + 1));
        }
        if (route == null) {
            return Reply.error(404, echo, "N404", "No such call: " + r.path);
        }
        try {
            boolean ended = r.user == null && r.token != null && !NO_TOKEN.contains(r.token)
                    && r.path.startsWith(MOBILE) && !SIGN_IN.contains(key);
            // A token that names no session is refused with 401 T002 on any mobile call except
            // sign-in, even a public one; the app's placeholder tokens count as no token.
            if (ended || (r.user == null && !isPublic(key))) {
                throw new ApiError(401, "T002", "Your session has expired. Please sign in again.");
            }
            Object out = route.handle(r);
            if (out instanceof Reply) {
                return (Reply) out;
            }
            String body = new JSONObject().put("statusCode", 0).put("data", out).toString();
            return new Reply(200, r.newToken != null ? r.newToken : echo, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } catch (ApiError e) {
            return Reply.error(e.status, echo, e.code, e.getMessage());
        }
    }

    private static boolean isPublic(String key) {
        for (String prefix : PUBLIC) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** A parsed request: path with single slashes, decoded query, JSON or form body, the a_t token. */
    static final class Req {
        final String path;
        final Map<String, String> query = new HashMap<>();
        final JSONObject body;
        final String token;
        JSONObject user;
        String newToken;

        Req(HttpExchange ex) throws IOException, JSONException {
            path = decode(ex.getRequestURI().getRawPath()).replaceAll("/+", "/");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            token = ex.getRequestHeaders().getFirst("a_t");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try (InputStream in = ex.getRequestBody()) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject parsed = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            if (type.contains("x-www-form-urlencoded")) {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        parsed.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            body = parsed;
        }

        /** A query value, or else the body's value of the same name; missing -> error R001. */
        String param(String name) throws ApiError {
            String v = query.containsKey(name) ? query.get(name) : body.optString(name, null);
            if (v == null || v.isEmpty()) {
                throw fail("R001", "Missing " + name);
            }
            return v;
        }
    }

    /** %XX escapes only: raw characters (and '+') are kept as they arrive. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                out.write(in[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static final class Reply {
        final int status;
        final String token;
        final String type;
        final byte[] body;

        Reply(int status, String token, String type, byte[] body) {
            this.status = status;
            this.token = token;
            this.type = type;
            this.body = body;
        }

        static Reply error(int status, String token, String code, String message) {
            String body = "{\"errorCode\":" + JSONObject.quote(code) + ",\"errorMessage\":" + JSONObject.quote(message) + "}";
            return new Reply(status, token, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }

        /** A body outside the app's envelope (payment gateway, directions). */
        static Reply raw(JSONObject json) {
            return new Reply(200, null, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply png(String seed) throws IOException {
            int[] palette = {0xC0392B, 0x2E86C1, 0x28B463, 0xD68910, 0x7D3C98, 0x17A589};
            // Every image request gets a generated 96-pixel solid square, its colour picked from
            // the seed string's hash, not a stored picture.
            return new Reply(200, null, "image/png", BackendServer.png(palette[Math.abs(seed.hashCode() % palette.length)], 96));
        }
    }

    static final class ApiError extends Exception {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError fail(String code, String message) {
        return new ApiError(400, code, message);
    }

    // ---- small JSON and value helpers ----

    static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject o : list(array)) {
            if (o.optString(key).equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** An amount sent as a number or a text such as "25.0" or "$25.00"; must be above zero. */
    static double amount(Object v) throws ApiError {
        try {
            double d = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).replace("$", "").trim());
            if (d > 0 && d < 1e7) {
                return round2(d);
            }
        } catch (NumberFormatException e) {
            // falls through to the error
        }
        throw fail("P002", "The amount is not valid: " + v);
    }

    static String newId(String prefix, int hexChars) {
        StringBuilder s = new StringBuilder(prefix);
        while (s.length() < prefix.length() + hexChars) {
            s.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return s.toString();
    }

    static String digits(int count) {
        StringBuilder s = new StringBuilder();
        while (s.length() < count) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    static String time(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    static JSONObject settings() throws JSONException {
        return data.getJSONObject("settings");
    }

    // ---- a solid-colour PNG, written by hand ----

    static byte[] png(int rgb, int size) throws IOException {
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", packed.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        d.writeInt(body.length);
        d.write(name);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
