/*
 * A Volley request that decodes the response body as text, using the charset named in the response
 * headers, and hands the string to one listener on delivery.
 */
package app.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class TextRequest extends Request {
    private final Response.Listener listener;

    public TextRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only succeeds with a String.
        deliverString((String) response);
    }

    protected void deliverString(String response) {
        this.listener.onResponse(response);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            parsed = new String(response.data);
        }
        // Cache metadata comes from the response headers, so the queue's cache can store the entry
        // with its expiry.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
