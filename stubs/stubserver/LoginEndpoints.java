// Stands in for the SDK's game server (part): the sign-in endpoints {api}/user/auto_login/, /user/login,
// /user/direct_login (guest) and /user/login_google_by_token, answered from the accounts kept in ServerState.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Replies follow WelvarenFuncManager.requestAutoLogin and WelvarenLoginManager.handleLoginResult:
 * {"code":0,"content":{access_token, expires_in, username, timestamp, signStr, autoStr, suid,
 * fromRegister, gameRegister, suidSignStr, randstatus, bindstatus, user_type, targetServerId,
 * didauth}}, or a non-zero code with the reason in "content".
 */
final class LoginEndpoints {
    /** Refusal code: unknown token, unknown account, wrong password or a taken binding. */
    static final int REFUSED = 1;

    private static final String SECRET = GameServer.state().newToken();

    private LoginEndpoints() {
    }

    static void register() {
        GameServer.handle("/user/auto_login", LoginEndpoints::autoLogin);
        GameServer.handle("/user/login", LoginEndpoints::login);
        GameServer.handle("/user/direct_login", LoginEndpoints::guestLogin);
        GameServer.handle("/user/login_google_by_token", LoginEndpoints::googleLogin);
    }

    private static Reply autoLogin(Request r) throws Exception {
        ServerState.Account account = GameServer.state().byAutoStr(r.param("autoStr"));
        if (account == null) {
            return Reply.fail(REFUSED, "auto login token unknown or expired");
        }
        if (CancelEndpoints.isDeleted(account)) {
            return CancelEndpoints.pending(account);
        }
        return Reply.ok(content(account, r, false));
    }

    /**
     * user_id and password come RSA-encrypted with the SDK's public key; with no private key here,
     * the registered values are encrypted the same way (RSA/ECB/NoPadding is deterministic) and
     * compared. The device of a successful login is kept for the find-ID/password requests.
     */
    private static Reply login(Request r) throws Exception {
        ServerState.Account account = null;
        for (ServerState.Account a : GameServer.state().accounts()) {
            if (a.id != null && rsa(a.id).equals(r.param("user_id"))) {
                account = a;
            }
        }
        if (account == null || account.password == null || !rsa(account.password).equals(r.param("password"))) {
            return Reply.fail(REFUSED, "wrong id or password");
        }
        if (account.device == null) {
            account.device = deviceOf(r);
        }
        if (CancelEndpoints.isDeleted(account)) {
            return CancelEndpoints.pending(account);
        }
        return Reply.ok(content(account, r, false));
    }

    /** The device's guest: the one of the sent autoStr, else the one of the device, else a new one. */
    private static Reply guestLogin(Request r) throws Exception {
        ServerState state = GameServer.state();
        String device = deviceOf(r);
        ServerState.Account account = state.byAutoStr(r.param("autoStr"));
        if (account == null || !account.guest) {
            account = state.guestOf(device);
        }
        boolean created = account == null;
        if (created) {
            if (device == null) {
                return Reply.fail(REFUSED, "device id missing");
            }
            account = state.createGuest(device);
        }
        return Reply.ok(content(account, r, created));
    }

    /** An empty token is refused with HTTP 401, as the SDK expects for a forbidden Google account. */
    private static Reply googleLogin(Request r) throws Exception {
        ServerState state = GameServer.state();
        String subject = subjectOf(r.param("token"));
        if (subject == null) {
            return Reply.status(401, "google token missing");
        }
        ServerState.Account owner = state.byGoogle(subject);
        if ("yes".equals(r.param("bind_tmp_user"))) {
            ServerState.Account account = state.byToken(r.param("oauth_token"));
            if (account == null) {
                return Reply.fail(REFUSED, "oauth_token unknown or expired");
            }
            if (owner != null && owner != account) {
                return Reply.fail(REFUSED, "google account already bound to another user");
            }
            if (account.guest) {
                account.guest = false;
                account.userType = "TMP2GOOGLE";
                account.bindStatus = "2";
            }
            account.google = subject;
            return Reply.ok(content(account, r, false));
        }
        if (CancelEndpoints.isDeleted(owner)) {
            return CancelEndpoints.pending(owner);
        }
        boolean created = owner == null;
        return Reply.ok(content(created ? state.createGoogle(subject) : owner, r, created));
    }

    /** The "sub" claim when the token is a JWT, else the token itself. */
    static String subjectOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String[] parts = token.split("\\.", -1);
        if (parts.length == 3) {
            try {
                String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                String sub = new JSONObject(payload).optString("sub", "");
                if (!sub.isEmpty()) {
                    return sub;
                }
            } catch (Exception ignored) {
                // not a JWT
            }
        }
        return token;
    }

    /** The SDK's public key, as given in its code (WelvarenLoginManager). */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDamndmFECy5/blGlmGUc7zdvs3cHX6PU0TFQDHSQ/XF6zqhJd8udhouIWjRTECJrITivp4Cz4LylUSwDUgSqJEu7Ozprx89MSIC1tTPWgecNf45dKpaNYcP2Pu3pQd/Oe3WiyvZ0c4u5m+PbEPDtHE/1BluO1Y1xeBf6ZtY97YkQIDAQAB";

    /** text encrypted as the SDK's RsaHelper does (RSA/ECB/NoPadding, Base64); "" for null. */
    static String rsa(String text) throws Exception {
        if (text == null) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String deviceOf(Request r) {
        String did = r.param("did");
        if (did != null && !did.isEmpty()) {
            return did;
        }
        String deviceId = r.param("device_id");
        return deviceId == null || deviceId.isEmpty() ? null : deviceId;
    }

    /** Issues fresh tokens and builds the login content for the account. */
    static JSONObject content(ServerState.Account account, Request r, boolean created) throws Exception {
        GameServer.state().issueTokens(account);
        String game = r.param("client_id");
        boolean newToGame = game != null && account.games.add(game);
        String serverId = r.param("serverId");
        if (serverId != null && !serverId.isEmpty()) {
            account.serverId = serverId;
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject content = new JSONObject();
        content.put("access_token", account.token);
        content.put("expires_in", String.valueOf(ServerState.TOKEN_SECONDS));
        content.put("username", account.name);
        content.put("timestamp", timestamp);
        content.put("signStr", sign(account.name, timestamp, account.token));
        content.put("autoStr", account.autoStr);
        content.put("suid", account.uid);
        content.put("fromRegister", created ? "1" : "0");
        content.put("gameRegister", newToGame ? "1" : "0");
        content.put("suidSignStr", sign(account.uid, timestamp, account.token));
        content.put("randstatus", account.randStatus);
        content.put("bindstatus", account.bindStatus);
        content.put("user_type", account.userType);
        content.put("targetServerId", account.serverId);
        content.put("didauth", sign(account.uid, String.valueOf(deviceOf(r))));
        return content;
    }

    /** MD5 hex over the parts and this server's own secret. */
    static String sign(String... parts) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (String part : parts) {
            md5.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
            md5.update((byte) '|');
        }
        md5.update(SECRET.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
