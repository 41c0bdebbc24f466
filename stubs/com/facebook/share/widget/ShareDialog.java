// Stand-in for the Facebook SDK's ShareDialog: refuses unsharable content through the callback,
// else opens the share screen (LocalFacebookActivity); its result, forwarded through the
// CallbackManager, reaches the callback as the new post's id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalFacebookActivity;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerHandler(LocalFacebookActivity.REQUEST_SHARE, (resultCode, data) -> {
            Intent ok = LocalFacebookActivity.deliver(resultCode, data, callback);
            if (ok != null) {
                callback.onSuccess(new Sharer.Result(ok.getStringExtra(LocalFacebookActivity.EXTRA_ID)));
            }
        });
    }

    public void show(ShareContent content) {
        String problem = content == null ? "no content to share" : content.validate();
        if (problem != null) {
            if (callback != null) {
                callback.onError(new FacebookException(problem));
            }
            return;
        }
        LocalFacebookActivity.start(activity, LocalFacebookActivity.REQUEST_SHARE);
    }
}
