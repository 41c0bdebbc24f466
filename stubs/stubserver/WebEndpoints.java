// Stands in for the SDK's game server (part): the event pages {api}/event/news and {api}/event/full_banner,
// and {api}/event/getNewsStatus, which tells whether today's full-screen banner is still to be shown.
package stubserver;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * getNewsStatus answers as WelvarenFuncManager.checkTodayNews parses it ({"code":0,"content":{"show":..}});
 * the banner shows once a day per viewer (the account of access_token, else device_id). The pages
 * carry the links LoginWebDialog's client handles ({api}/callback/winclose closes the dialog).
 */
public final class WebEndpoints {
    /** viewer -> the day the banner page was last served to it. */
    private static final Map<String, LocalDate> bannerSeen = new ConcurrentHashMap<>();

    private WebEndpoints() {
    }

    static void register() {
        GameServer.handle("/event/getNewsStatus", WebEndpoints::newsStatus);
        GameServer.handle("/event/news", r -> page(r, "Events"));
        GameServer.handle("/event/full_banner", WebEndpoints::fullBanner);
    }

    /** null when client_id is missing or access_token is given and unknown. */
    private static String viewer(Request r) {
        if (r.param("client_id") == null || r.param("client_id").isEmpty()) {
            return null;
        }
        String token = r.param("access_token");
        if (token == null) {
            return "device:" + r.param("device_id");
        }
        ServerState.Account account = GameServer.state().byToken(token);
        return account == null ? null : "uid:" + account.uid;
    }

    private static Reply newsStatus(Request r) throws Exception {
        String viewer = viewer(r);
        if (viewer == null) {
            return Reply.fail(LoginEndpoints.REFUSED, "client_id missing or access_token unknown");
        }
        JSONObject content = new JSONObject();
        content.put("show", String.valueOf(!LocalDate.now().equals(bannerSeen.get(viewer))));
        return Reply.ok(content);
    }

    private static Reply fullBanner(Request r) {
        Reply reply = page(r, "Today's banner");
        if (reply.status == 200) {
            bannerSeen.put(viewer(r), LocalDate.now());
        }
        return reply;
    }

    private static Reply page(Request r, String title) {
        if (viewer(r) == null) {
            return Reply.status(403, "client_id missing or access_token unknown");
        }
        String close = r.scheme + "://" + r.host + "/callback/winclose";
        return Reply.html("<html><body><h1>" + title + "</h1><a href=\"" + close + "\">close</a></body></html>");
    }
}
