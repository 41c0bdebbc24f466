/*
 * Wraps a login dialog listener: each of the three callbacks logs a warning through SdkFacade,
 * then forwards to the wrapped listener. A null wrapped listener is skipped. On completion it
 * first stores the bundle's "suid" value as the AdvWrapper user id, so that id is set before the
 * wrapped listener runs.
 */
package app.core;

import android.os.Bundle;

import com.welvaren.kr.adv.AdvWrapper;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.exception.WelvarenException;

import sdk.api.SdkFacade;

public class LoginListenerWrapper implements WelvarenDialogListener {

    private WelvarenDialogListener listener;

    public LoginListenerWrapper(WelvarenDialogListener listener) {
        super();
        this.listener = listener;
    }


    @Override
    public void onCancel() {
        SdkFacade.logWarning("Login cancel");
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onComplete(Bundle values) {
        SdkFacade.logWarning("Login complete");
        // A missing "suid" key stores an empty string rather than null.
        AdvWrapper.setUid(values.getString("suid", ""));
        if (listener != null) {
            listener.onComplete(values);
        }
    }

    @Override
    public void onWelvarenException(WelvarenException e) {
        SdkFacade.logWarning("Login Exception");
        if (listener != null) {
            listener.onWelvarenException(e);
        }
    }
}
