/*
 * Builds a payment page address locally and shows it full screen in an in-app web dialog, with no
 * server request first. Subclasses supply only buildMessage; pay loads its result and then caches
 * the chosen channel.
 */
package pay.channel;

import android.content.Context;

import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.dialog2.PayWebDialog;
import app.pay.PayDataManager;
import com.welvaren.kr.pay.third.core.enums.DialogType;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

public abstract class DialogPayWay extends BasePayWay{
    @Override
    public void pay(Context ctx, BaseView view, PayDialog payDialog, SsjjProduct ssjjProduct, String orderId, PayChannelBean bean) {
        String url = buildMessage(ctx, ssjjProduct, orderId, bean);
        PayWebDialog payWebDialog = new PayWebDialog(ctx);
        payWebDialog.loadPage(ctx, url, bean.getChannelName());
        payDialog.setContentViewWithType(payWebDialog, DialogType.TYPE_FULL_SCREEN);
        PayDataManager.getInstance().cacheSelection(ctx, bean);
    }

    /**
     * Returns the URL that pay loads; it receives the same product, order id and channel that pay
     * was given.
     */
    public abstract String buildMessage(Context context, SsjjProduct ssjjProduct, String orderId, PayChannelBean bean);
}
