// Stands in for the SDK's game server (part): {api}/sdkP/config, the pay display configuration that
// payconfig.PayConfigManager fetches after a login and PayConfigParser reads.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replies as app.net.ResponseParser reads them: {"code":0,"result":{...}}. Needs a live oauth_token
 * (and, when sent, the matching uid). Official pay is open and the platform coin balance is the
 * account's. Third-party pay is configured like a real server's: while thirdPayLevel is negative
 * (the default) no channel area is listed, so it stays hidden; otherwise the KR area lists one
 * channel and third-party pay shows from that role level on.
 */
public final class PayConfigEndpoint {
    public static volatile int thirdPayLevel = -1;

    private PayConfigEndpoint() {
    }

    static void register() {
        GameServer.handle("/sdkP/config", PayConfigEndpoint::config);
    }

    static Reply config(Request r) throws Exception {
        ServerState.Account account = GameServer.state().byToken(r.param("oauth_token"));
        String uid = r.param("uid");
        if (account == null || (uid != null && !uid.isEmpty() && !uid.equals(account.uid))) {
            return PayEndpoints.result(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
        }
        JSONObject config = new JSONObject();
        config.put("official_payment_opened", "yes");
        int level = thirdPayLevel;
        config.put("show_3rd_sfcz", String.valueOf(level >= 0));
        if (level >= 0) {
            config.put("show_3rd_sfcz_level", String.valueOf(level));
            config.put("KR", new JSONArray().put(new JSONObject().put("payway_id", 11401).put("name", "Naverpay")
                    .put("channel_id", "naverpay").put("min_money", "1").put("max_money", "1000000")));
        }
        config.put("open_3rd_sfcz_guide", "false");
        config.put("plat_money", String.valueOf(account.platMoney));
        return PayEndpoints.result(0, config);
    }
}
