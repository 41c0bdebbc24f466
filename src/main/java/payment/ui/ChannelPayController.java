/*
 * Presenter behind PayDialogView. It picks a payment handler from the chosen channel's type and
 * hands the payment to it, keeping the handler so refreshChannel can tell whether a payment has
 * been started.
 */
package payment.ui;

import android.content.Context;

import app.base.BasePresenter;
import app.dialog.PayDialog;
import app.dialog2.BaseView;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import pay.channel.BasePayWay;
import payment.Easy2PayHandler;
import payment.GmolPayHandler;
import payment.VendorPayChannel;

/**
 * 支付主项目的channel逻辑入口
 *
 */
class ChannelPayController extends BasePresenter {

    /**
     * Null until startPay meets a supported channel type; refreshChannel resets the view while it
     * is set and hides the view while it is null.
     */
    private BasePayWay channelHandler;
    private BaseView payView;
    public ChannelPayController(PayPresenterContract payDialog, PayDialog dialog) {
        super(payDialog, dialog);
        // The contract argument must also be a BaseView, as PayDialogView is, or this cast throws.
        payView = (BaseView) payDialog;
    }

    public void release() {
        view.close();
    }

    public void refreshChannel() {
        if (channelHandler != null) {
            view.reset();
        } else {
            view.hide();
        }
    }
    /**
     * 发起支付流程的地方
     */
    public void startPay(Context activity, SsjjProduct product, String productOrderNo, PayChannelBean channel) {
        switch (channel.getChannelType()) {
            case GMOL:
                channelHandler = new GmolPayHandler();
                break;
            case EASY2PAY:
                channelHandler = new Easy2PayHandler();
                break;
            case UPAY:
                channelHandler = new VendorPayChannel();
                break;
            // Unsupported types return without touching channelHandler, so a handler from an
            // earlier call stays in place.
            default:
                return;
        }
        channelHandler.pay(activity, payView, view, product, productOrderNo, channel);
    }


}
