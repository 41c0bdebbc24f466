// Stand-in for play-services-auth's GoogleSignInAccount: the signed-in user, its ID token and the
// scopes it granted.
package com.google.android.gms.auth.api.signin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    final String idToken;
    final Set<String> grantedScopes;

    GoogleSignInAccount(String idToken, String[] grantedScopes) {
        this.idToken = idToken;
        this.grantedScopes = new HashSet<>(Arrays.asList(grantedScopes));
    }

    public String getIdToken() {
        return idToken;
    }
}
