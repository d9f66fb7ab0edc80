/*
 * Stand-in for the app's backend servers (not the real service): a small HTTP server on this
 * machine. It loads its data from one plain JSON file (stubs/backend-data.json, or the file named
 * by the system property backend.data) and changes it in memory as requests come in; every
 * answer is computed from that data and the request. Two listeners stand for the app's two hosts:
 * the main host (BaseNetWork.IP_FOR_MIAOMI_SHOT, port 8930) answers in the envelope
 * {status:{status_code,msg,error},data}; the chat host (IP_FOR_CALRETIX_SHOT, port 8931) in
 * {biz_action,biz_msg,data}. Its "im" part is handed to the chat SDK stand-in (YWStandInServer). Routes are registered by path below "/api/" (see the *Routes classes).
 * The main host also serves files (FileRoutes) and web pages (PageRoutes) at the paths no route
 * answers; the data names them at "${dorberix.host.miaomi}/...", which is read as the main host's
 * address. A missing file or page answers 404.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The ports of the hosts the app is pointed at (BaseNetWork's settings). */
    public static final String MAIN_HOST = System.getProperty("dorberix.host.miaomi", "http://127.0.0.1:8930");
    public static final int MAIN_PORT = java.net.URI.create(MAIN_HOST).getPort();
    public static final String CHAT_HOST = System.getProperty("dorberix.host.calretix", "http://127.0.0.1:8931");
    public static final int CHAT_PORT = java.net.URI.create(CHAT_HOST).getPort();

    /** A route: computes the reply's data from the request and the data, or throws Failure. */
    public interface Route {
        JsonElement handle(Request request) throws Failure;
    }

    /** An error answer: the envelope's error part. */
    public static class Failure extends Exception {
        final String code;

        public Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it stands, in its own content type and HTTP status, instead of the envelope (e.g. XML, a stored file, a web page). */
    public static class Raw extends JsonElement {
        final int status;
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this(200, type, body);
        }

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        @Override
        public JsonElement deepCopy() {
            return this;
        }
    }

    /** A request: its path below /api/, parameters (query, form, JSON or multipart), headers and raw body. */
    public class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        public String method = "GET"; // the HTTP method (GET, POST, PUT, DELETE)
        public final Map<String, List<String>> headers;
        /** The message of a successful answer (status.msg or biz_msg); a route may set it. */
        public String message;
        /** The chat host's biz_action of a successful answer ("0"); a route may set another (e.g. "2"). */
        public String action = "0";

        Request(String path, Map<String, List<String>> headers) {
            this.path = path;
            this.headers = headers;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return "";
        }

        /** The user whose token the request carries (header X-Auth-Token or parameter token). */
        public JsonObject user() throws Failure {
            String token = header("X-Auth-Token");
            if (token.isEmpty()) token = param("token");
            for (JsonElement u : list("users")) {
                if (token.equals(str(u.getAsJsonObject(), "user_token"))) return u.getAsJsonObject();
            }
            throw new Failure("401", "请先登录");
        }
    }

    private static BackendServer running;

    private final JsonObject data;
    private final Map<String, Route> mainRoutes = new HashMap<>();
    private final Map<String, Route> chatRoutes = new HashMap<>();
    private HttpServer mainServer;
    private HttpServer chatServer;
    /** The objects of the upload store (ShowRoutes' oss/media-bucket) by key; the main host serves them. */
    final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private final FileRoutes files = new FileRoutes(this, new File(dataFile().getAbsoluteFile().getParentFile(), "static"));
    private final PageRoutes pages = new PageRoutes(this);

    public BackendServer(JsonObject data) {
        this.data = data;
        new StartRoutes(this);
        new HomeRoutes(this);
        // the areas' endpoints (each class registers its own)
        MallRoutes mall = new MallRoutes(this);
        new StoreRoutes(this);
        new OrderRoutes(this);
        new CourseRoutes(this);
        new ShowRoutes(this);
        new ChatRoutes(this);
        new ShopOwnerRoutes(this);
        // the warehouse's pick-up orders and addresses, over the mall part's stock
        new WarehouseRoutes(this, mall);
        if (data.has("im")) {
            try {
                // what the backend knows of chat accounts, names, groups and the messages it sends
                com.alibaba.mobileim.YWStandInServer.load(data.get("im").toString());
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException("backend data: im", e);
            }
        }
    }

    /** Starts the stand-in once per process, on the ports the app's host settings name. */
    public static synchronized BackendServer startDefault() throws IOException {
        if (running == null) {
            running = new BackendServer(readData());
            running.start(MAIN_PORT, CHAT_PORT);
        }
        return running;
    }

    /** Puts the data back as the data file has it (a new session of the backend, as for each test). */
    public static synchronized void reset() throws IOException {
        JsonObject fresh = readData();
        synchronized (running.data) {
            for (String key : new java.util.ArrayList<>(running.data.keySet())) running.data.remove(key);
            for (Map.Entry<String, JsonElement> e : fresh.entrySet()) running.data.add(e.getKey(), e.getValue());
        }
    }

    private static File dataFile() {
        return new File(System.getProperty("backend.data", "stubs/backend-data.json"));
    }

    private static JsonObject readData() throws IOException {
        String json = new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(json.replace("${dorberix.host.miaomi}", MAIN_HOST)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        startDefault();
        System.out.println("backend stand-in on 127.0.0.1:" + MAIN_PORT + " and :" + CHAT_PORT);
    }

    public void start(int mainPort, int chatPort) throws IOException {
        mainServer = listen(mainPort, mainRoutes, false);
        chatServer = listen(chatPort, chatRoutes, true);
    }

    public void stop() {
        mainServer.stop(0);
        chatServer.stop(0);
    }

    public JsonObject data() {
        return data;
    }

    /** The data's top-level array of that name (created empty when absent). */
    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public void onMain(String path, Route route) {
        mainRoutes.put(path, route);
    }

    public void onChat(String path, Route route) {
        chatRoutes.put(path, route);
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private HttpServer listen(int port, Map<String, Route> routes, boolean chat) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, routes, chat));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    private void answer(HttpExchange exchange, Map<String, Route> routes, boolean chat) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "").replaceFirst("^/", "");
        Request request = new Request(path, exchange.getRequestHeaders());
        readParams(exchange, request);
        JsonObject reply;
        JsonElement result = null;
        request.method = exchange.getRequestMethod();
        Route route = routes.containsKey(path) ? routes.get(path) : routes.get(path.replaceAll("/\\d+(?=/|$)", "/*")); // "a/*/b": a number in the path
        if (route == null && !chat) route = files.at(path);
        if (route == null && !chat) route = pages.at(path);
        synchronized (data) {
            try {
                if (route == null) throw new Failure("404", "接口不存在: " + path);
                reply = envelope(chat, result = route.handle(request), null, request.message, request.action);
            } catch (Failure f) {
                reply = envelope(chat, null, f, null, null);
            } catch (RuntimeException e) {
                reply = envelope(chat, null, new Failure("500", "服务器错误: " + e), null, null);
            }
        }
        boolean raw = result instanceof Raw;
        byte[] body = raw ? ((Raw) result).body : new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw ? ((Raw) result).type : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(raw ? ((Raw) result).status : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject envelope(boolean chat, JsonElement result, Failure failure, String message, String action) {
        JsonObject reply = new JsonObject();
        if (chat) {
            reply.addProperty("biz_action", failure == null ? action : "1");
            reply.addProperty("biz_msg", failure != null ? failure.getMessage() : message != null ? message : "");
            reply.addProperty("return_status", failure == null ? "" : failure.code);
        } else {
            reply.addProperty("host", "");
            reply.addProperty("action", "");
            reply.addProperty("version", "1");
            JsonObject status = new JsonObject();
            status.addProperty("status_code", failure == null ? "200" : failure.code);
            status.addProperty("msg", failure != null ? failure.getMessage() : message != null ? message : "ok");
            if (failure == null) {
                status.addProperty("error", "");
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("error_code", failure.code);
                error.addProperty("error_msg", failure.getMessage());
                error.addProperty("show_msg", failure.getMessage());
                status.add("error", error);
            }
            reply.add("status", status);
        }
        if (result == null) reply.addProperty("data", "");
        else reply.add("data", result);
        return reply;
    }

    private static void readParams(HttpExchange exchange, Request request) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, request.params);
        request.body = readAll(exchange.getRequestBody());
        String body = new String(request.body, StandardCharsets.UTF_8);
        String type = request.header("Content-Type");
        if (type.contains("multipart/form-data")) {
            String boundary = "--" + type.replaceFirst(".*boundary=", "").replace("\"", "").trim();
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find()) continue;
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                request.params.put(name.group(1), value);
            }
        } else if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                request.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (!body.isEmpty()) {
            parseForm(body, request.params);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
