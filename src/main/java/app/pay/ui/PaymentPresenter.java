/*
 * Keeps which payment channel is chosen and reports it on confirm. The constructor picks the first
 * channel that is both selected and enabled and sets the confirm button to match.
 * onChannelSelected moves the selection and refreshes the list, and onConfirmClicked sends the
 * choice through the callback under the key "updateCurChildChannel".
 */
package app.pay.ui;

import android.content.Context;

import app.base.BasePresenter;
import app.dialog.PayDialog;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.SsjjHaiWaiParams;
import sdk.callback.HaiWaiParamsCallback;

import java.util.Iterator;
import java.util.List;

class PaymentPresenter extends BasePresenter {
    private PayChannelBean selectedChannel;
    private HaiWaiParamsCallback callback;

    public PaymentPresenter(PaymentView paymentView, PayDialog payDialog, List payChannelBeans) {
        // The payment view becomes host and the dialog becomes view in BasePresenter.
        super(paymentView, payDialog);
        boolean enabled = false;
        // Example: with A selected but disabled and B selected and enabled, B becomes the choice
        // and confirm is enabled; an empty list or no match leaves confirm disabled.
        Iterator bean = payChannelBeans.iterator();
        // A local that hides the inherited dialog field; both loop exits set it to the host view.
        PaymentView view;
        while (true) {
            if (!bean.hasNext()) {
                view = (PaymentView) host;
                break;
            }
            PayChannelBean payChannelBean = (PayChannelBean) bean.next();
            if (payChannelBean.isSelected() && payChannelBean.isEnable()) {
                enabled = true;
                selectedChannel = payChannelBean;
                view = (PaymentView) host;
                break;
            }
        }
        view.setConfirmEnabled(enabled);
    }

    public void onCloseClicked() {
        view.show();
    }

    public void onConfirmClicked() {
        // The dialog's show runs before the checks, even when no channel is chosen or no callback
        // is set.
        view.show();
        // selectedChannel is the channel preselected in the list, or the one chosen since.
        if (selectedChannel == null) {
            return;
        }
        if (callback != null) {
            SsjjHaiWaiParams haiWaiParams = new SsjjHaiWaiParams();
            haiWaiParams.addObj("updateCurChildChannel", selectedChannel);
            callback.onParams(haiWaiParams);
        }
    }

    public void onChannelSelected(Context context, List payChannels, int newSelected, int currentSelected, boolean canSelect) {
        // canSelect comes from the adapter; false leaves the selection untouched.
        if (!canSelect) {
            return;
        }
        // An index past the end of the list is ignored.
        if (payChannels == null || newSelected >= payChannels.size()) {
            return;
        }
        PayChannelBean bean = (PayChannelBean) payChannels.get(newSelected);
        Iterator channelBeanIterator = payChannels.iterator();
        // Clears every flag first so only the tapped channel stays selected.
        while (channelBeanIterator.hasNext()) {
            ((PayChannelBean) channelBeanIterator.next()).setSelected(false);
        }
        bean.setSelected(true);
        selectedChannel = bean;
        ((PaymentView )host).setConfirmEnabled(true);
        ((PaymentView )host).refreshList();
    }

    public void setCallback(HaiWaiParamsCallback paramsCallback) {
        callback = paramsCallback;
    }
}
