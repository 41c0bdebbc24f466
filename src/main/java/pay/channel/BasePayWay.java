/*
 * Base type for payment channels; each subclass implements pay to start payment of one product and
 * order within the payment dialog.
 */
package pay.channel;

import android.content.Context;

import app.dialog.PayDialog;
import app.dialog2.BaseView;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;
import payment.params.BasePayParams;

public abstract class BasePayWay extends BasePayParams{

	public abstract void pay(Context ctx, BaseView view, PayDialog payDialog, SsjjProduct ssjjProduct, String orderId, PayChannelBean bean);
}
