// Stands in for the SDK's game server (part): the order endpoints {api}/pay/gwallet/ (Google Play),
// /api/promoSuccess (Google promo code / pre-registration), /pay/tstore/ (ONE store) and /pay/samsung.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Replies follow the pay code that reads them: {"code":0,"result":...}, or a non-zero code with the
 * reason in "result" (OneStoreWrapper shows it). An order needs a live oauth_token (and the uid of
 * that account where one is sent); store orders need store data signed with the app's key, which
 * the server is given like a real one is (null: nothing verifies). One order id is credited once.
 */
public final class PayEndpoints {
    /** The app's Base64 X.509 RSA public keys of Google Play and ONE store. */
    public static volatile String googlePublicKey;
    public static volatile String oneStorePublicKey;

    private PayEndpoints() {
    }

    static void register() {
        GameServer.handle("/pay/gwallet", r -> order(r, "gwallet", googlePublicKey, "originalData", "signature", "productId"));
        GameServer.handle("/api/promoSuccess", r -> order(r, "promo", googlePublicKey, "originalData", "signature", "productId"));
        GameServer.handle("/pay/tstore", r -> order(r, "tstore", oneStorePublicKey, "purchase_data", "signature", null));
        GameServer.handle("/pay/samsung", r -> order(r, "samsung", null, null, null, "product_id"));
    }

    /** The pay code's envelope. */
    static Reply result(int code, Object result) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("result", result);
        return Reply.json(new JSONObject(map));
    }

    private static Reply order(Request r, String store, String key, String dataName, String sigName, String productName) throws Exception {
        ServerState.Account account = GameServer.state().byToken(r.param("oauth_token"));
        String uid = r.param("uid");
        if (account == null || (uid != null && !uid.isEmpty() && !uid.equals(account.uid))) {
            return result(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
        }
        String id;
        if (dataName != null) {
            String data = r.param(dataName);
            if (key == null || data == null || !verify(key, data, r.param(sigName))) {
                return result(LoginEndpoints.REFUSED, "signature not valid");
            }
            JSONObject json = new JSONObject(data);
            if (productName != null && !json.optString("productId").equals(r.param(productName))) {
                return result(LoginEndpoints.REFUSED, "product does not match the signed data");
            }
            id = json.optString("orderId");
            if (id.isEmpty()) {
                id = json.optString("purchaseToken");
            }
        } else {
            id = r.param("receipt_data");
            if (id == null || id.isEmpty() || r.param(productName) == null) {
                return result(LoginEndpoints.REFUSED, "receipt missing");
            }
        }
        ServerState.Order order = new ServerState.Order(store + ":" + id, account.uid, r.params);
        if (GameServer.state().orders.putIfAbsent(order.id, order) != null) {
            return result(LoginEndpoints.REFUSED, "order already credited");
        }
        order.status = "credited";
        return result(0, "success");
    }

    private static boolean verify(String key, String data, String signature) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(publicKey);
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return signature != null && s.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
