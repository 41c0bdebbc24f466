/*
 * Turns a chosen coin amount into a new plat-money product and hands it to the third-party pay
 * entry point. Closing calls show on the view.
 */
package welvobex;

import android.content.Context;

import app.base.BasePresenter;
import app.dialog.PayDialog;

import com.welvaren.open.entry.SsjjProduct;

import theme.PayApi;

class WelvoBexPresenter extends BasePresenter {

    public WelvoBexPresenter(WelvoBexView view, PayDialog dialog) {
        super(view, dialog);
    }

    public void closePage() {
        view.show();
    }

    public void payCoins(Context context, SsjjProduct prd, String amountString) {
        SsjjProduct product = new SsjjProduct();
        product.setServerID(prd.getServerID());
        product.setProductName(amountString + " coin");
        product.setMarketItemID(prd.getMarketItemID());
        // The amount is divided by 100 for the price: "500" becomes 5.0, stored as the string
        // "5.0".
        product.setPrice(String.valueOf(Double.parseDouble(amountString) / 100));
        product.setCurrencyCode("PLAT_MONEY");
        PayApi.startThirdPay(context, product);
    }
}
