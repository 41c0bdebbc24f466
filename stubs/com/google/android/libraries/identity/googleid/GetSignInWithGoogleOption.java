// Stand-in for the Google ID library's "Sign in with Google" credential option
// (com.google.android.libraries.identity.googleid). Asks the credential provider for an ID token
// whose audience is the given server client id; LocalGoogleCredentialProvider answers it.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.GetCustomCredentialOption;

public class GetSignInWithGoogleOption extends GetCustomCredentialOption {
    static final String TYPE = "com.google.android.libraries.identity.googleid.SIGN_IN_WITH_GOOGLE";
    static final String KEY_SERVER_CLIENT_ID = "server_client_id";

    private GetSignInWithGoogleOption(Bundle data) {
        super(TYPE, data, data, false);
    }

    public static class Builder {
        private final String serverClientId;

        public Builder(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build() {
            Bundle data = new Bundle();
            data.putString(KEY_SERVER_CLIENT_ID, serverClientId);
            return new GetSignInWithGoogleOption(data);
        }
    }
}
