// Part of the Google sign-in stand-in: the screen behind the interactive sign-in intent of
// play-services-auth. It signs in the local test user (LocalGoogleUser) with the scopes asked for,
// remembers the account, and returns it to the caller's onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocalSignInActivity extends Activity {
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_CLIENT_ID = "server_client_id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "id_token";

    public static Intent intent(Context context, GoogleSignInOptions options) {
        return new Intent(context, LocalSignInActivity.class)
                .putExtra(EXTRA_SCOPES, options.scopes)
                .putExtra(EXTRA_CLIENT_ID, options.serverClientId);
    }

    /** Reads the result this activity returned; no account means the sign-in was cancelled. */
    public static GoogleSignInResult result(Intent data) {
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new GoogleSignInResult(null, com.google.android.gms.common.api.Status.RESULT_CANCELED);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringArrayExtra(EXTRA_SCOPES));
        return new GoogleSignInResult(account, com.google.android.gms.common.api.Status.RESULT_SUCCESS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        String[] scopes = getIntent().getStringArrayExtra(EXTRA_SCOPES);
        if (scopes == null) {
            scopes = new String[0];
        }
        String idToken = clientId == null ? null : LocalGoogleUser.idToken(clientId);
        GoogleSignIn.lastAccount = new GoogleSignInAccount(idToken, scopes);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_EMAIL, LocalGoogleUser.EMAIL)
                .putExtra(EXTRA_ID_TOKEN, idToken)
                .putExtra(EXTRA_SCOPES, scopes));
        finish();
    }
}
