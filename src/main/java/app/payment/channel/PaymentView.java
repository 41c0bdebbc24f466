/*
 * Callbacks through which the presenter updates channels, selection and the confirm button.
 */
package app.payment.channel;

import app.base.PayBaseContract;

import java.util.List;

interface PaymentView extends PayBaseContract {
    void setChannelList(List list);

    void refreshSelection();

    void setConfirmEnabled(boolean z);
}
