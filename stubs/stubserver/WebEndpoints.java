// Stands in for the SDK's game server (part): the event pages {api}/event/news and {api}/event/full_banner,
// and {api}/event/getNewsStatus, which tells whether today's full-screen banner is still to be shown;
// the customer-service pages {api}/passport/inquiry and {mobile}?ct=help&ac=index, and the terms pages
// {mobile}?ac=help|policy2&tab=agree&subtab=...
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
    /** ac/tab/subtab of the terms pages -> their title. */
    private static final Map<String, String> TERMS = Map.of("help/agree/tab06", "Privacy Statement",
            "help/agree/tab05", "Terms of Use", "policy2/agree/tab01", "Terms of Service",
            "policy2/agree/tab02", "Privacy Policy");

    private WebEndpoints() {
    }

    static void register() {
        GameServer.handle("/event/getNewsStatus", WebEndpoints::newsStatus);
        GameServer.handle("/event/news", r -> page(r, "Events"));
        GameServer.handle("/event/full_banner", WebEndpoints::fullBanner);
        GameServer.handle("/passport/inquiry", WebEndpoints::service);
        GameServer.handle("?ct=help&ac=index", WebEndpoints::service);
        GameServer.handle("?ac=help", WebEndpoints::terms);
        GameServer.handle("?ac=policy2", WebEndpoints::terms);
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

    /** Signed out: the client it was opened for; signed in: also the account, role and server it was given. */
    private static Reply service(Request r) {
        String viewer = viewer(r);
        if (viewer == null) {
            return Reply.status(403, "client_id missing or access_token unknown");
        }
        String about = "client " + r.param("client_id");
        if (viewer.startsWith("uid:")) {
            ServerState.Account account = GameServer.state().byToken(r.param("access_token"));
            about += ", account " + account.name + " (" + account.uid + "), role " + r.param("role_name")
                    + " (" + r.param("role_id") + ") on server " + r.param("server_id");
        }
        return Reply.html("<html><body><h1>Customer service</h1><p>" + escape(about) + "</p></body></html>");
    }

    /** The terms text the login and terms views link to, by page and sub-tab. */
    private static Reply terms(Request r) {
        String title = TERMS.get(r.param("ac") + "/" + r.param("tab") + "/" + r.param("subtab"));
        return title == null ? Reply.status(404, "no such terms page")
                : Reply.html("<html><body><h1>" + title + "</h1><p>" + escape(r.query) + "</p></body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static Reply page(Request r, String title) {
        if (viewer(r) == null) {
            return Reply.status(403, "client_id missing or access_token unknown");
        }
        String close = r.scheme + "://" + r.host + "/callback/winclose";
        return Reply.html("<html><body><h1>" + title + "</h1><a href=\"" + close + "\">close</a></body></html>");
    }
}
