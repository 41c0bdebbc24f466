// Stands in for the SDK's game server (part): {api}/user/do_find_id, /user/do_find_pwd and
// /user/login_apple_by_token, answered from the accounts kept in ServerState.
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * Replies follow WelvarenLoginManager: find-ID answers {"code":0,"content":[ids]}, find-password
 * {"code":0,"content":message}, a refusal a non-zero code with the reason in "content"; the Apple
 * login answers the login content of LoginEndpoints. did and user_name come RSA-encrypted.
 */
final class AccountEndpoints {
    /** Apple subject ("sub" of the identity token) to its account. */
    private static final Map<String, ServerState.Account> apple = new ConcurrentHashMap<>();

    private AccountEndpoints() {
    }

    static void register() {
        GameServer.handle("/user/do_find_id", AccountEndpoints::findId);
        GameServer.handle("/user/do_find_pwd", AccountEndpoints::findPassword);
        GameServer.handle("/user/login_apple_by_token", AccountEndpoints::appleLogin);
    }

    /** The IDs of the id/password accounts that signed in on the sending device. */
    private static Reply findId(Request r) throws Exception {
        JSONArray ids = new JSONArray();
        for (ServerState.Account a : GameServer.state().accounts()) {
            if (a.id != null && a.device != null && LoginEndpoints.rsa(a.device).equals(r.param("did"))) {
                ids.put(a.id);
            }
        }
        return ids.length() == 0 ? Reply.fail(LoginEndpoints.REFUSED, "no account on this device") : Reply.ok(ids);
    }

    /** The password of the named account, only to the device it signed in on. */
    private static Reply findPassword(Request r) throws Exception {
        for (ServerState.Account a : GameServer.state().accounts()) {
            if (a.id != null && a.device != null && LoginEndpoints.rsa(a.id).equals(r.param("user_name"))
                    && LoginEndpoints.rsa(a.device).equals(r.param("did"))) {
                return Reply.ok(a.password);
            }
        }
        return Reply.fail(LoginEndpoints.REFUSED, "no such account on this device");
    }

    /** As the Google login: the subject's account (new if unknown), or a bind to the oauth_token's user. */
    private static Reply appleLogin(Request r) throws Exception {
        ServerState state = GameServer.state();
        String subject = LoginEndpoints.subjectOf(r.param("identityToken"));
        if (subject == null || r.param("authorizationCode") == null) {
            return Reply.fail(LoginEndpoints.REFUSED, "apple token missing");
        }
        ServerState.Account owner = apple.get(subject);
        if ("yes".equals(r.param("bind_tmp_user"))) {
            ServerState.Account account = state.byToken(r.param("oauth_token"));
            if (account == null) {
                return Reply.fail(LoginEndpoints.REFUSED, "oauth_token unknown or expired");
            }
            if (owner != null && owner != account) {
                return Reply.fail(LoginEndpoints.REFUSED, "apple account already bound to another user");
            }
            if (account.guest) {
                account.guest = false;
                account.userType = "TMP2APPLE";
                account.bindStatus = "2";
            }
            apple.put(subject, account);
            return Reply.ok(LoginEndpoints.content(account, r, false));
        }
        boolean created = owner == null;
        if (created) {
            owner = state.createGuest(null);
            owner.guest = false;
            owner.userType = "APPLE";
            owner.randStatus = "1";
            owner.bindStatus = "0";
            owner.name = "apple" + owner.uid;
            apple.put(subject, owner);
        }
        return Reply.ok(LoginEndpoints.content(owner, r, created));
    }
}
