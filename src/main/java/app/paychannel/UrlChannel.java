/*
 * Shows the url carried in the pay arguments inside a full-screen web dialog; the callback is
 * ignored.
 */
package app.paychannel;

import android.content.Context;

import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.entry.WelvarenParameters;

import webdialog.LoginWebDialog;

/**
 * 通过网页弹窗打开参数中的url
 */
public class UrlChannel implements PaymentChannel {

    @Override
    public void pay(Context context, WelvarenParameters args, SsjjHaiWaiListener callback) {
        // The value is read under the key url, and no null or empty check is made here.
        String url = args.getValue("url");
        openUrl(context, url);
    }

    @Override
    public void init(Context applicationContext) {

    }

    private static void openUrl(Context context, String url) {
        LoginWebDialog webDialog = new LoginWebDialog(context, url, null);
        webDialog.showFullScreenDialog();
    }
}
