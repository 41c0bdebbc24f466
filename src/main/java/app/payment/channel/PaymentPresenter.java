/*
 * Holds the product, its price and the channel list for the payment page, and turns the chosen
 * channel into a payment flow. Channel lists come from PayDataManager filtered by price and go
 * either to an update callback or to the host's setChannelList. selectDefaultChannel then takes
 * the first enabled row flagged selected and toggles the confirm button. Row clicks either open a
 * child-channel page or mark one row selected, and startPayment dispatches on the pay type to a
 * handler or panel.
 */
package app.payment.channel;

import app.base.BasePresenter;
import app.common.legacy.CurrencyChecks;
import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.dialog2.TwoButtonDialog;
import app.pay.PayDataManager;
import welvobex.WelvoBexPanel;
import pridatra.PridaTraPanel;
import pay.channel.BasePayWay;
import payment.AirwallexPayChannel;
import payment.AmountPayChannel;
import payment.CachedUrlPayChannel;
import payment.CodapayPayChannel;
import payment.Easy2PayHandler;
import payment.GmolPayHandler;
import payment.KakaoPayChannel;
import payment.MycardBillingPayChannel;
import payment.MycardKoudianPayChannel;
import payment.NaverPayChannel;
import payment.PagsmilePayChannel;
import payment.PaypalPayChannel;
import payment.PlatPayChannel;
import payment.RolePayChannel;
import payment.ui.PayDialogView;
import sdk.api.SdkFacade;
import sdk.callback.HaiWaiParamsCallback;

import android.content.Context;
import android.view.View;

import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.enums.DialogType;
import com.welvaren.kr.pay.third.core.enums.PayType;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.entry.SsjjProduct;

import java.util.List;

/**
 * Presenter for the payment page: keeps the chosen channel and starts the matching payment flow.
 */
public class PaymentPresenter extends BasePresenter {
    private PayChannelBean currentChannel;
    /**
     * Handler created by the last normal or balance payment, replaced on each such payment.
     */
    private BasePayWay paymentHandler;
    private List channelList;
    /**
     * Channel used by startPayment; while it is null, confirming does nothing.
     */
    private PayChannelBean selectedChannel;
    /**
     * When set, this callback receives fetched and changed channel lists.
     */
    private HaiWaiParamsCallback updateListener;
    private String productPrice;
    /**
     * The host cast to BaseView and passed to payment handlers; the constructor throws
     * ClassCastException if the host is not a BaseView.
     */
    private BaseView view2;
    private SsjjProduct selectedProduct;

    public PaymentPresenter(PaymentView host, PayDialog dialog) {
        super(host, dialog);
        this.view2 = (BaseView) host;
    }

    /**
     * Replaces the page content with a PayDialogView for the product, the channel and the stored
     * price.
     */
    private void launchPointCard2Pay(Context context, SsjjProduct product, PayChannelBean channel) {
        PayDialogView paying = new PayDialogView(context, product, channel, this.productPrice);
        this.view.setContentView(paying);
    }

    private void launchInsufficientPay(Context context, SsjjProduct product, PayChannelBean channel) {
        WelvoBexPanel welvoBex = new WelvoBexPanel(context, product, channel, this.productPrice);
        this.view.setContentView(welvoBex);
    }

    private void launchPointCardPay(Context context, SsjjProduct product, PayChannelBean channel) {
        PridaTraPanel myCard = new PridaTraPanel(context, product, channel, this.productPrice);
        this.view.setContentView(myCard);
    }

    /**
     * A NONE-type channel with a current child pays through that child. For example, a NONE parent
     * whose child is NORMAL goes to launchNormalPay with the child. A NONE channel without a
     * child, or any other pay type, matches no branch and nothing happens.
     */
    public void startPayment(Context context) {
        if (this.selectedChannel == null) {
            return;
        }
        PayChannelBean useChannel = this.selectedChannel;
        if (this.selectedChannel.getPayType() == PayType.NONE && this.selectedChannel.getCurChildChannel() != null) {
            useChannel = this.selectedChannel.getCurChildChannel();
        }
        if (useChannel.getPayType() == PayType.NORMAL) {
            launchNormalPay(context, selectedProduct, useChannel);
        } else if (useChannel.getPayType() == PayType.POINT_CARD) {
            launchPointCardPay(context, selectedProduct, useChannel);
        } else if (useChannel.getPayType() == PayType.POINT_CARD2) {
            launchPointCard2Pay(context, selectedProduct, useChannel);
        } else if (useChannel.getPayType() == PayType.PLATFORM_COIN) {
            launchBalancePay(context, selectedProduct, useChannel);
        }
    }

