/*
 * Callback interface that delivers one SsjjHaiWaiParams object through onParams.
 */
package sdk.callback;

import com.welvaren.open.SsjjHaiWaiParams;

public interface HaiWaiParamsCallback {

    void onParams(SsjjHaiWaiParams ssjjHaiWaiParams);
}
