// Stand-in for the Facebook SDK's GameRequestDialog: needs a logged-in user and a message, else
// reports an error; otherwise opens the request screen (LocalFacebookActivity), whose result,
// forwarded through the CallbackManager, reaches the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalFacebookActivity;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private final Activity activity;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        this.callback = callback;
        callbackManager.registerHandler(LocalFacebookActivity.REQUEST_GAME_REQUEST, (resultCode, data) -> {
            Intent ok = LocalFacebookActivity.deliver(resultCode, data, callback);
            if (ok != null) {
                callback.onSuccess(new Result());
            }
        });
    }

    public void show(GameRequestContent content) {
        String problem = AccessToken.getCurrentAccessToken() == null ? "game requests need a logged-in user"
                : content == null || TextUtils.isEmpty(content.getMessage()) ? "game request has no message" : null;
        if (problem != null) {
            if (callback != null) {
                callback.onError(new FacebookException(problem));
            }
            return;
        }
        LocalFacebookActivity.start(activity, LocalFacebookActivity.REQUEST_GAME_REQUEST);
    }

    /**
     * Carries nothing, unlike the SDK's Result, which has getRequestId and getRequestRecipients.
     */
    public static final class Result {
        Result() {
        }
    }
}
