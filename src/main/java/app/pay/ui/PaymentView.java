/*
 * Host-side contract the payment presenter uses to update the payment dialog.
 */
package app.pay.ui;

import app.base.PayBaseContract;

interface PaymentView extends PayBaseContract {
   void setConfirmEnabled(boolean enabled);

   void refreshList();
}