    /**
     * Channel types not listed return without paying, and paymentHandler keeps its previous value.
     */
    private void launchNormalPay(Context context, SsjjProduct product, PayChannelBean channel) {
        switch (channel.getChannelType()) {
            case GMOL:
                this.paymentHandler = new GmolPayHandler();
                break;
            case PAGSMILE:
                this.paymentHandler = new PagsmilePayChannel();
                break;
            case CODAPAY:
                this.paymentHandler = new CodapayPayChannel();
                break;
            case PAYPAL:
                this.paymentHandler = new PaypalPayChannel();
                break;
            case EASY2PAY:
                this.paymentHandler = new Easy2PayHandler();
                break;
            case UPAY:
                this.paymentHandler = new RolePayChannel();
                break;
            case TRAVELLET:
                this.paymentHandler = new AmountPayChannel();
                break;
            case MYCARD_BILLING:
                this.paymentHandler = new MycardBillingPayChannel();
                break;
            case MYCARD_KOUDIAN:
                this.paymentHandler = new MycardKoudianPayChannel();
                break;
            case XSOLLA:
                this.paymentHandler = new CachedUrlPayChannel();
                break;
            case AIRWALLEX:
                this.paymentHandler = new AirwallexPayChannel();
                break;
            case NAVERPAY:
                this.paymentHandler = new NaverPayChannel();
                break;
            case KAKAOPAY:
                this.paymentHandler = new KakaoPayChannel();
                break;
            default:
                return;
        }
        // The handler receives the host twice, as view2 (BaseView) and as view.
        this.paymentHandler.pay(context, this.view2, this.view, product, this.productPrice, channel);
    }

