// Stand-in for the servers this project can't have: the app's own backend and the ad service's
// settings and bid endpoints. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that
// answers each path from the data file of that name in stubs/server/data, keeps what it receives,
// and hands the paths that need logic (search, bids, ...) to handlers that register for them. A path
// with a "/slow/" part is answered from the file without it, in small chunks with a pause between them.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The port of the base address the app's settings name: http://127.0.0.1:18089/ */
    public static final int PORT = Integer.getInteger("backend.port", 18089);

    private static BackendServer running;

    private final HttpServer http;
    private final File dataDir;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, List<Request>> received = new ConcurrentHashMap<>();

    /** Answers a path whose reply needs more than a data file. */
    public interface Handler {
        Response handle(Request request, BackendServer server) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;
        private final String query;

        Request(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query's parameters, then those of a form-encoded body. */
        public Map<String, String> params() {
            Map<String, String> params = new LinkedHashMap<>();
            parse(query, params);
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(bodyText(), params);
            }
            return params;
        }

        private static void parse(String encoded, Map<String, String> into) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server on 127.0.0.1:PORT once; later calls return the running one. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer(PORT, new File(System.getProperty("backend.data", "stubs/server/data")));
            AdService.register(running);
            BidService.register(running);
            SearchService.register(running);
            running.http.start();
        }
        return running;
    }

    /** Stops the running server; the app then meets a refused connection. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Hands a path to a handler; a path ending in '/' takes every path below it. */
    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** What the server received on a path, oldest first. */
    public List<Request> received(String path) {
        return received.getOrDefault(path, Collections.emptyList());
    }

    /** The data file that answers a path: the file of that name, or of that name with .json. */
    public File dataFile(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        File exact = new File(dataDir, name);
        return exact.isFile() ? exact : new File(dataDir, name + ".json");
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), headers, exchange.getRequestBody().readAllBytes());
            received.computeIfAbsent(request.path, k -> new CopyOnWriteArrayList<>()).add(request);

            Handler handler = handlers.get(request.path);
            if (handler == null) {
                handler = handlers.get(request.path.substring(0, request.path.lastIndexOf('/') + 1));
            }
            boolean slow = request.path.contains("/slow/");
            Response response = handler != null ? handler.handle(request, this) : fromDataFile(request.path.replace("/slow/", "/"));
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            if (request.method.equals("HEAD")) {
                // The length a download asks for before it fetches the file.
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(response.body.length));
                exchange.sendResponseHeaders(response.status, -1);
                return;
            }
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                int chunk = slow ? 1024 : Math.max(1, response.body.length);
                for (int at = 0; at < response.body.length; at += chunk) {
                    out.write(response.body, at, Math.min(chunk, response.body.length - at));
                    if (slow) {
                        out.flush();
                        pause(60);
                    }
                }
            }
        }
    }

    private static void pause(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private Response fromDataFile(String path) throws IOException {
        File file = dataFile(path);
        if (!file.isFile()) {
            return Response.text(404, "text/plain", "not found: " + path);
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json"
                : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "text/plain";
        return new Response(200, type, body);
    }

    /** Runs the server until the process ends (for trying the app by hand). */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in on http://127.0.0.1:" + PORT + "/");
    }
}
