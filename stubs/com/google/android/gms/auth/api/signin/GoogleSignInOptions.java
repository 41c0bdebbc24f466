// Stand-in for play-services-auth's GoogleSignInOptions: the scopes to ask for and the server
// client id that the ID token is issued to.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(new String[]{Scopes.PROFILE, Scopes.EMAIL}, null);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(new String[]{Scopes.GAMES_LITE}, null);

    final String[] scopes;
    final String serverClientId;

    GoogleSignInOptions(String[] scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public Scope[] getScopeArray() {
        Scope[] out = new Scope[scopes.length];
        for (int i = 0; i < scopes.length; i++) {
            out[i] = new Scope(scopes[i]);
        }
        return out;
    }

    public static final class Builder {
        private final Set<String> scopes = new LinkedHashSet<>();
        private String serverClientId;

        public Builder(GoogleSignInOptions base) {
            for (String s : base.scopes) {
                scopes.add(s);
            }
            serverClientId = base.serverClientId;
        }

        /**
         * This stub accepts any id, even null or empty, and a later call replaces an earlier one;
         * play-services-auth rejects an empty id and a second, different one.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            scopes.add(Scopes.OPEN_ID);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes.toArray(new String[0]), serverClientId);
        }
    }
}
