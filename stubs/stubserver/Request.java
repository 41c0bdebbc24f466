// Stands in for the SDK's game server (stand-in part): one HTTP request as the loopback server received it.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Query and form fields are merged into params (form fields win); headers have lower-case names. */
public final class Request {
    public final long time = System.currentTimeMillis();
    public final String method;
    public final String scheme;
    public final String host;
    public final String path;
    public final String query;
    public final Map<String, String> headers;
    public final String body;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The answer the server gave, set once a handler has run. */
    public volatile Reply reply;

    Request(String method, String scheme, String host, String path, String query, Map<String, String> headers, String body) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
        decodeForm(query);
        String type = headers.get("content-type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            decodeForm(body);
        }
    }

    private void decodeForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    @Override
    public String toString() {
        return method + " " + scheme + "://" + host + path + (query == null ? "" : "?" + query)
                + (reply == null ? "" : " -> " + reply.status);
    }
}
