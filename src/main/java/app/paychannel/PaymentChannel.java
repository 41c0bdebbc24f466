/*
 * Contract for store channels: init prepares a channel once, then pay sends the user to its store.
 */
package app.paychannel;

import android.content.Context;

import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.entry.WelvarenParameters;

public interface PaymentChannel {
    void pay(Context context, WelvarenParameters args, SsjjHaiWaiListener callback);

    void init(Context applicationContext);
}
