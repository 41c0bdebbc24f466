// Stand-in for the Facebook SDK's LoginManager: opens the login screen (LocalFacebookActivity) for
// the local test user; its result, forwarded through the CallbackManager, sets the current access
// token and reaches the registered callback. logOut clears the token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalFacebookActivity;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LocalFacebookActivity.REQUEST_LOGIN, (resultCode, data) -> {
            Intent ok = LocalFacebookActivity.deliver(resultCode, data, callback);
            if (ok != null) {
                AccessToken token = new AccessToken(ok.getStringExtra(LocalFacebookActivity.EXTRA_ACCESS_TOKEN),
                        ok.getStringExtra(LocalFacebookActivity.EXTRA_APP_ID),
                        ok.getStringExtra(LocalFacebookActivity.EXTRA_USER_ID));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        LocalFacebookActivity.start(activity, LocalFacebookActivity.REQUEST_LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
