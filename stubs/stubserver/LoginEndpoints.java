// Stands in for the SDK's game server (part): the sign-in endpoints {api}/user/auto_login/, /user/login,
// /user/direct_login (guest) and /user/login_google_by_token, answered from the accounts kept in ServerState.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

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
        return Reply.ok(content(account, r, false));
    }

    /** user_id and password are compared exactly as sent with what was registered. */
    private static Reply login(Request r) throws Exception {
        ServerState.Account account = GameServer.state().byId(r.param("user_id"));
        if (account == null || account.password == null || !account.password.equals(r.param("password"))) {
            return Reply.fail(REFUSED, "wrong id or password");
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
        boolean created = owner == null;
        return Reply.ok(content(created ? state.createGoogle(subject) : owner, r, created));
    }

    /** The "sub" claim when the token is a JWT, else the token itself. */
    private static String subjectOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String[] parts = token.split("\\.");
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

    private static String deviceOf(Request r) {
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
