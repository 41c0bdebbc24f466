/*
 * Gives the host static entry points into payment. init starts fetching the pay configuration, and
 * resetTheme calls ThemeConfig.reset. The three session queries read the PayDataManager singleton.
 * startThirdPay opens the third-party pay activity and startPay shows the payment dialog for a
 * product.
 */
package theme;

import android.content.Context;

import com.welvaren.kr.pay.third.impl.WelvarenThirdPayActivity;
import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.SsjjProduct;
import app.pay.PayDataManager;
import app.payment.PaymentDialog;
import payconfig.PayConfigManager;

public abstract class PayApi {
    public static void init(Context ctx) {
        PayConfigManager.getInstance().fetchPayConfig(ctx);
    }

    public static void resetTheme() {
        ThemeConfig.reset();
    }

    /**
     * Whatever the names say, these three return PayDataManager's isEnabled, isShown and
     * getPriority values.
     */
    public static boolean isSessionActive() {
        return PayDataManager.getInstance().isEnabled();
    }

    public static boolean isSessionVerified() {
        return PayDataManager.getInstance().isShown();
    }

    public static int getSessionState() {
        return PayDataManager.getInstance().getPriority();
    }

    public static void startThirdPay(Context ctx, SsjjProduct product) {
        WelvarenThirdPayActivity.start(ctx, product);
    }

    public static void startPay(Context ctx, SsjjProduct product, Welvaren.payType type) {
        PaymentDialog.show(ctx, product, type);
    }
}
