/*
 * Routes the panel's close and confirm actions. It starts a payment task for supported channel
 * types, then resets or hides the view depending on whether a task exists.
 */
package pridatra;

import android.content.Context;

import app.base.BasePresenter;
import app.dialog.PayDialog;
import app.dialog2.BaseView;
import pay.task.PayTask;

import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import payment.MyCardIngamePayTask;

class PridaTraPresenter extends BasePresenter {
    private BaseView view3;

    private PayTask ingamePay;

    public PridaTraPresenter(PridaTraView view, PayDialog dialog) {
        super(view, dialog);

        // The same view object, kept as a BaseView because startPay takes both forms.
        view3 = (BaseView) view;
    }

    public void onClose() {
        // A visible view goes through resetPayment; a hidden one is shown again.
        if (view.isShowing()) {
            resetPayment();
        } else {
            view.show();
        }
    }

    public void resetPayment() {
        if (ingamePay != null) {
            // Once any payment has started, ingamePay stays set, so later closes reset the form
            // instead of hiding it.
            view.reset();
        } else {
            view.hide();
        }
    }

    public void startPayment(Context context, String serial, String password,  SsjjProduct product,
            PayChannelBean channel) {
        // Only MYCARD_INGAME starts a task; other types leave ingamePay unchanged.
        switch (channel.getChannelType()) {
            case MYCARD_INGAME:
                ingamePay = new MyCardIngamePayTask();
                ingamePay.startPay(context, view3, view, serial, password, product, channel);
                break;

            default:
                break;
        }

    }
}
