// Stand-in for the app's servers: account API, location and server lists, IP-info batch, IP service
// and announcement file on one local port, answered from the table in stubs/server/data.json.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's HTTP calls on one localhost port with the JDK HttpServer: start reads the JSON
 * table from the localserver.data property or the default path and begins listening, then handle
 * dispatches each request by method plus path to a builder whose Gson tree send writes as UTF-8
 * JSON. Request bodies go through parse, which turns malformed JSON, trailing data or a JSON null
 * into a 400. The location and server lists first check an uppercase MD5 sign over concatenated
 * fields. Accounts live only in memory, as SHA-256 hex passwords and random login tokens that
 * status looks up from the token header.
 */
public final class LocalServer {

    // The table in data.json.
    static final class Data {
        List<Location> locations;
        List<ServerRow> servers;
        Map<String, Place> places;
        Announcement announcement;
    }
    static final class Location { int locationId; String name; String alias; }
    static final class ServerRow { int serverId; int locationId; int premium; String hostName; String ip; int quality; }
    static final class Place {
        String city, region, country, countryCode, callingCode, timeZone;
        double lat, lon;
    }
    static final class Announcement { int version; String title; String content; String force; }

    // Request bodies, named as the app's Gson writes them.
    static final class LocationRequest {
        String appName, appPackageName, devType, dui, ip, language, timeZone, sign;
        int userStatus;
    }
    static final class ServerRequest {
        String serverWanted, dui, firstRunDate, locale, ip, sign;
        int locationId, userStatus, protocol;
    }
    static final class AccountRequest { String userEmail, birthDay, sex, password; }
    static final class IpQuery { String query, lang; }

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) { super(message); }
    }

    // By ServerRequestBody.protocol: transport and port of the generated OpenVPN config.
    private static final String[][] PROTOCOLS = {{"udp", "1194"}, {"tcp", "443"}, {"udp", "53"}};
    private static final String EMAIL = "[^@\\s]+@[^@\\s]*\\.[^@\\s]*";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> passwords = new ConcurrentHashMap<>(); // email -> SHA-256 hex
    private final Map<String, String> tokens = new ConcurrentHashMap<>();    // token -> email
    private final Data data;
    private final HttpServer server;

    private LocalServer(int port, Data data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads the table (system property localserver.data, else stubs/server/data.json) and listens. */
    public static LocalServer start(int port) {
        String file = System.getProperty("localserver.data", "stubs/server/data.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(file), UTF_8)) {
            return new LocalServer(port, new Gson().fromJson(reader, Data.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("LocalServer listening on http://localhost:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String route = ex.getRequestMethod() + " " + path;
            if (route.equals("GET /ipservice") || route.startsWith("GET /ipservice/")) {
                ipService(ex, path.replaceFirst("^/ipservice/?", ""));
                return;
            }
            switch (route) {
                case "POST /vpn/location": send(ex, 200, locations(parse(body, LocationRequest.class))); break;
                case "POST /vpn/server": send(ex, 200, servers(parse(body, ServerRequest.class))); break;
                case "POST /api/registerUser": send(ex, 200, register(parse(body, AccountRequest.class))); break;
                case "POST /api/loginUser": send(ex, 200, login(parse(body, AccountRequest.class))); break;
                case "POST /api/findPassword": send(ex, 200, findPassword(parse(body, AccountRequest.class))); break;
                case "POST /api/status":
                    parse(body, JsonObject.class);
                    send(ex, 200, status(ex.getRequestHeaders().getFirst("token")));
                    break;
                case "POST /ipinfo/batch": send(ex, 200, ipInfo(parse(body, IpQuery[].class))); break;
                case "GET /newannouncement.txt": sendText(ex, 200, "text/plain", announcement()); break;
                default: send(ex, 404, message("unknown path"));
            }
        } catch (BadRequest e) {
            send(ex, 400, message("malformed JSON: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    // Strict JSON of the given shape, else BadRequest.
    private <T> T parse(String body, Class<T> type) {
        try {
            JsonReader reader = new JsonReader(new StringReader(body));
            JsonElement element = gson.getAdapter(JsonElement.class).read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) throw new BadRequest("trailing data");
            T value = gson.fromJson(element, type);
            if (value == null) throw new BadRequest("null body");
            return value;
        } catch (IOException | JsonParseException | IllegalStateException e) {
            throw new BadRequest(String.valueOf(e.getMessage()));
        }
    }

    private JsonObject locations(LocationRequest r) {
        String source = r.appName + r.appPackageName + r.devType + r.dui + r.ip + r.language + r.timeZone + r.userStatus;
        if (!md5Upper(source).equals(r.sign)) return result("1001", "sign error", null);
        JsonArray value = new JsonArray();
        for (Location l : data.locations) {
            boolean hasFree = data.servers.stream().anyMatch(s -> s.locationId == l.locationId && s.premium == 0);
            JsonObject o = new JsonObject();
            o.addProperty("locationId", l.locationId);
            o.addProperty("name", l.name);
            o.addProperty("alias", l.alias);
            o.addProperty("premium", hasFree ? 0 : 1);
            value.add(o);
        }
        return result("0", "ok", value);
    }

    private JsonObject servers(ServerRequest r) {
        String source = r.dui + r.firstRunDate + r.locale + r.locationId + r.serverWanted + r.userStatus;
        if (!md5Upper(source).equals(r.sign)) return result("1001", "sign error", null);
        if (data.locations.stream().noneMatch(l -> l.locationId == r.locationId)) {
            return result("1002", "no such location", null);
        }
        if (r.protocol < 0 || r.protocol >= PROTOCOLS.length) return result("1003", "unknown protocol", null);
        JsonArray value = new JsonArray();
        for (ServerRow s : data.servers) {
            if (s.locationId != r.locationId) continue;
            // Purchase check: a premium server is listed for everyone but connectable only when paid.
            boolean connectable = s.premium == 0 || r.userStatus == 1;
            JsonObject info = new JsonObject();
            info.addProperty("hostName", s.hostName);
            info.addProperty("ip", s.ip);
            info.addProperty("quality", s.quality);
            info.addProperty("configData", connectable ? openVpnConfig(s.ip, PROTOCOLS[r.protocol]) : "");
            JsonObject o = new JsonObject();
            o.addProperty("serverId", s.serverId);
            o.addProperty("premium", s.premium);
            o.addProperty("info", gson.toJson(info));
            o.add("backup", new JsonArray());
            value.add(o);
        }
        return result("0", "ok", value);
    }

    private static String openVpnConfig(String ip, String[] protocol) {
        String config = "client\ndev tun\nproto " + protocol[0] + "\nremote " + ip + " " + protocol[1]
                + "\nresolv-retry infinite\nnobind\ncipher AES-256-CBC\nverb 3\n";
        return Base64.getEncoder().encodeToString(config.getBytes(UTF_8));
    }

    private JsonObject register(AccountRequest a) {
        if (a.userEmail == null || !a.userEmail.matches(EMAIL) || a.password == null || a.password.isEmpty()) {
            return account("0x00002", "Invalid email or password", null);
        }
        if (passwords.putIfAbsent(a.userEmail, sha256(a.password)) != null) {
            return account("0x00003", "This email is already registered", null);
        }
        return account("0x00001", "", null);
    }

    private JsonObject login(AccountRequest a) {
        String stored = a.userEmail == null ? null : passwords.get(a.userEmail);
        if (stored == null || a.password == null || !stored.equals(sha256(a.password))) {
            return account("0x00004", "Wrong email or password", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.userEmail);
        return account("0x00001", "", gson.toJsonTree(token));
    }

    private JsonObject findPassword(AccountRequest a) {
        // Nothing is mailed: the stand-in only tells whether the address is registered.
        if (a.userEmail != null && passwords.containsKey(a.userEmail)) return account("0x00001", "", null);
        return account("0x00005", "This email is not registered", null);
    }

    // The licence side always refuses a signed-in user; there is no way to make it answer "0x00001".
    private JsonObject status(String token) {
        if (token == null || !tokens.containsKey(token)) return account("0x00007", "Please sign in", null);
        return account("0x00006", "No active subscription", new JsonObject());
    }

    private JsonArray ipInfo(IpQuery[] queries) {
        JsonArray out = new JsonArray();
        for (IpQuery q : queries) {
            String ip = q == null ? null : q.query;
            Place p = ip == null ? null : data.places.get(ip);
            JsonObject o = new JsonObject();
            o.addProperty("query", ip);
            if (p == null) {
                o.addProperty("status", "fail");
                o.addProperty("message", "unknown address");
            } else {
                o.addProperty("status", "success");
                o.addProperty("country", p.country);
                o.addProperty("countryCode", p.countryCode);
                o.addProperty("regionName", p.region);
                o.addProperty("city", p.city);
                o.addProperty("lat", p.lat);
                o.addProperty("lon", p.lon);
            }
            out.add(o);
        }
        return out;
    }

    // "" asks for the caller's own address, anything else for that address's place.
    private void ipService(HttpExchange ex, String ip) throws IOException {
        JsonObject o = new JsonObject();
        if (ip.isEmpty()) {
            o.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
            send(ex, 200, o);
            return;
        }
        Place p = data.places.get(ip);
        if (p == null) {
            send(ex, 404, message("unknown address"));
            return;
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("name", p.timeZone);
        zone.addProperty("current_time", ZonedDateTime.now(ZoneId.of(p.timeZone)).format(TIME));
        o.addProperty("ip", ip);
        o.addProperty("country_name", p.country);
        o.addProperty("calling_code", p.callingCode);
        o.addProperty("city", p.city);
        o.addProperty("latitude", p.lat);
        o.addProperty("longitude", p.lon);
        o.addProperty("state_prov", p.region);
        o.add("time_zone", zone);
        send(ex, 200, o);
    }

    // Four lines, as HomeActivity reads them: version, title, content, force flag.
    private String announcement() {
        Announcement a = data.announcement;
        return a.version + "\n" + a.title + "\n" + a.content + "\n" + a.force + "\n";
    }

    private static JsonObject result(String code, String msg, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (value != null) o.add("value", value);
        return o;
    }

    private static JsonObject account(String result, String errorInfo, JsonElement responseData) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("errorInfo", errorInfo);
        if (responseData != null) o.add("responseData", responseData);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        sendText(ex, status, "application/json", gson.toJson(json));
    }

    private static void sendText(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String md5Upper(String text) {
        return hex("MD5", text).toUpperCase();
    }

    private static String sha256(String text) {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
