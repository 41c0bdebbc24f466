/*
 * An abstract payment task that adds to BasePayParams one method, startPay, which each concrete
 * subclass must implement.
 */
package pay.task;

import android.content.Context;

import app.dialog.PayDialog;
import app.dialog2.BaseView;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;
import payment.params.BasePayParams;

public abstract class PayTask extends BasePayParams {
	
	/**
	 * Receives everything a payment start needs in one call: context, root view, pay dialog, URL
	 * with its data, product and channel.
	 */
	public abstract void startPay(Context context, BaseView rootView, PayDialog payDialog, String url, String urlData, SsjjProduct product, PayChannelBean payChannelBean);
	
}
