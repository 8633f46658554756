package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK maker's servers (analytics collector, crash and log upload, account,
 * real-name gateway, payment and push), which cannot be had here. One plain HTTP server on
 * 127.0.0.1 (port 18765, as in the settings file). It keeps every request it gets, so a test can
 * read what reached it, and answers each from the request's own data.
 */
public final class StandInServer {
    public static final int PORT = 18765;
    /** The size of the game update the download endpoint serves. */
    public static final int APK_SIZE = 300 * 1024;

    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body read as a form. */
        public Map<String, String> form() {
            return parse(text());
        }
    }

    /** An answer: status, body and extra headers. */
    public static final class Response {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public static Response ok(String body) {
            return new Response(200, body);
        }
    }

    /** Answers the requests of one path. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static StandInServer instance;

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private volatile int uploadStatus = 200;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        // analytics collector: keeps the events
        handlers.put("/dc/", request -> Response.ok("{\"code\":0}"));
        // crash and log upload: keeps the files; answers the status a test set
        handlers.put("/crashreport.php", request -> new Response(uploadStatus, ""));
        handlers.put("/logservice.php", request -> new Response(uploadStatus, ""));
        handlers.put("/download/game.apk", StandInServer::download);
        AccountService.register(this);
        PaymentService.register(this);
        PushService.register(this);
        server.start();
    }

    /** Starts the server once per process and returns it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer(PORT);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server could not start on " + PORT, e);
            }
        }
        return instance;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The status the crash and log upload endpoints answer (200 unless a test sets another). */
    public void setUploadStatus(int status) {
        uploadStatus = status;
    }

    /** The requests that reached a path, oldest first. */
    public List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The last SMS code sent to the phone ("86-13800000000"), as a test would read it off the phone. */
    public String smsCode(String phone) {
        return AccountService.smsCode(phone);
    }

    /** Marks an order paid, as the channel's payment would (the only way an order gets paid here). */
    public void markPaid(String orderId) throws Exception {
        PaymentService.markPaid(orderId);
    }

    /** The order as the payment server keeps it (state 1 unpaid, 2 paid, 3 cancelled). */
    public org.json.JSONObject order(String orderId) {
        return PaymentService.order(orderId);
    }

    /** The push token kept for a game user, or null. */
    public String pushToken(String userId) {
        return PushService.token(userId);
    }

    /** The push topics kept for a game user. */
    public java.util.Set<String> pushTopics(String userId) {
        return PushService.topics(userId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
                headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parse(exchange.getRequestURI().getRawQuery()), headers, exchange.getRequestBody().readAllBytes());
            requests.add(request);
            Handler handler = handlers.get(request.path);
            Response response = handler == null ? new Response(404, "{\"code\":404,\"message\":\"no such path\"}")
                    : handler.handle(request);
            byte[] body = response.body;
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (Exception e) {
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The game update: an APK-sized file, served whole or as the "Range: bytes=a-b" asked for. */
    private static Response download(Request request) {
        byte[] apk = new byte[APK_SIZE];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        String range = request.headers.get("range");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        int from = m.matches() ? Integer.parseInt(m.group(1)) : 0;
        int to = m.matches() && !m.group(2).isEmpty() ? Math.min(Integer.parseInt(m.group(2)), apk.length - 1) : apk.length - 1;
        Response response = new Response(m.matches() ? 206 : 200, java.util.Arrays.copyOfRange(apk, from, to + 1));
        response.headers.put("Content-Type", "application/vnd.android.package-archive");
        response.headers.put("ETag", "\"game-" + APK_SIZE + "\"");
        if (m.matches()) {
            response.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        }
        return response;
    }

    static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
