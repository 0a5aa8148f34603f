// Stand-in for the app's backend servers (not available): an in-memory HTTP server (JDK HttpServer + Gson) for the
// routes the app calls on the main API, the auth server, the camera service and the baby tracker, plus the MQTT broker.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Router, auth check, generic store and blob store; the routes themselves are in {@link Accounts} and {@link Monitoring}. */
public class BackendStub {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    enum Auth { NONE, KEY, BEARER }

    interface Handler { Object handle(Req r) throws Exception; }

    /** An HTTP error answered as a Spring-style error body (status, error, message, errorCode). */
    static final class Http extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Integer errorCode;
        Http(int code, String message) { this(code, message, null); }
        Http(int code, String message, Integer errorCode) { super(message); this.code = code; this.errorCode = errorCode; }
    }

    private record Route(String method, Pattern pattern, List<String> names, Auth auth, Handler handler) { }

    /** One request: path variables, query, body, and the caller's user once the Bearer token is checked. */
    public final class Req {
        final String method;
        final Map<String, String> vars = new LinkedHashMap<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] body;
        final HttpExchange ex;
        JsonObject user;
        JsonObject token;
        private JsonObject json;

        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.body = body;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        String var(String name) { return vars.get(name); }
        String q(String name) { List<String> l = query.get(name); return l == null || l.isEmpty() ? null : l.get(0); }
        List<String> qs(String name) { return query.getOrDefault(name, List.of()); }
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        JsonObject json() {
            if (json == null) {
                JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e != null && !e.isJsonObject()) throw new Http(400, "JSON object expected");
                json = e == null ? new JsonObject() : e.getAsJsonObject();
            }
            return json;
        }

        String group() { return s(user, "groupUUID"); }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    final Map<String, byte[]> blobs = new LinkedHashMap<>();
    final BrokerStub broker = new BrokerStub();
    final Accounts accounts;

    public BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        accounts = Accounts.register(this);
        Monitoring.register(this);
    }

    public BackendStub start() throws IOException {
        broker.start();
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        broker.stop();
    }

    /** Base URL of all four services (main API, auth, camera, tracker); their path prefixes are accepted too (the main API's also as annie2-controller/, the app's REST base). */
    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public int mqttPort() { return broker.port(); }

    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("backend stub: " + stub.baseUrl() + " mqtt: tcp://127.0.0.1:" + stub.mqttPort());
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        Thread.currentThread().join();
    }

    // ---- for tests: the only way to make an account paid, and views of what the app sent

    /** Marks the account with this e-mail paid (PREMIUM with all features) or unpaid. */
    public synchronized void setPaid(String email, boolean paid) {
        JsonObject u = first("users", o -> email.equals(s(o, "email")));
        if (u == null) throw new IllegalArgumentException("no user " + email);
        u.addProperty("accountState", paid ? "PREMIUM" : Accounts.UNPAID);
        u.add("features", paid ? GSON.toJsonTree(Accounts.FEATURES) : new JsonArray());
    }

    /** Adds a lullaby category to GET v1/playlist; its tracks get uuids and URLs on this server. */
    public synchronized void addPlaylistCategory(String category, String... tracks) {
        JsonArray list = new JsonArray();
        for (String name : tracks) { String id = uuid(); list.add(obj("uuid", id, "name", name, "url", baseUrl() + "tracks/" + id + ".mp3")); }
        table("playlist").put(category, obj("category", category, "tracks", list));
    }

    /** Forgets every access token (refresh tokens stay), so the next Bearer call gets 401 and the app refreshes. */

    /** Copies of the records stored in one table, e.g. "feedback", "surveys", "analytics", "mails", "purchases", "pushes". */
    public synchronized List<JsonObject> records(String table) {
        List<JsonObject> l = new ArrayList<>();
        table(table).values().forEach(o -> l.add(o.deepCopy()));
        return l;
    }

    // ---- routing

    void on(String method, String path, Auth auth, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^}]+)}").matcher(path);
        StringBuilder re = new StringBuilder();
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append(m.group(1).endsWith("*") ? "(.+)" : "([^/]+)"); // {name*}: across "/"
            names.add(m.group(1).replace("*", ""));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(re.toString()), names, auth, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "")
                .replaceFirst("^(backend|annie2-controller|auth2-server|camera-controller|tracker)/", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            Object res = null;
            Route route = null;
            Req r = new Req(ex, body);
            for (Route candidate : routes) {
                Matcher m = candidate.pattern.matcher(path);
                if (!candidate.method.equals(r.method) || !m.matches()) continue;
                for (int i = 0; i < candidate.names.size(); i++) r.vars.put(candidate.names.get(i), dec(m.group(i + 1)));
                route = candidate;
                break;
            }
            if (route == null) throw new Http(404, "No route " + r.method + " " + path);
            synchronized (this) {
                authorize(route.auth, r);
                res = route.handler.handle(r);
            }
            if (res instanceof byte[] bytes) { out = bytes; type = "application/octet-stream"; }
            else if (res != null) out = GSON.toJson(pub(GSON.toJsonTree(res))).getBytes(StandardCharsets.UTF_8);
        } catch (Http e) {
            code = e.code;
            out = error(e.code, e.getMessage(), e.errorCode, ex);
        } catch (Exception e) {
            code = e instanceof com.google.gson.JsonParseException || e instanceof IllegalStateException ? 400 : 500;
            out = error(code, String.valueOf(e), null, ex);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out == null ? -1 : out.length);
        if (out != null) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        ex.close();
    }

    private static byte[] error(int code, String message, Integer errorCode, HttpExchange ex) {
        JsonObject e = obj("timestamp", now(), "status", code, "error", message, "message", message,
            "errorCode", errorCode, "path", ex.getRequestURI().getPath());
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private void authorize(Auth auth, Req r) {
        if (auth == Auth.KEY) {
            String key = r.header("X-API-Key");
            if (key == null || key.isBlank()) throw new Http(401, "X-API-Key missing");
        } else if (auth == Auth.BEARER) {
            String h = r.header("Authorization");
            String t = h == null ? "" : h.startsWith("Bearer ") ? h.substring(7).trim() : h.trim();
            JsonObject token = table("tokens").get(t);
            JsonObject user = token == null || token.has("_expired") ? null : table("users").get(s(token, "_user"));
            if (user == null) throw new Http(401, "Unknown or expired access token");
            r.token = token;
            r.user = user;
        }
    }

    // ---- generic in-memory store

    Map<String, JsonObject> table(String name) { return tables.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

    JsonObject put(String table, String id, JsonObject o) { table(table).put(id, o); return o; }

    JsonObject get(String table, String id) {
        JsonObject o = id == null ? null : table(table).get(id);
        if (o == null) throw new Http(404, table + " " + id + " not found");
        return o;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : table(table).values()) if (p.test(o)) l.add(o);
        return l;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = where(table, p);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Stores a record of what the app sent (feedback, surveys, analytics, purchases ...), stamped with time and user. */
    JsonObject log(String table, Req r, JsonObject record) {
        String id = uuid();
        record.addProperty("_id", id);
        record.addProperty("_at", now());
        if (r != null && r.user != null) record.addProperty("_user", s(r.user, "appUserUUID"));
        return put(table, id, record);
    }

    // ---- JSON helpers

    /** A copy without the store's own "_" fields. */
    static JsonElement pub(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet())
                if (!kv.getKey().startsWith("_")) o.add(kv.getKey(), pub(kv.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(pub(x)));
            return a;
        }
        return e;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement j ? j : GSON.toJsonTree(v));
        }
        return o;
    }

    /** First present, non-null value among the given field names, as a string (callers' models name some fields differently). */
    static String s(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    static boolean b(JsonObject o, String... keys) { return Boolean.parseBoolean(s(o, keys)); }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static String uuid() { return UUID.randomUUID().toString(); }

    static String now() { return Instant.now().toString(); }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
}
