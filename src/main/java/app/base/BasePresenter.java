/*
 * Holds the host contract and the pay dialog that concrete presenters read and drive.
 */
package app.base;

import app.dialog.PayDialog;

public abstract class BasePresenter {
    protected PayDialog view;
    protected PayBaseContract host;

    public BasePresenter(PayBaseContract host, PayDialog view) {
        this.view = view;
        this.host = host;
    }
}
