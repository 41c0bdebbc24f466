// Stands in for the SDK's game server (part): the third-party pay endpoints that the pay page's
// channels call ({api}/pay/travellet, /pay/upay, /pay/xsollapay, /pay/platmoney, /pay/mycard520,
// /pay/gmol, /pay/easy2pay, /pay/center, /pay/paypal, /pay/airwallexpay), the pay pages they open,
// the result page {api}/sdkP/pReturn, and the channel areas added to /sdkP/config.
package stubserver;

import org.json.JSONObject;

/**
 * Orders are recorded "created" and no payment service is behind them: a pay page answers unpaid
 * and returns to /sdkP/pReturn with code 1; a point card is refused. Platform coins are the
 * account's own balance: an order within it is taken from it and credited. Requests need a live
 * oauth_token (and the uid of that account where one is sent). Replies use the pay code's envelope
 * {"code":0,"result":...}.
 */
public final class ThirdPayEndpoints {
    /** Area code -> channel list, merged into /sdkP/config's reply when set (tests set it). */
    public static volatile JSONObject areas;

    private ThirdPayEndpoints() {
    }

    static void register() {
        GameServer.Handler config = r -> {
            Reply reply = PayConfigEndpoint.config(r);
            JSONObject body = new JSONObject(reply.body);
            JSONObject extra = areas;
            if (extra != null && body.optInt("code", -1) == 0) {
                for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    body.getJSONObject("result").put(key, extra.get(key));
                }
            }
            return Reply.json(body);
        };
        GameServer.handle("/sdkP/config", config);
        GameServer.handle("/sdkP/pReturn", r -> Reply.text("result " + r.param("code")));
        GameServer.handle("/pay/page", r -> {
            String back = "https://" + r.host + "/sdkP/pReturn?code=1&content=unpaid&order_id=" + r.param("order_id");
            return Reply.text("<a href=\"" + back + "\">unpaid</a>");
        });
        // page URLs (loaded in the pay page's web view)
        GameServer.handle("/pay/travellet/sdk_pay", r -> order(r, "travellet", Kind.PAGE));
        GameServer.handle("/pay/airwallexpay/show", r -> order(r, "airwallex", Kind.PAGE));
        // text replies carrying a page URL; GET is the card page itself (VendorPayChannel)
        GameServer.handle("/pay/upay/sdk_card_pay", r -> order(r, "upay", "GET".equals(r.method) ? Kind.PAGE : Kind.TEXT));
        GameServer.handle("/pay/xsollapay/sdk_pay", r -> order(r, "xsolla", Kind.TEXT));
        // JSON replies carrying pay_url
        for (String path : new String[]{"/pay/gmol/pay", "/pay/easy2pay/new_pay", "/pay/center/pay", "/pay/paypal/pay",
                "/pay/mycard520/billing_get_pay_url", "/pay/mycard520/kou_dian_get_pay_url"}) {
            GameServer.handle(path, r -> order(r, path.split("/")[2], Kind.JSON));
        }
        GameServer.handle("/pay/mycard520/ingame_get_order_id", r -> order(r, "mycard", Kind.ORDER_ID));
        GameServer.handle("/pay/mycard520/ingame_pay", r -> {
            ServerState.Account account = account(r);
            if (account == null) {
                return PayEndpoints.result(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
            }
            return PayEndpoints.result(1, "card refused");
        });
        GameServer.handle("/pay/platmoney/pay_to_game", r -> {
            ServerState.Account account = account(r);
            if (account == null) {
                return PayEndpoints.result(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
            }
            long coins = (long) Double.parseDouble(r.param("plat_money"));
            synchronized (account) {
                if (coins <= 0 || coins > account.platMoney) {
                    return PayEndpoints.result(1, "not enough platform coins");
                }
                account.platMoney -= coins;
            }
            ServerState.Order order = new ServerState.Order("platmoney:" + GameServer.state().newToken(), account.uid, r.params);
            order.status = "credited";
            GameServer.state().orders.put(order.id, order);
            return PayEndpoints.result(0, "success");
        });
    }

    private enum Kind { PAGE, TEXT, JSON, ORDER_ID }

    private static ServerState.Account account(Request r) {
        ServerState.Account account = GameServer.state().byToken(r.param("oauth_token"));
        String uid = r.param("uid");
        return account == null || (uid != null && !uid.isEmpty() && !uid.equals(account.uid)) ? null : account;
    }

    private static Reply order(Request r, String store, Kind kind) throws Exception {
        ServerState.Account account = account(r);
        if (account == null) {
            return PayEndpoints.result(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
        }
        ServerState.Order order = new ServerState.Order(store + ":" + GameServer.state().newToken(), account.uid, r.params);
        GameServer.state().orders.put(order.id, order);
        String page = "https://" + r.host + "/pay/page?order_id=" + order.id;
        switch (kind) {
            case PAGE:
                return Reply.text("<a href=\"" + page + "\">pay</a>");
            case TEXT:
                return PayEndpoints.result(0, page);
            case JSON:
                return PayEndpoints.result(0, new JSONObject().put("pay_url", page));
            default:
                return PayEndpoints.result(0, order.id);
        }
    }
}
