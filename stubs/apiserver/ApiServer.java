/*
 * Stand-in for the app's HTTP API server (not this app's code): a small in-memory server on
 * 127.0.0.1, started by the start command and by the tests, with the app's base URL settings
 * pointed at url(). Endpoints register a handler by path; each computes its answer from the
 * request and the in-memory store.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ApiServer {

    /** One endpoint: answers a request with a response body. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** A request as the handlers see it: path, query and form parameters, raw body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The request's headers, by lower-case name. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;
        /** The body's bytes as sent (the files of a multipart post). */
        public byte[] raw;
        /** A file that the handler answers in place of its text (a zip the server builds). */
        public byte[] file;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        /**
         * The request's fields: the "data" object of its "jsonstr" param (hex DES with the app's
         * local key, or plain JSON) or of a JSON body, with the query and form params beside them.
         */
        public JSONObject data() {
            JSONObject data = new JSONObject();
            try {
                JSONObject json = json();
                if (json != null) {
                    data = json.has("data") ? json.optJSONObject("data") : json;
                }
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!data.has(e.getKey()) && !e.getKey().equals("jsonstr")) data.put(e.getKey(), e.getValue());
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("unreadable request: " + e);
            }
            return data;
        }

        /** The request's whole JSON: its "jsonstr" param (hex DES with the app's local key, or plain JSON) or a JSON or hex DES body; null when it has none. */
        public JSONObject json() {
            try {
                // HttpUtils.postJson sends the hex DES as the whole body
                String text = params.containsKey("jsonstr") ? params.get("jsonstr")
                        : body.trim().startsWith("{") || body.trim().matches("[0-9a-fA-F]+") ? body : null;
                if (text != null && !text.trim().startsWith("{")) text = desDecrypt(text.trim());
                return text == null ? null : new JSONObject(text);
            } catch (Exception e) {
                throw new IllegalArgumentException("unreadable request: " + e);
            }
        }

        /** The user whose session the request carries (sessionid, accessToken or a sessionId header), or null. */
        public Store.User user(Store store) {
            JSONObject data = data();
            String session = data.optString("sessionid", data.optString("accessToken", headers.getOrDefault("sessionid", "")));
            return store.sessionUser(session);
        }
    }

    /** A reply: {"status": {"statuscode", "message"}, "data": data}. */
    public static String reply(int code, String message, Object data) {
        try {
            JSONObject status = new JSONObject().put("statuscode", code).put("message", message);
            JSONObject out = new JSONObject().put("status", status);
            if (data != null) out.put("data", data);
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String ok(Object data) {
        return reply(0, "", data);
    }

    static String desDecrypt(String hex) throws Exception {
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
        return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
    }

    /** The request key of the app's local flavour. */
    static final String DES_KEY = "12345678";

    /** Accounts, sessions, rooms, follows and balances, shared by every endpoint. */
    public final Store store = new Store();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer server;

    /** A server with every endpoint of the app registered, not yet started. */
    public static ApiServer standard() {
        ApiServer server = new ApiServer();
        Endpoints.registerAll(server);
        return server;
    }

    /** Registers the handler for a path (without leading slash, as the app's paths are written). */
    public ApiServer route(String path, Handler handler) {
        handlers.put(strip(path), handler);
        return this;
    }

    /** The handler registered for a path, or null (a test that replaces a route puts it back). */
    public Handler handler(String path) {
        return handlers.get(strip(path));
    }

    public synchronized ApiServer start() throws IOException {
        if (server != null) return this;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL that the app's settings point at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String path = strip(exchange.getRequestURI().getPath());
        Request request = new Request(exchange.getRequestMethod(), path, body);
        request.raw = raw;
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(java.util.Locale.ROOT), v.get(0)));
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // HttpUtils' PUTs send a form's "jsonstr=..." labelled as JSON
        if (type != null && type.startsWith("application/x-www-form-urlencoded") || body.startsWith("jsonstr=")) {
            parseForm(body, request.params);
        } else if (body.contains("name=\"jsonstr\"")) {
            // A multipart body (BaseHttpRequest's posts): its jsonstr part.
            String part = body.substring(body.indexOf("name=\"jsonstr\""));
            part = part.substring(part.indexOf("\r\n\r\n") + 4);
            request.params.put("jsonstr", part.substring(0, part.indexOf("\r\n")));
        }
        // The exact path first, then a pattern of as many segments (a/*/b), then the nearest prefix (a/*).
        Handler handler = handlers.get(path);
        if (handler == null) {
            handler = matching(path);
        }
        for (int cut = path.lastIndexOf('/'); handler == null && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
            handler = handlers.get(path.substring(0, cut) + "/*");
        }
        int status = 200;
        String answer;
        if (handler == null) {
            status = 404;
            answer = "{\"code\":404,\"msg\":\"no such endpoint: " + path + "\"}";
        } else {
            try {
                answer = handler.handle(request);
            } catch (Exception e) {
                status = 500;
                answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
            }
        }
        byte[] out = request.file != null ? request.file : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        // each answer closes its connection: the JDK server can miss a request on a reused idle one
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The handler whose path has a '*' for each segment that differs (such as a room id). */
    private Handler matching(String path) {
        String[] parts = path.split("/");
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            String[] pattern = e.getKey().split("/");
            if (pattern.length != parts.length || !e.getKey().contains("*")) continue;
            boolean same = true;
            for (int i = 0; i < parts.length && same; i++) {
                same = pattern[i].equals("*") || pattern[i].equals(parts[i]);
            }
            if (same) return e.getValue();
        }
        return null;
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String strip(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }
}
