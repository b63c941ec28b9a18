/*
 * Stand-in for the vendor's API server (SDK config, guest accounts, log uploads) and for the
 * public-IP lookup at pv.sohu.com: a small HTTP server on 127.0.0.1 that the JVM's HTTP proxy
 * setting points at, so the SDK's own URLs stay as they are. It answers from what it is sent.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VendorServer {

    private static final String VENDOR_HOST = "api.vendor.example";
    private static final String IP_HOST = "pv.sohu.com";

    private final Gson gson = new Gson();
    private final String sdkKey;
    private HttpServer server;

    /** The accounts by username: guests and players of the sign-in platforms. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private int nextPid = 10001;

    /** The data of the config reply; version, removed_info and any other field. */
    public final JsonObject config = new JsonObject();
    /** When set, the account API answers status 510: the service was removed. */
    public volatile boolean removed;
    /** When not 200, every vendor request gets this HTTP status. */
    public volatile int httpStatus = 200;
    /** The config request waits this long before it answers. */
    public volatile long configDelayMillis;
    /** What arrived: the form field "resource" of log uploads, and the bodies of urgent ones. */
    public final List<String> logUploads = new CopyOnWriteArrayList<>();
    public final List<String> urgentUploads = new CopyOnWriteArrayList<>();
    /** When set, the public-IP lookup answers a plain-text error instead of its script. */
    public volatile boolean ipLookupFailing;
    /** Every request, as "METHOD url body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public VendorServer(String sdkKey) {
        this.sdkKey = sdkKey;
        config.addProperty("version", 2);
        config.add("removed_info", new JsonObject());
    }

    /**
     * Starts on a free port of 127.0.0.1 and makes it the JVM's HTTP proxy. It is the HTTPS proxy
     * too, which answers no tunnel, so the analytics and crash SDKs' own calls stay on this machine.
     */
    public VendorServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    /**
     * Stops answering: requests through the proxy then fail to connect.
     */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = parseForm(uri.getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(body));
            }
            requests.add(exchange.getRequestMethod() + " " + uri + " " + body);
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            if (IP_HOST.equals(host) && "/cityjson".equals(uri.getPath())) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                send(exchange, 200, ipLookupFailing ? "lookup failed" : "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"LOCAL\"};");
            } else if (!VENDOR_HOST.equals(host)) {
                send(exchange, 404, "unknown host");
            } else if (httpStatus != 200) {
                send(exchange, httpStatus, "server error");
            } else {
                send(exchange, 200, gson.toJson(answer(uri.getPath(), params, body)));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private JsonObject answer(String path, Map<String, String> params, String body) throws InterruptedException {
        switch (path) {
            case "/api":
                Thread.sleep(configDelayMillis);
                String expected = md5(params.get("package") + params.get("time") + sdkKey);
                if (!expected.equals(params.get("sign"))) {
                    return envelope(403, null, "invalid sign");
                }
                synchronized (this) {
                    return envelope(200, config.deepCopy(), "ok");
                }
            case "/user/api":
                if (removed) {
                    return envelope(510, null, "service removed");
                }
                synchronized (this) {
                    return account(params);
                }
            case "/log/upload":
                logUploads.add(params.get("resource"));
                return envelope(200, new JsonObject(), "ok");
            case "/log/urgent":
                urgentUploads.add(body);
                return envelope(200, new JsonObject(), "ok");
            default:
                return envelope(404, null, "no such api: " + path);
        }
    }

    private JsonObject account(Map<String, String> params) {
        String func = String.valueOf(params.get("func"));
        switch (func) {
            case "FastReg": {
                JsonObject user = newUser(1, "guest" + nextPid, UUID.randomUUID().toString().substring(0, 12));
                JsonObject data = new JsonObject();
                data.addProperty("username", user.get("username").getAsString());
                data.addProperty("password", user.get("password").getAsString());
                return envelope(200, data, "ok");
            }
            case "Login": {
                JsonObject user = users.get(params.get("username"));
                if (user == null || user.get("password").isJsonNull()
                        || !user.get("password").getAsString().equals(params.get("password"))) {
                    return envelope(401, null, "wrong username or password");
                }
                return envelope(200, publicView(user), "ok");
            }
            case "FastLogin": {
                int plat = Integer.parseInt(params.get("plat_type"));
                String username = "plat" + plat + "_" + params.get("g_id");
                JsonObject user = users.get(username);
                if (user == null) {
                    user = newUser(plat, username, null);
                }
                user.addProperty("token", params.get("g_token"));
                return envelope(200, publicView(user), "ok");
            }
            case "PlayerInfo":
                for (JsonObject user : users.values()) {
                    if (user.get("pid").getAsString().equals(params.get("pid"))
                            && user.get("plat").getAsString().equals(params.get("plat_type"))) {
                        return envelope(200, publicView(user), "ok");
                    }
                }
                return envelope(404, null, "no such player");
            default:
                return envelope(400, null, "unknown func: " + func);
        }
    }

    /**
     * Adds an account and returns it; tests also use it to hold a player the server knows.
     */
    public synchronized JsonObject newUser(int plat, String username, String password) {
        String pid = String.valueOf(nextPid++);
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("pid", pid);
        user.addProperty("uid", "u" + pid);
        user.addProperty("nickname", "Player " + pid);
        user.addProperty("plat", plat);
        user.addProperty("email", "");
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("is_ad", 0);
        users.put(username, user);
        return user;
    }

    private static JsonObject publicView(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject envelope(int status, JsonObject data, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        if (data != null) {
            envelope.add("data", data);
        }
        envelope.addProperty("msg", msg);
        return envelope;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