    /**
     * Platform-currency products close at once. If view.isShowing() is true the dialog is reset.
     * Otherwise a two-button prompt appears, where confirm closes and cancel keeps the page open.
     */
    public void onPayClick(final Context context) {
        if (CurrencyChecks.isPlatMoneyProduct(selectedProduct)) {
            view.close();
            return;
        }
        if (view.isShowing()) {
            closePayment();
            return;
        }
        TwoButtonDialog dialog = new TwoButtonDialog.TwoButtonDialogBuilder()
                .setTitle(SdkFacade.getResourceString(context, R.string.tv_tips))
                .setMessage(SdkFacade.getResourceString(context, R.string.tv_payment_not_complete))
                .setCancelText(SdkFacade.getResourceString(context, R.string.tv_continue_to_pay)).setConfirmText(SdkFacade.getResourceString(context, R.string.tv_confirm))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PaymentPresenter.this.view.close();
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel does not close anything; it only sets the dialog type back to
                        // TYPE_CENTER.
                        PaymentPresenter.this.view.setDialogType(DialogType.TYPE_CENTER);
                    }
                }).create(context);
        this.view.setContentViewWithType(dialog, DialogType.TYPE_CENTER);
    }

    /**
     * Clears both channels, then takes the first row that is both enabled and flagged selected.
     * For example, with rows [A disabled+selected, B enabled+selected] it picks B. A null or empty
     * list leaves both fields null and the confirm button as it was.
     */
    public void selectDefaultChannel() {
        this.currentChannel = null;
        this.selectedChannel = null;
        if (this.channelList != null && this.channelList.size() > 0) {
            for (PayChannelBean channel : (List<PayChannelBean>) this.channelList) {
                if (channel.isEnable() && channel.isSelected()) {
                    // pay way 10801 is skipped for platform-currency products
                    if (!CurrencyChecks.isPlatMoneyProduct(this.selectedProduct) || channel.getPayWayId() != 10801) {
                        this.currentChannel = channel;
                        this.selectedChannel = channel;
                        break;
                    }
                }
            }
            if (this.selectedChannel == null || !this.selectedChannel.isEnable()) {
                ((PaymentView) this.host).setConfirmEnabled(false);
            } else {
                ((PaymentView) this.host).setConfirmEnabled(true);
            }
        }
    }

    /**
     * The area must be switched before fetchChannels and selectDefaultChannel. refreshSelection
     * runs last so the label, currency and popup reflect the new area and channel.
     */
    public void selectChannelAt(int index) {
        PayDataManager.getInstance().selectArea(index);
        // the picked area lists its own channels
        fetchChannels(this.productPrice);
        selectDefaultChannel();
        ((PaymentView) this.host).refreshSelection();
    }

    /**
     * Sends the same list object to the callback, then re-runs selectDefaultChannel, which picks
     * up whichever row selectChannel just flagged.
     */
    public void notifyChannelChanged() {
        if (this.updateListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("updateChannelList", this.channelList);
            this.updateListener.onParams(params);
        }
        selectDefaultChannel();
    }

    /**
     * Only enabled rows are handled. A position at or past the end of the list is ignored.
     */
    public void onChannelItemClick(Context context, final List list, final int position, final int clickType, boolean isEnable) {
        if (!isEnable) {
            return;
        }
        if (!(list == null || position >= list.size())) {
            final PayChannelBean channel = (PayChannelBean) list.get(position);
            // Recorded even when the click opens the child list instead of selecting the channel.
            this.currentChannel = channel;
            // channels without a pay type of their own open their child channel list
            boolean showChildren = false;
            // With clickType 10001, any NONE-type channel opens its children, even one that
            // already has a current child. With other click types, a NONE channel opens them only
            // while it has no current child; every other case selects the row.
            if (clickType == 10001) {
                if (channel.getPayType() == PayType.NONE) {
                    showChildren = true;
                }
            } else if (channel.getPayType() == PayType.NONE && channel.getCurChildChannel() == null) {
                showChildren = true;
            }
            if (showChildren) {
                showChildChannels(context, channel);
            } else {
                selectChannel(list, channel);
            }

        }

    }

    /**
     * The price is parsed with Double.parseDouble, so a non-numeric price throws
     * NumberFormatException. The balance must be at least price × 100; for example "4.99" requires
     * 499.0 or more. Otherwise the insufficient-balance panel is shown.
     */
    private void launchBalancePay(Context context, SsjjProduct product, PayChannelBean channel) {
        double price = Double.parseDouble(product.getPrice());
        if (PayDataManager.getInstance().getAmount() >= price * 100.0D) {
            this.paymentHandler = new PlatPayChannel();
            this.paymentHandler.pay(context, this.view2, this.view, product, this.productPrice, channel);
        } else {
            launchInsufficientPay(context, product, channel);
        }
    }

    /**
     * Clears the flag on every row and sets it on one, so at most one row stays flagged.
     * notifyChannelChanged then re-picks that row through selectDefaultChannel, unless it is
     * disabled or is the skipped 10801 way.
     */
    private void selectChannel(List list, PayChannelBean channel) {
        for (Object o : list) {
            ((PayChannelBean) o).setSelected(false);
        }
        this.selectedChannel = channel;
        selectedChannel.setSelected(true);
        notifyChannelChanged();
    }

    public void bindProduct(Context context, SsjjProduct product) {
        this.selectedProduct = product;
        this.productPrice = product.getPrice();
    }

    /**
     * Nothing happens when the channel has no child list. Otherwise the page switches to
     * app.pay.ui.PaymentDialog showing the children, and its callback reports the chosen child.
     */
    private void showChildChannels(Context context, final PayChannelBean channel) {
        if (channel.getChildChannelList() != null) {
            app.pay.ui.PaymentDialog childChannelDialog = new app.pay.ui.PaymentDialog(context, channel.getChildChannelList());
            view.setContentView(childChannelDialog);
            childChannelDialog.setCallback(new HaiWaiParamsCallback() {
                @Override
                public void onParams(SsjjHaiWaiParams haiWaiParams) {
                    // Re-selects the parent in the full channel list, then stores the reported
                    // child. Because selectChannel already notifies, notifyChannelChanged runs
                    // twice when the list is non-empty.
                    if (!PaymentPresenter.this.channelList.isEmpty()) {
                        PaymentPresenter.this.selectChannel(PaymentPresenter.this.channelList, channel);
                    }
                    if (!(haiWaiParams.getObj("updateCurChildChannel") == null
                            || !(haiWaiParams.getObj("updateCurChildChannel") instanceof PayChannelBean))) {
                        channel.setCurChildChannel((PayChannelBean) haiWaiParams.getObj("updateCurChildChannel"));
                    }
                    PaymentPresenter.this.notifyChannelChanged();
                }
            });
        }
    }

    public void closePayment() {
        this.view.reset();
    }

    /**
     * Both branches store the price-filtered list. With a callback set, the host's setChannelList
     * is not called, so the page's own adapter is not refreshed by this call.
     */
    public void fetchChannels(String price) {
        if (this.updateListener != null) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            this.channelList = PayDataManager.getInstance().filterChannels(price);
            params.addObj("updateChannelList", this.channelList);
            this.updateListener.onParams(params);
            return;
        }
        this.channelList = PayDataManager.getInstance().filterChannels(price);
        ((PaymentView) this.host).setChannelList(this.channelList);
    }

    /**
     * Passing null restores delivery of channel lists to the host view.
     */
    public void setUpdateCallback(HaiWaiParamsCallback callback) {
        this.updateListener = callback;
    }
}
