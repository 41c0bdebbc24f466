// Stands in for the SDK's game server (part): the cdn event logs that report.EventReporter sends to
// {cdn}init_info.php, activity_open.php, activity_before_login.php, user_create_role.php,
// user_server_login.php, user_online.php and role_level.php (GET with time, flag and data=JSON),
// and the ad report, whose path the SDK keeps hidden, so it arrives at the cdn host's root.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** The logs themselves stay in ServerState.requests; "1" answers a log whose data is a JSON object. */
final class EventLogEndpoints {
    /** Minutes between uploads of the online records, and whether they go on Wi-Fi only (0: any network). */
    static final int ONLINE_LOG_MINUTES = 5;
    static final int ONLINE_LOG_WIFI_ONLY = 0;

    private EventLogEndpoints() {
    }

    static void register() {
        GameServer.handle("/init_info.php", EventLogEndpoints::serverInfo);
        for (String log : new String[]{"activity_open", "activity_before_login", "user_create_role",
                "user_server_login", "user_online", "role_level"}) {
            GameServer.handle("/" + log + ".php", EventLogEndpoints::log);
        }
        GameServer.handle("/", EventLogEndpoints::cdnRoot);
    }

    /** Only the cdn host (dpdcs.*) is served here; another host's root is left unanswered. */
    private static Reply cdnRoot(Request r) {
        return r.host != null && r.host.startsWith("dpdcs.") ? log(r) : Reply.status(404, "no endpoint /");
    }

    /** Read by EventReporter.getServerinfo: the server clock and the online-log settings. */
    private static Reply serverInfo(Request r) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("serverTime", System.currentTimeMillis() / 1000);
        info.put("sendIntervalForOnlineLog", ONLINE_LOG_MINUTES);
        info.put("sendOnlyWifiForOnlineLog", ONLINE_LOG_WIFI_ONLY);
        return Reply.json(new JSONObject(info));
    }

    private static Reply log(Request r) {
        try {
            new JSONObject(r.param("data"));
            return Reply.text("1");
        } catch (Exception e) {
            return Reply.text("0");
        }
    }
}
