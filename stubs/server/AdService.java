// Stand-in for the ad service's mediation settings endpoint (the real service can't be had):
// plain, it serves each SDK id's settings from the data file it ships.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /mediation/&lt;SDK id&gt; answers the settings stored under that id in data/mediation.json:
 * 200 with the JSON, or 404 for an id that isn't registered.
 */
public final class AdService {
    public static final Path DATA = Paths.get("stubs", "server", "data", "mediation.json");

    private AdService() {}

    /** Adds the ad service's endpoints to a server. */
    public static void register(HttpServer server) {
        server.createContext("/mediation/", AdService::mediation);
    }

    private static void mediation(HttpExchange exchange) throws IOException {
        String casId = exchange.getRequestURI().getPath().substring("/mediation/".length());
        JSONObject settings;
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8));
            settings = all.optJSONObject(casId);
        } catch (JSONException e) {
            throw new IOException("Invalid " + DATA, e);
        }
        byte[] body = (settings == null ? "{\"error\":\"Not registered ID\"}" : settings.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(settings == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
