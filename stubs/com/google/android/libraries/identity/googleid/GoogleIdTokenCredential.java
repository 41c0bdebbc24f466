// Stand-in for the Google ID library's ID-token credential
// (com.google.android.libraries.identity.googleid.GoogleIdTokenCredential): a custom credential
// whose data Bundle carries the signed-in user's id, display name and ID token.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    static final String KEY_ID = "id";
    static final String KEY_ID_TOKEN = "id_token";
    static final String KEY_DISPLAY_NAME = "display_name";

    private GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    /** Reads the credential from a CustomCredential's data; a Bundle without a token is refused. */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        if (data == null || data.getString(KEY_ID) == null || data.getString(KEY_ID_TOKEN) == null) {
            throw new IllegalArgumentException("not a Google ID token credential");
        }
        return new GoogleIdTokenCredential(data);
    }

    public String getId() {
        return getData().getString(KEY_ID);
    }

    public String getIdToken() {
        return getData().getString(KEY_ID_TOKEN);
    }

    public String getDisplayName() {
        return getData().getString(KEY_DISPLAY_NAME);
    }
}
