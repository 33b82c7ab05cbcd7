/*
 * Makes short HTTP requests. read sends a GET and post sends a form-encoded POST, and both go
 * through request, which sets 10-second connect and read timeouts. request treats any status other
 * than 200 as an IOException and returns the whole body decoded as UTF-8 with outer whitespace
 * trimmed. The connection is disconnected whether the call succeeds or throws.
 */
package com.ixlator.down;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Small HTTP requests to the backend: the answer's body, trimmed. */
public class UrlReader {
    static String read(String address) throws IOException {
        return request(address, null);
    }

    /** POSTs the form fields and reads the answer. */
    static String post(String address, Map<String, String> form) throws IOException {
        // Fields are joined with '&' in the map's iteration order, and keys and values are encoded
        // as UTF-8. A null value is sent as empty, so {a: "x y", b: null} gives "a=x+y&b=".
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        return request(address, body.toString());
    }

    private static String request(String address, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // A null form means a plain GET: nothing is written and no content type is set.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone yet. Any status other than 200,
            // such as 201 or 204, fails.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(address + ": HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } finally {
            connection.disconnect();
        }
    }
}
