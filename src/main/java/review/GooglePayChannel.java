package review;

import android.content.Context;

import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.entry.WelvarenParameters;

import app.paychannel.PaymentChannel;

/**
 * The Google store channel of PayDispatcher: the store jump opens the Play in-app review flow.
 */
public class GooglePayChannel implements PaymentChannel {
    @Override
    public void pay(Context context, WelvarenParameters args, SsjjHaiWaiListener callback) {
        GoogleReviewHelper.openStore(context, callback);
    }

    @Override
    public void init(Context applicationContext) {
        GoogleReviewHelper.init(applicationContext);
    }
}
