/*
 * One shared instance owns one request queue, which init creates lazily; send calls init before
 * every request, so callers need not call it first. request and post send a POST whose form body
 * comes from getParams, while get moves the encoded parameters into the url. An optional tag
 * groups requests so cancel can drop them. Replies go to the listener, which may be null.
 */
package http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvaren.open.entry.WelvarenParameters;

import java.util.HashMap;
import java.util.Map;

import app.core.MetaDataReader;
import app.net.TextRequest;
import app.net.VolleyHelper;

/**
 * Asynchronous HTTP client over one Volley queue. Answers come back on the main thread as text.
 */
public class HttpClient {

    public interface ResponseListener {
        void onSuccess(String response);

        void onFailure(VolleyError error);
    }

    /**
     * Created on the first getInstance call; that method and init are synchronized, so concurrent
     * first callers share one instance and one queue.
     */
    private static HttpClient instance;
    private RequestQueue queue;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * The queue holds the application context, not an activity; later calls with other contexts
     * reuse the first queue.
     */
    public synchronized void init(Context context) {
        if (queue == null) {
            queue = VolleyHelper.newRequestQueue(context.getApplicationContext());
        }
    }

    public void request(Context context, String url, WelvarenParameters params, ResponseListener listener) {
        request(context, url, params, null, listener);
    }

    /**
     * POST with the parameters as a form body; a tag lets cancel(tag) drop the request.
     */
    public void request(Context context, String url, WelvarenParameters params, String tag, ResponseListener listener) {
        send(context, Request.Method.POST, url, params, tag, listener);
    }

    public void post(Context context, String url, WelvarenParameters params, ResponseListener listener) {
        send(context, Request.Method.POST, url, params, null, listener);
    }

    /**
     * GET with the parameters in the query string.
     */
    public void get(Context context, String url, WelvarenParameters params, ResponseListener listener) {
        String query = params == null ? "" : MetaDataReader.encodeUrl(params);
        if (query.length() > 0) {
            // Uses & when the url already has a query, so "a?x=1" plus "y=2" gives "a?x=1&y=2";
            // null parameters or an empty encoding leave the url unchanged.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        send(context, Request.Method.GET, url, null, null, listener);
    }

    public void cancel(String tag) {
        // Untagged requests cannot be cancelled here, and before the first request there is no
        // queue to cancel from.
        if (queue != null && tag != null) {
            queue.cancelAll(tag);
        }
    }

    private void send(Context context, int method, String url, final WelvarenParameters params, String tag,
                      final ResponseListener listener) {
        init(context);
        TextRequest request = new TextRequest(method, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (listener != null) listener.onSuccess((String) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) listener.onFailure(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = params == null ? null : params.toMap();
                // Returns an empty map instead of null; get passes null params, so a GET sends no
                // form fields.
                return map == null ? new HashMap<String, String>() : map;
            }
        };
        // Responses are neither served from nor stored in Volley's cache.
        request.setShouldCache(false);
        if (tag != null) {
            request.setTag(tag);
        }
        queue.add(request);
    }
}
