// Stand-in for the app's backend (REST API and chat WebSocket), written for local runs and tests.
// StubServer: HTTP routing, authentication, JSON and multipart helpers, media, and the public test API
// (start/stop/urls, activationCodeFor, createUser, login, call, account and token switches). State lives in memory.
// JSON keys follow the app's model field names, or the @Json name where a model renames a field.
// Dates are written as UTC ISO-8601 with milliseconds (2024-05-01T14:03:00.000Z); errors are {"id", "message"}.
package stubs.server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StubServer {
    public static final String CLIENT_TOKEN = "CLIENT_TOKEN_PLACEHOLDER";
    static final int NONE = 0, CLIENT = 1, USER = 2;

    final Store store;
    private final HttpServer http;
    final ChatServer chat;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> seedImages = new HashMap<>();

    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method; final String[] seg; final int auth, literals; final Handler h; boolean free;
        Route(String method, String pattern, int auth, Handler h) {
            this.method = method; this.seg = split(pattern); this.auth = auth; this.h = h;
            int n = 0; for (String s : seg) if (!s.startsWith("{")) n++;
            literals = n;
        }
    }

    static final class ApiError extends RuntimeException {
        final int status, id;
        ApiError(int status, int id, String message) { super(message); this.status = status; this.id = id; }
    }

    static ApiError err(int status, int id, String message) { return new ApiError(status, id, message); }
    static ApiError bad(int id, String message) { return new ApiError(400, id, message); }

    static final class Raw {
        final int status; final String type; final byte[] body; final Map<String, String> headers = new HashMap<>();
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Raw html(String s) { return new Raw(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
    }

    static final class Part {
        String name, filename, type; byte[] data;
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    static final class Req {
        final StubServer srv; final String method; final String[] seg; final Map<String, String> params = new HashMap<>();
        final Map<String, String> query; final Headers headers; final byte[] body;
        Store.Account me;
        private List<Part> parts; private Map<String, Object> json;

        Req(StubServer srv, HttpExchange ex, String[] seg) throws IOException {
            this.srv = srv; method = ex.getRequestMethod(); this.seg = seg; headers = ex.getRequestHeaders();
            query = parseQuery(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
        }
        String p(String name) { return params.get(name); }
        String q(String name) { return query.get(name); }
        String text() { return new String(body, StandardCharsets.UTF_8); }
        Map<String, Object> json() {
            if (json == null) {
                if (isMultipart()) { Part d = part("data"); json = d == null ? new LinkedHashMap<>() : map(parse(d.text())); }
                else json = body.length == 0 ? new LinkedHashMap<>() : map(parse(text()));
                if (json == null) json = new LinkedHashMap<>();
            }
            return json;
        }
        boolean isMultipart() { String ct = headers.getFirst("Content-Type"); return ct != null && ct.startsWith("multipart/"); }
        List<Part> parts() {
            if (parts == null) parts = isMultipart() ? multipart(headers.getFirst("Content-Type"), body) : new ArrayList<>();
            return parts;
        }
        Part part(String name) { for (Part p : parts()) if (name.equals(p.name)) return p; return null; }
        Part file(String name) { Part p = part(name); return p != null && p.data.length > 0 && p.filename != null ? p : null; }
        List<Part> files() { List<Part> l = new ArrayList<>(); for (Part p : parts()) if (p.filename != null && p.data.length > 0) l.add(p); return l; }
        List<String> bearers() {
            List<String> out = new ArrayList<>();
            for (String h : headers.getOrDefault("Authorization", List.of()))
                for (String v : h.split(",")) { v = v.trim(); if (v.regionMatches(true, 0, "Bearer ", 0, 7)) out.add(v.substring(7).trim()); }
            return out;
        }
        Store.Account user() { if (me == null) throw err(401, 1500, "Unauthorized"); return me; }
        Store.Account self(String param) {
            Store.Account a = user();
            if (!a.id.equals(p(param)) && !a.isStaff()) throw err(403, 1503, "Forbidden");
            Store.Account t = srv.store.accounts.get(p(param));
            if (t == null) throw err(404, 4100, "Profile not found");
            return t;
        }
    }

    private StubServer(int httpPort, int chatPort) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        String base = "http://localhost:" + http.getAddress().getPort() + "/";
        store = new Store(base);
        chat = new ChatServer(store, chatPort);
        store.chat = chat;
        free("media/{id}", r -> {
            Store.Media m = store.media.get(r.p("id"));
            if (m == null) throw err(404, 0, "No such media");
            return new Raw(200, m.type, m.data);
        });
        free("seed/img/{name}", r -> new Raw(200, "image/png", seedImage(r.p("name"))));
        free("guides/{name}", r -> new Raw(200, "application/pdf", ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj 2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj "
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII)));
        for (String p : List.of("seed/{kind}/{name}", "seed/{kind}/{name}/{page}"))
            free(p, r -> {
                if (r.p("kind").equals("video")) throw err(404, 0, "Seed videos have no file");
                String title = (r.p("name") + (r.p("page") == null ? "" : " " + r.p("page"))).replace('-', ' ');
                return Raw.html("<html><head><title>" + title + "</title><meta property=\"og:title\" content=\"" + title + "\">"
                        + "<meta property=\"og:description\" content=\"Seed page of the stand-in server.\">"
                        + "<meta property=\"og:image\" content=\"" + restUrl() + "seed/img/" + r.p("name") + ".png\"></head><body><h1>" + title + "</h1></body></html>");
            });
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        RelationshipRoutes.register(this);
        ConventionRoutes.register(this);
        SuperMomRoutes.register(this);
        S3Routes.register(this);
        routes.sort((a, b) -> b.literals - a.literals);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
        http.start();
        try { chat.startAndWait(); } catch (RuntimeException e) { http.stop(0); throw e; }
    }

    public static StubServer start(int httpPort, int chatPort) {
        try { return new StubServer(httpPort, chatPort); }
        catch (IOException e) { throw new IllegalStateException("Cannot start stub server", e); }
    }

    public int httpPort() { return http.getAddress().getPort(); }
    public int chatPort() { return chat.getPort(); }
    public String restUrl() { return store.base; }
    public String chatUrl() { return "ws://localhost:" + chatPort() + "/"; }

    public void stop() {
        http.stop(0);
        try { chat.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    public String activationCodeFor(String email) {
        synchronized (store) { Store.Account a = store.byEmail(email); return a == null ? null : a.activationCode; }
    }
    public String resetTokenFor(String email) {
        synchronized (store) { Store.Account a = store.byEmail(email); return a == null ? null : a.resetToken; }
    }
    public String emailTokenFor(String email) {
        synchronized (store) { Store.Account a = store.byEmail(email); return a == null ? null : a.emailToken; }
    }
    public String accountIdFor(String email) {
        synchronized (store) { Store.Account a = store.byEmail(email); return a == null ? null : a.id; }
    }
    public String createUser(String email, String phone, String password, String firstName, String lastName, String gender) {
        Map<String, Object> login = call(null, "POST", "v2/accounts", obj("email", email, "password", password, "phoneNumber", phone,
                "userLanguage", "en", "timeZone", "UTC"));
        String id = (String) login.get("accountId");
        call(null, "PUT", "v2/accounts/" + email + "/activationCode", obj("activationCode", activationCodeFor(email)));
        String token = (String) call(null, "POST", "v2/sessions", obj("email", email, "password", password, "versionNumber", "stub", "timeZone", "UTC")).get("accessToken");
        call(token, "PUT", "v2/accounts/initialize", obj("firstName", firstName, "lastName", lastName, "gender", gender,
                "location", obj("lat", 45.5017, "lng", -73.5673, "cityName", "Montreal", "displayName", "Montreal"), "regionName", "Montreal"));
        setVerificationStatus(id, "valid");
        return id;
    }
    public Map<String, Object> login(String email, String password) {
        return call(null, "POST", "v2/sessions", obj("email", email, "password", password, "versionNumber", "stub", "timeZone", "UTC"));
    }
    public Map<String, Object> call(String accessToken, String method, String path, Object body) {
        String out = invoke(accessToken, method, path, body);
        Object o = parse(out);
        return o instanceof Map ? map(o) : obj("value", o);
    }
    public void setAccountType(String accountId, String type) { synchronized (store) { store.account(accountId).type = type; } }
    public void setVerificationStatus(String accountId, String status) { synchronized (store) { store.account(accountId).verification = status; } }
    public void setAccessTokenLifetimeSeconds(long seconds) { synchronized (store) { store.accessTtl = seconds * 1000; } }
    public void expireAccessTokens() { synchronized (store) { for (Store.Token t : store.access.values()) t.expires = Store.now() - 1; } }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("[stub-server] REST " + s.restUrl() + "  chat " + s.chatUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { }
    }

    void on(String method, String pattern, int auth, Handler h) { routes.add(new Route(method, pattern, auth, h)); }
    private void free(String pattern, Handler h) { Route r = new Route("GET", pattern, NONE, h); r.free = true; routes.add(r); }

    private void dispatch(HttpExchange ex) throws IOException {
        int status; String type = "application/json; charset=utf-8"; byte[] out;
        try {
            String[] seg = split(ex.getRequestURI().getRawPath());
            Req r = null; Route route = null;
            for (Route rt : routes) if (rt.method.equals(ex.getRequestMethod()) && match(rt, seg)) { route = rt; break; }
            if (route == null) throw err(404, 0, "No route for " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            r = new Req(this, ex, seg);
            for (int i = 0; i < seg.length; i++) if (route.seg[i].startsWith("{")) r.params.put(route.seg[i].substring(1, route.seg[i].length() - 1), seg[i]);
            Object res;
            if (route.free) res = route.h.handle(r);
            else synchronized (store) {
                authenticate(r, route.auth);
                res = route.h.handle(r);
            }
            if (res instanceof Raw) { Raw raw = (Raw) res; status = raw.status; type = raw.type; out = raw.body; raw.headers.forEach(ex.getResponseHeaders()::set); }
            else { status = 200; out = toJson(res == null ? new LinkedHashMap<>() : res).getBytes(StandardCharsets.UTF_8); }
        } catch (ApiError e) {
            status = e.status; out = toJson(obj("id", e.id, "message", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 400; out = toJson(obj("id", 0, "message", "Bad request: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private void authenticate(Req r, int auth) {
        if (auth == NONE) return;
        List<String> tokens = r.bearers();
        for (String t : tokens) { Store.Account a = store.accountForAccess(t); if (a != null) { r.me = a; return; } }
        if (auth == CLIENT && tokens.contains(CLIENT_TOKEN)) return;
        throw err(401, 1500, tokens.isEmpty() ? "Missing bearer token" : "Invalid or expired token");
    }

    private String invoke(String token, String method, String path, Object body) {
        try {
            java.net.http.HttpRequest.Builder b = java.net.http.HttpRequest.newBuilder(java.net.URI.create(restUrl() + path))
                    .header("Authorization", "Bearer " + (token == null ? CLIENT_TOKEN : token)).header("Content-Type", "application/json")
                    .method(method, body == null ? java.net.http.HttpRequest.BodyPublishers.noBody()
                            : java.net.http.HttpRequest.BodyPublishers.ofString(toJson(body)));
            java.net.http.HttpResponse<String> res = java.net.http.HttpClient.newHttpClient().send(b.build(), java.net.http.HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() >= 300) throw new IllegalStateException(method + " " + path + " -> " + res.statusCode() + " " + res.body());
            return res.body().isEmpty() ? "{}" : res.body();
        } catch (IOException | InterruptedException e) { throw new IllegalStateException(e); }
    }

    private static boolean match(Route rt, String[] seg) {
        if (rt.seg.length != seg.length) return false;
        for (int i = 0; i < seg.length; i++) if (!rt.seg[i].startsWith("{") && !rt.seg[i].equals(seg[i])) return false;
        return true;
    }

    static String[] split(String path) {
        List<String> l = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) l.add(decodePath(s));
        return l.toArray(new String[0]);
    }

    static String decodePath(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) { b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
            else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        String boundary = null;
        for (String p : contentType.split(";")) { p = p.trim(); if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", ""); }
        if (boundary == null) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            Part part = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-type:")) part.type = line.substring(13).trim();
                if (lower.startsWith("content-disposition:")) { part.name = headerParam(line, "name"); part.filename = headerParam(line, "filename"); }
            }
            int end = next - 2;
            part.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private synchronized byte[] seedImage(String name) throws IOException {
        byte[] cached = seedImages.get(name);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        int h = name.hashCode();
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((h & 0xff) / 255f, 0.45f, 0.9f)));
        g.fillRect(0, 0, 320, 200);
        g.setColor(new Color(Color.HSBtoRGB(((h >> 8) & 0xff) / 255f, 0.6f, 0.6f)));
        g.fillOval(110, 50, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        seedImages.put(name, out.toByteArray());
        return out.toByteArray();
    }

    static Store.Media readImage(byte[] data) {
        Store.Media m = new Store.Media();
        m.data = data;
        m.type = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "image/png"
                : data.length > 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8 ? "image/jpeg"
                : data.length > 3 && data[0] == 'G' && data[1] == 'I' ? "image/gif" : "application/octet-stream";
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) { m.width = img.getWidth(); m.height = img.getHeight(); }
        } catch (Exception ignored) { }
        return m;
    }

    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    static Object parse(String s) {
        try { return s == null || s.isBlank() ? null : integral(JSON.fromJson(s)); }
        catch (IOException e) { throw bad(0, "Malformed JSON: " + e.getMessage()); }
    }

    private static Object integral(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < 1e15) return ((Double) o).longValue();
        if (o instanceof Map) for (Map.Entry<String, Object> e : map(o).entrySet()) e.setValue(integral(e.getValue()));
        if (o instanceof List) { List<Object> l = list(o); for (int i = 0; i < l.size(); i++) l.set(i, integral(l.get(i))); }
        return o;
    }

    static String toJson(Object o) { return JSON.toJson(o); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked") static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : null; }
    @SuppressWarnings("unchecked") static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : null; }

    static Object any(Map<String, Object> m, String... keys) {
        if (m == null) return null;
        for (String k : keys) if (m.get(k) != null) return m.get(k);
        return null;
    }
    static String str(Map<String, Object> m, String... keys) {
        Object o = any(m, keys);
        return o == null ? null : o.toString();
    }
    static Integer num(Map<String, Object> m, String... keys) {
        Object o = any(m, keys);
        if (o instanceof Number) return ((Number) o).intValue();
        try { return o == null ? null : (int) Double.parseDouble(o.toString()); } catch (NumberFormatException e) { return null; }
    }
    static Boolean bool(Map<String, Object> m, String... keys) {
        Object o = any(m, keys);
        return o == null ? null : o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(o.toString());
    }
    static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (list(o) != null) for (Object x : list(o)) if (x != null) out.add(x instanceof Map ? str(map(x), "accountId", "id") : x.toString());
        return out;
    }

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static String iso(Long millis) { return millis == null ? null : ISO.format(Instant.ofEpochMilli(millis)); }

    static Long time(Object o) {
        if (o == null) return null;
        if (o instanceof Number) return ((Number) o).longValue();
        String s = o.toString().trim().replace(' ', '+');
        if (s.isEmpty()) return null;
        try { return OffsetDateTime.parse(s).toInstant().toEpochMilli(); } catch (Exception ignored) { }
        try { return java.time.LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli(); } catch (Exception ignored) { }
        try { return java.time.LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli(); } catch (Exception ignored) { }
        try { return Long.parseLong(s); } catch (Exception e) { throw bad(0, "Bad date: " + s); }
    }
}
