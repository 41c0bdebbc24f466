// Stands in for the SDK's game server (part): account deletion {api}/center/cancelUser and its revoke
// {api}/center/revokeCancelUser; an account pending deletion is answered 206 at login until revoked.
package stubserver;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Replies follow CancelUserManager.sendCancelRequest and CancelUserHelper.revokeCancelUser ("code" 0,
 * else the reason in "content"), and WelvarenLoginManager.handleLoginResult for 206 ("content" is
 * the message of the revoke dialog, "oauth_token" the token the revoke request sends).
 */
public final class CancelEndpoints {
    /** uids of the accounts pending deletion. */
    private static final Set<String> deleted = ConcurrentHashMap.newKeySet();

    private CancelEndpoints() {
    }

    static void register() {
        GameServer.handle("/center/cancelUser", CancelEndpoints::cancelUser);
        GameServer.handle("/center/revokeCancelUser", CancelEndpoints::revoke);
    }

    public static boolean isDeleted(ServerState.Account account) {
        return account != null && deleted.contains(account.uid);
    }

    /** The login answer for an account pending deletion, with a fresh token for the revoke request. */
    static Reply pending(ServerState.Account account) throws Exception {
        GameServer.state().issueTokens(account);
        JSONObject body = new JSONObject();
        body.put("code", 206);
        body.put("content", "This account is scheduled for deletion. Continue to log in to cancel the deletion.");
        body.put("oauth_token", account.token);
        return Reply.json(body);
    }

    /**
     * user_pwd is the password with three characters before and after it; an id/password account
     * must send its own, an Apple one a sign-in code. Guests are refused.
     */
    private static Reply cancelUser(Request r) {
        ServerState.Account account = GameServer.state().byToken(r.param("oauth_token"));
        if (account == null) {
            return Reply.fail(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
        }
        if (account.guest) {
            return Reply.fail(LoginEndpoints.REFUSED, "a guest account cannot be deleted");
        }
        String pwd = r.param("user_pwd") == null ? "" : r.param("user_pwd");
        if (account.password != null && (pwd.length() < 6 || !account.password.equals(pwd.substring(3, pwd.length() - 3)))) {
            return Reply.fail(LoginEndpoints.REFUSED, "wrong password");
        }
        String code = r.param("authorizationCode");
        if (String.valueOf(account.userType).contains("APPLE") && (code == null || code.isEmpty())) {
            return Reply.fail(LoginEndpoints.REFUSED, "apple authorization code missing");
        }
        deleted.add(account.uid);
        return Reply.ok("");
    }

    private static Reply revoke(Request r) {
        ServerState.Account account = GameServer.state().byToken(r.param("oauth_token"));
        if (account == null) {
            return Reply.fail(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
        }
        if (!deleted.remove(account.uid)) {
            return Reply.fail(LoginEndpoints.REFUSED, "no deletion pending for this account");
        }
        return Reply.ok("");
    }
}
