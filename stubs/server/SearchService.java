// Stand-in for the app's search endpoint (the app's own server can't be had): it searches the small
// catalogue it ships (data/catalogue.json) and names each song's file as served by the backend stand-in.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /search?q=&lt;words&gt; answers a JSON array of the catalogue's songs whose title holds every word
 * of the query (case-insensitive): {"id", "title", "url"}, the url being /songs/&lt;file&gt; on this server.
 * An empty query matches nothing.
 */
public final class SearchService {
    private SearchService() {}

    /** Adds the search endpoint to the backend stand-in. */
    static void register(BackendServer server) {
        server.handle("/search", (request, backend) -> search(request, backend));
    }

    private static BackendServer.Response search(BackendServer.Request request, BackendServer server) throws IOException {
        String[] words = request.params().getOrDefault("q", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        JSONArray found = new JSONArray();
        try {
            JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(server.dataFile("catalogue.json").toPath()),
                    StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length() && !words[0].isEmpty(); i++) {
                JSONObject song = catalogue.getJSONObject(i);
                String title = song.getString("title").toLowerCase(Locale.ROOT);
                boolean matches = true;
                for (String word : words) {
                    matches &= title.contains(word);
                }
                if (matches) {
                    found.put(new JSONObject().put("id", song.getString("id")).put("title", song.getString("title"))
                            .put("url", "http://127.0.0.1:" + BackendServer.PORT + "/songs/" + song.getString("file")));
                }
            }
        } catch (JSONException e) {
            throw new IOException("Invalid catalogue.json", e);
        }
        return BackendServer.Response.text(200, "application/json; charset=utf-8", found.toString());
    }
}
