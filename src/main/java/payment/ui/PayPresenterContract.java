/*
 * Marker interface adding nothing to PayBaseContract; PayDialogView implements it for
 * ChannelPayController.
 */
package payment.ui;

import app.base.PayBaseContract;

interface PayPresenterContract extends PayBaseContract {
}
