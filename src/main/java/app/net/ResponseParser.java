package app.net;

import org.json.JSONObject;

/**
 * Reads the pay server's reply {"code":0,"result":...}. Code 0 hands "result" to onSuccess; any
 * other code hands "result" (the server's message) to onError(String); a body that is not such
 * JSON goes to onError(Exception).
 */
public final class ResponseParser {

    private ResponseParser() {
    }

    /** For replies whose result is a JSON object. */
    public static void parseJson(String response, ResultCallback<? super JSONObject> callback) {
        parse(response, true, callback);
    }

    /** For replies whose result is text, such as a pay page URL. */
    public static void parseText(String response, ResultCallback<? super String> callback) {
        parse(response, false, callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void parse(String response, boolean json, ResultCallback callback) {
        Object result;
        boolean ok;
        try {
            JSONObject body = new JSONObject(response);
            ok = "0".equals(body.getString("code"));
            result = ok && json ? body.getJSONObject("result") : body.getString("result");
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        if (ok) {
            callback.onSuccess(result);
        } else {
            callback.onError((String) result);
        }
    }
}
