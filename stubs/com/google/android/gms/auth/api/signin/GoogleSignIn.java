// Stand-in for play-services-auth's GoogleSignIn: hands out sign-in clients and remembers the
// account last signed in through the interactive flow (LocalSignInActivity), until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    public static volatile GoogleSignInAccount lastAccount; // stand-in state, cleared on sign-out

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope s : scopes) {
            if (!account.grantedScopes.contains(s.getScopeUri())) {
                return false;
            }
        }
        return true;
    }
}
