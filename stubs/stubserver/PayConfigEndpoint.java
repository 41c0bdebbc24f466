// Stands in for the SDK's game server (part): {api}/sdkP/config, the pay display configuration that
// payconfig.PayConfigManager fetches after a login and PayConfigParser reads.
package stubserver;

import org.json.JSONObject;

/**
 * Needs a live oauth_token (and, when sent, the matching uid). The configuration lists no
 * third-party channel area, so third-party pay stays hidden; official pay is open and the
 * platform coin balance is the account's.
 */
final class PayConfigEndpoint {
    private PayConfigEndpoint() {
    }

    static void register() {
        GameServer.handle("/sdkP/config", PayConfigEndpoint::config);
    }

    private static Reply config(Request r) throws Exception {
        ServerState.Account account = GameServer.state().byToken(r.param("oauth_token"));
        String uid = r.param("uid");
        if (account == null || (uid != null && !uid.isEmpty() && !uid.equals(account.uid))) {
            return Reply.fail(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
        }
        JSONObject config = new JSONObject();
        config.put("official_payment_opened", "yes");
        config.put("show_3rd_sfcz", "false");
        config.put("open_3rd_sfcz_guide", "false");
        config.put("plat_money", String.valueOf(account.platMoney));
        return Reply.ok(config);
    }
}
