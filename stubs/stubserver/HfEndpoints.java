// Stands in for the SDK's game server (part): the HF mini-game list {api}/sdk/hg_game_conf and the game
// page it links to, the translation {mobile}?ct=util&ac=googleTranslate, and the app update
// {api}/service/version/get_info with the package download it points at.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The games are the server's fixed offer; their page reports its events through the FN JS bridge
 * (fnjs.callFunc). The translation checks content_md5 and the signature the SDK makes, and answers
 * the text with the target language marked (no translation service here). The update answers the
 * latest release recorded for the client_id (tests record releases in {@link #releases}).
 */
public final class HfEndpoints {
    /** The SDK's translation signing secret as the SDK holds it (hidden; never decoded here). */
    private static final String TRANSLATE_SECRET = codec.StringDecoder.decode("YTNmMTQwMDMxOTFiMDRmMzVhMmZjMTdkMjI2NTUxMzI=");
    /** client_id -> latest version name. */
    public static final Map<String, String> releases = new ConcurrentHashMap<>();
    /** A game's page is PLAY + its id: the link holds no query, as the SDK appends "?chapter=..&mode=..". */
    private static final String PLAY = "/sdk/hg_game/play/";
    /** The games on offer: id, name, is_horizontal. */
    private static final String[][] OFFER = {{"1001", "Block Puzzle", "1"}, {"1002", "Tower Run", "2"}};

    private HfEndpoints() {
    }

    static void register() {
        GameServer.handle("/sdk/hg_game_conf", HfEndpoints::gameConf);
        for (String[] game : OFFER) {
            GameServer.handle(PLAY + game[0], HfEndpoints::gamePage);
        }
        GameServer.handle("?ct=util&ac=googleTranslate", HfEndpoints::translate);
        GameServer.handle("/service/version/get_info", HfEndpoints::versionInfo);
        GameServer.handle("/service/version/download", HfEndpoints::download);
    }

    /** A given token must be live; an absent or empty one is a visitor. */
    private static boolean tokenRefused(String token) {
        return token != null && !token.isEmpty() && GameServer.state().byToken(token) == null;
    }

    private static Reply gameConf(Request r) throws Exception {
        if (tokenRefused(r.param("access_token"))) {
            return Reply.fail(LoginEndpoints.REFUSED, "access_token unknown or expired");
        }
        String page = r.scheme + "://" + r.host + PLAY;
        JSONArray games = new JSONArray();
        for (String[] g : OFFER) {
            JSONObject game = new JSONObject();
            game.put("hg_id", g[0]);
            game.put("hg_name", g[1]);
            game.put("hg_link", page + g[0]);
            game.put("level_range", "1-100");
            game.put("is_open", "1");
            game.put("mode", "1");
            game.put("spec_lang", "");
            game.put("is_horizontal", g[2]);
            games.put(game);
        }
        return Reply.ok(games);
    }

    private static Reply gamePage(Request r) {
        String title = "HF game " + r.path.substring(PLAY.length()) + " chapter " + r.param("chapter") + " mode " + r.param("mode");
        return Reply.html("<html><head><title>" + title + "</title><script>"
                + "function send(f, info) { fnjs.callFunc(f, info, ''); }"
                + "window.onload = function () { send('onHFGameResLoadStart', ''); send('onHFGameResLoadFinish', ''); };"
                + "function fn_onBackPress() { send('onHFGameExit', JSON.stringify({score: 0})); }"
                + "</script></head><body><h1>" + title + "</h1></body></html>");
    }

    private static Reply translate(Request r) throws Exception {
        String content = r.param("content");
        if (content == null || content.isEmpty() || !md5(content).equals(r.param("content_md5"))) {
            return Reply.fail(LoginEndpoints.REFUSED, "content missing or content_md5 wrong");
        }
        String sign = md5(r.param("source") + r.param("target") + r.param("content_md5") + r.param("client_id")
                + r.param("timestamp") + TRANSLATE_SECRET);
        if (!sign.equals(r.param("signature"))) {
            return Reply.fail(LoginEndpoints.REFUSED, "signature wrong");
        }
        if (tokenRefused(r.param("oauth_token"))) {
            return Reply.fail(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
        }
        return Reply.ok("[" + r.param("target") + "] " + content);
    }

    /** Top-level fields, as AppUpdater reads them; no release for the client: no versionCode. */
    private static Reply versionInfo(Request r) throws Exception {
        String version = r.param("client_id") == null ? null : releases.get(r.param("client_id"));
        if (version == null) {
            return Reply.fail(LoginEndpoints.REFUSED, "no release for client_id");
        }
        JSONObject info = new JSONObject();
        info.put("versionCode", version);
        info.put("downloadUrl", r.scheme + "://" + r.host + "/service/version/download?client_id="
                + r.param("client_id") + "&v=" + version);
        info.put("forceUpdate", "0");
        info.put("hasPatch", "0");
        info.put("updateDesc", "Version " + version);
        return Reply.json(info);
    }

    /** The package of the recorded release (its name stands for the package's bytes here). */
    private static Reply download(Request r) {
        String version = releases.get(String.valueOf(r.param("client_id")));
        return version == null || !version.equals(r.param("v")) ? Reply.status(404, "no such release")
                : Reply.text("release " + r.param("client_id") + " " + version);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
