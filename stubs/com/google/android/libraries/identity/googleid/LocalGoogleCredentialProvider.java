// Stand-in for the Credential Manager provider that Google Play services supplies to
// androidx.credentials on devices before Android 14 (found through the manifest: a <service> whose
// meta-data "androidx.credentials.CREDENTIAL_PROVIDER_KEY" names this class). It answers a
// GetSignInWithGoogleOption by signing in the local test user (LocalGoogleUser) and calls back on
// the caller's executor.
package com.google.android.libraries.identity.googleid;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialUnknownException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.gms.auth.api.signin.LocalGoogleUser;

import java.util.concurrent.Executor;

public class LocalGoogleCredentialProvider implements CredentialProvider {

    public LocalGoogleCredentialProvider(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        // Always true in this stub, unlike the Play services provider, which reports itself
        // available only when Google Play services can be used on the device.
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal signal,
                                Executor executor,
                                CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        for (CredentialOption option : request.getCredentialOptions()) {
            if (!GetSignInWithGoogleOption.TYPE.equals(option.getType())) {
                continue;
            }
            String clientId = option.getRequestData().getString(GetSignInWithGoogleOption.KEY_SERVER_CLIENT_ID);
            if (TextUtils.isEmpty(clientId)) {
                executor.execute(() -> callback.onError(new GetCredentialUnknownException("server client id is empty")));
                return;
            }
            Bundle data = new Bundle();
            data.putString(GoogleIdTokenCredential.KEY_ID, LocalGoogleUser.EMAIL);
            data.putString(GoogleIdTokenCredential.KEY_DISPLAY_NAME, LocalGoogleUser.DISPLAY_NAME);
            data.putString(GoogleIdTokenCredential.KEY_ID_TOKEN, LocalGoogleUser.idToken(clientId));
            GetCredentialResponse response = new GetCredentialResponse(GoogleIdTokenCredential.createFrom(data));
            executor.execute(() -> {
                if (signal == null || !signal.isCanceled()) {
                    callback.onResult(response);
                }
            });
            return;
        }
        executor.execute(() -> callback.onError(new NoCredentialException("no credential for the requested types")));
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal signal,
                                   Executor executor,
                                   CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        // Every create request fails here, while the Play services provider can create password
        // and passkey credentials.
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("not supported")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor,
                                  CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // Nothing is kept between requests, so there is no state to clear.
        executor.execute(() -> callback.onResult(null));
    }
}
