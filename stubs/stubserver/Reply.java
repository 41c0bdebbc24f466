// Stands in for the SDK's game server (stand-in part): the answer a handler gives, in the shapes the SDK parses.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Reply {
    public final int status;
    public final String type;
    public final String body;

    private Reply(int status, String type, String body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** The SDK's success envelope: {"code":0,"content":...}. */
    public static Reply ok(Object content) {
        return envelope(0, content);
    }

    /** The SDK's refusal envelope: a non-zero "code" with the message in "content". */
    public static Reply fail(int code, String message) {
        return envelope(code, message);
    }

    private static Reply envelope(int code, Object content) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("content", content);
        return json(new JSONObject(map));
    }

    public static Reply json(JSONObject object) {
        return new Reply(200, "application/json; charset=utf-8", object.toString());
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    public static Reply text(String text) {
        return status(200, text);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text);
    }
}
