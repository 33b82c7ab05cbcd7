// Stand-in for the ad service's mediation settings endpoint (the real service can't be had):
// plain, it serves each SDK id's settings from the data file it ships.
package server;

import java.io.IOException;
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

    /** Adds the ad service's endpoints to the backend stand-in. */
    static void register(BackendServer server) {
        server.handle("/mediation/", (request, backend) -> mediation(request));
    }

    private static BackendServer.Response mediation(BackendServer.Request request) throws IOException {
        String casId = request.path.substring("/mediation/".length());
        JSONObject settings;
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8));
            settings = all.optJSONObject(casId);
        } catch (JSONException e) {
            throw new IOException("Invalid " + DATA, e);
        }
        return BackendServer.Response.text(settings == null ? 404 : 200, "application/json; charset=utf-8",
                settings == null ? "{\"error\":\"Not registered ID\"}" : settings.toString());
    }
}
