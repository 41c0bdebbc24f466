/*
 * Callback contract for an overseas payment flow: one call when the flow closes, and one carrying
 * the result parameters.
 */
package overseas;

import com.welvaren.open.SsjjHaiWaiParams;

public interface OverseasPayListener {
    void onClose();

    void onPayResult(SsjjHaiWaiParams ssjjHaiWaiParams);
}
