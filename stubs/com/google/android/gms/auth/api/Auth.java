// Stand-in for play-services-auth's Auth entry point: the sign-in API to add to a GoogleApiClient,
// and the legacy GoogleSignInApi. The sign-in intent is answered by LocalSignInActivity; sign-out
// and revoke forget the remembered account and report success on the main thread.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.LocalSignInActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(GOOGLE_SIGN_IN_API);
            return LocalSignInActivity.intent(client.getContext(),
                    options != null ? options : GoogleSignInOptions.DEFAULT_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return LocalSignInActivity.result(data);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            // Any client is accepted here, even one that never connected, and it is ignored; the
            // real GoogleSignInApi works through a connected client.
            GoogleSignIn.lastAccount = null;
            return done(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            // Revoking here only forgets the remembered account, just as sign-out does; Google's
            // revokeAccess also withdraws the scopes the app was granted.
            GoogleSignIn.lastAccount = null;
            return done(Status.RESULT_SUCCESS);
        }
    };

    private Auth() {
    }

    private static PendingResult<Status> done(final Status status) {
        return new PendingResult<Status>() {
            @Override
            public void setResultCallback(final ResultCallback<? super Status> callback) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(status));
            }
        };
    }
}
