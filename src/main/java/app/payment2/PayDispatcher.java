/*
 * Holds one store channel chosen from the pay type, routes store jumps to it, and offers an entry
 * point for the praise dialog. initChannel must run first; until then jumpToStore does nothing.
 */
package app.payment2;

import android.content.Context;

import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.entry.WelvarenParameters;

import app.paychannel.PaymentChannel;
import app.paychannel.SamsungChannel;
import app.paychannel.UrlChannel;
import review.GooglePayChannel;
import sdk.api.SdkFacade;

/**
 * Description: 商店调度器（根据支付类型选择对应的商店通道，并提供好评弹窗入口）
 */
public abstract class PayDispatcher {
    /**
     * Shared by all callers and replaced on each initChannel call; it is null when the type was
     * null or unmapped.
     */
    private static PaymentChannel currentChannel;

    public static void jumpToStore(Context context, WelvarenParameters args, SsjjHaiWaiListener callback) {
        // Silently skips when no channel is set or the context is null, so the callback is not
        // called either.
        if (currentChannel != null && context != null) {
            SdkFacade.logWarning("执行跳转商店...");
            currentChannel.pay(context, args, callback);
        }
    }

    public static void showPraise(Context context, WelvarenParameters args, SsjjHaiWaiListener callback) {
        if (context != null) {
            SdkFacade.logWarning("打开Praise弹窗");
            PraiseDialog.getInstance().show(context, args, callback);
        }
    }

    public static void initChannel(Context context, Welvaren.payType type) {
        // Assigned before init, so a null or unknown type also clears any previous channel.
        currentChannel = createChannel(type);

        if (currentChannel != null) {
            currentChannel.init(context);
        }
    }

    private static PaymentChannel createChannel(Welvaren.payType type) {
        if (type == null) return null;

        switch (type) {
            case TYPE_PAY_SAMSUNG: {
                return new SamsungChannel();
            }
            case TYPE_PAY_GOOGLE: {
                return new GooglePayChannel();
            }
            case TYPE_PAY_TSTORE: {
                return new UrlChannel();
            }
            default:
                return null;
        }
    }
}
