// Stand-in for the ad exchange's bid endpoint (the real exchange can't be had): plain, it answers an
// OpenRTB bid request from the request itself and the prices its data file sets for each unit.
package server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.GZIPInputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /bid/&lt;source&gt; takes a (gzipped) OpenRTB BidRequest. For its first impression it looks up
 * the impression's tagid in data/bids.json: a unit listed there with a price at or above the floor
 * gets a bid at that price with the unit's markup and size, and win (nurl), billing (burl) and loss
 * (lurl) notice addresses back on this server with the OpenRTB macros in them; any other gets 204,
 * no bid. GET /bid/win, /bid/bill and /bid/loss take the notices (the server keeps what it receives).
 */
public final class BidService {
    public static final Path DATA = Paths.get("stubs", "server", "data", "bids.json");

    private BidService() {}

    /** Adds the bid endpoint and its notice paths to the backend stand-in. */
    static void register(BackendServer server) {
        server.handle("/bid/", (request, backend) -> bid(request));
        server.handle("/bid/notice/", (request, backend) -> BackendServer.Response.text(200, "text/plain", ""));
    }

    /** The units data/bids.json lists, by unit id. */
    private static JSONObject units() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8));
    }

    /**
     * The price data/bids.json gives a unit, or null when it lists none: the stand-ins of networks
     * that bid on the device bid with it for their bidding units.
     */
    public static Double price(String unit) {
        try {
            JSONObject entry = unit == null ? null : units().optJSONObject(unit);
            return entry == null ? null : entry.getDouble("price");
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static BackendServer.Response bid(BackendServer.Request request) throws IOException {
        try {
            byte[] body = request.body;
            if ("gzip".equalsIgnoreCase(request.headers.getOrDefault("content-encoding", ""))) {
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                    body = in.readAllBytes();
                }
            }
            JSONObject bidRequest = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject imp = bidRequest.getJSONArray("imp").getJSONObject(0);
            JSONObject unit = units().optJSONObject(imp.optString("tagid"));
            if (unit == null || unit.getDouble("price") < imp.optDouble("bidfloor", 0.0)) {
                return new BackendServer.Response(204, "application/json", new byte[0]);
            }
            String notice = "http://127.0.0.1:" + BackendServer.PORT + "/bid/notice/";
            String tag = "?unit=" + imp.optString("tagid");
            JSONObject bid = new JSONObject()
                    .put("id", imp.optString("id"))
                    .put("impid", imp.optString("id"))
                    .put("price", unit.getDouble("price"))
                    .put("adm", unit.getString("adm"))
                    .put("crid", "creative-" + imp.optString("tagid"))
                    .put("w", unit.optInt("w"))
                    .put("h", unit.optInt("h"))
                    .put("nurl", notice + "win" + tag + "&price=${AUCTION_PRICE}")
                    .put("burl", notice + "bill" + tag + "&price=${AUCTION_PRICE}")
                    .put("lurl", notice + "loss" + tag + "&reason=${AUCTION_LOSS}&price=${AUCTION_PRICE}");
            JSONObject response = new JSONObject()
                    .put("id", bidRequest.optString("id"))
                    .put("cur", "USD")
                    .put("seatbid", new JSONArray().put(new JSONObject()
                            .put("seat", "stand-in")
                            .put("bid", new JSONArray().put(bid))));
            return BackendServer.Response.text(200, "application/json", response.toString());
        } catch (JSONException e) {
            return BackendServer.Response.text(400, "text/plain", "invalid bid request: " + e.getMessage());
        }
    }
}
