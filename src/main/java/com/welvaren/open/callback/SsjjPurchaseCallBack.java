/*
 * Implemented by the game; the third-party pay activity's report method calls onPurchaseSuccess or
 * onPurchaseFailure.
 */
package com.welvaren.open.callback;

/**
 * 购买结果回调：支付成功、失败（附原因）或用户取消。
 */
public interface SsjjPurchaseCallBack {

    void onPurchaseSuccess();

    void onPurchaseFailure(String msg);

    void onPurchaseCancel();
}
