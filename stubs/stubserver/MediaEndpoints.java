// Stands in for the SDK's game server (part): the Facebook like/share status of a role
// (https://[demo.]mobile-api.example/api/getFbStatus and /api/updateFbStatus) and the head-image
// upload {mobile}?ct=sdk&ac=uploadImg, which takes the picture as hex in input_upload_file.
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * getFbStatus answers as FacebookWrapper.showFacebookSharing parses it (times in seconds as
 * strings, "time" the server's now); updateFbStatus records a share for the role of a known
 * token. uploadImg answers as ImagePicker.uploadBitmap parses it ({"code":"1","data":{user_seq,url}}),
 * only for a known token and a PNG body.
 */
public final class MediaEndpoints {
    /** "server_id/role_id" -> second of the last share. */
    public static final Map<String, Long> fbShared = new ConcurrentHashMap<>();
    /** The pictures received, in order. */
    public static final List<byte[]> uploads = new CopyOnWriteArrayList<>();

    private MediaEndpoints() {
    }

    static void register() {
        GameServer.start("mobile-api.example");
        GameServer.handle("/api/getFbStatus", MediaEndpoints::fbStatus);
        GameServer.handle("/api/updateFbStatus", MediaEndpoints::updateFbStatus);
        GameServer.handle("?ct=sdk&ac=uploadImg", MediaEndpoints::uploadImg);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Reply fbStatus(Request r) throws Exception {
        JSONObject o = new JSONObject();
        o.put("fb_liked", false);
        o.put("fb_shared_time", String.valueOf(fbShared.getOrDefault(r.param("server_id") + "/" + r.param("role_id"), 0L)));
        o.put("fb_invited_time", "0");
        o.put("time", String.valueOf(now()));
        return Reply.json(o);
    }

    private static Reply updateFbStatus(Request r) {
        if (GameServer.state().byToken(r.param("oauth_token")) == null) {
            return Reply.fail(LoginEndpoints.REFUSED, "oauth_token unknown");
        }
        if ("true".equals(r.param("fb_shared"))) {
            fbShared.put(r.param("server_id") + "/" + r.param("role_id"), now());
        }
        return Reply.ok("updated");
    }

    private static Reply uploadImg(Request r) throws Exception {
        ServerState.Account account = GameServer.state().byToken(r.param("oauth_token"));
        String hex = r.param("input_upload_file");
        JSONObject o = new JSONObject();
        o.put("data", "");
        if (account == null || hex == null || hex.length() % 2 != 0 || !hex.toLowerCase().startsWith("89504e47")) {
            o.put("code", "0");
            o.put("msg", account == null ? "oauth_token unknown" : "not a PNG picture");
            return Reply.json(o);
        }
        byte[] png = new byte[hex.length() / 2];
        for (int i = 0; i < png.length; i++) {
            png[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        uploads.add(png);
        JSONObject data = new JSONObject();
        data.put("user_seq", account.uid + "_" + uploads.size());
        data.put("url", r.scheme + "://" + r.host + "/upload/" + account.uid + "_" + uploads.size() + ".png");
        o.put("code", "1");
        o.put("data", data);
        return Reply.json(o);
    }
}
