/*
 * Lazily created singleton fronting one payment channel. startPay builds a new GooglePayManager
 * and asks it to query the product, continuePay passes the chosen product to that handler, and
 * onResume re-initialises it only while setEnabled(true) holds. Before the first startPay,
 * continuePay, onResume and release do nothing.
 */
package billing;

import android.content.Context;

import app.product.GoogleProduct;

public class PayManager {

    private static PayManager instance;

    private boolean enabled = false;

    private BasePayHelper handler;

    /**
     * 创建支付通道实现
     */
    private BasePayHelper createHandler() {
        return new GooglePayManager();
    }

    public void onResume(Context context) {
        if (handler != null && enabled) {
            handler.init(context);
        }
    }

    public void release() {
        if (handler != null) {
            handler.release();
        }
    }

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public void startPay(Context context, final String productId) {
        if (context != null) {
            // Each call replaces the handler without releasing the previous one, so continuePay
            // reaches the newest handler.
            handler = createHandler();
            handler.queryOrder(context, productId);
        }
    }

    public void continuePay(Context context, final GoogleProduct productItem) {
        if (handler != null) {
            handler.startPay(context, productItem);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
