// Stand-in for Samsung IAP's IapHelper (com.samsung.android.sdk.iap.lib.helper): starts payments,
// lists owned items and consumes them. Nothing leaves the process. A payment ends unpaid (the user
// cancelled, error code 1) unless test code sets testPaid. Results come back on the main thread.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.UUID;

public class IapHelper {

    /** TEST ONLY: when true, a payment succeeds and the item is owned until consumed.
     *  False (the default): the user cancels and nothing is bought. */
    public static volatile boolean testPaid;

    private static IapHelper instance;
    /** Owned, not yet consumed items. */
    private final ArrayList<OwnedProductVo> owned = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /** Either mode answers unpaid; only testPaid (set by test code) makes a payment succeed. */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    public void startPayment(String itemId, String passThroughParam, boolean showSuccessDialog,
                             final OnPaymentListener listener) {
        if (!testPaid) {
            main.post(() -> listener.onPayment(new ErrorVo(1, "Payment canceled"), null));
            return;
        }
        final PurchaseVo vo = new PurchaseVo(UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), itemId, passThroughParam, true);
        synchronized (owned) {
            owned.add(vo);
        }
        main.post(() -> listener.onPayment(new ErrorVo(0, ""), vo));
    }

    /** purchaseIds: one id, or several joined by commas. */
    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> list = new ArrayList<>();
        synchronized (owned) {
            for (String id : purchaseIds.split(",")) {
                int status = 1;
                for (int i = 0; i < owned.size(); i++) {
                    if (owned.get(i).getPurchaseId().equals(id.trim())) {
                        owned.remove(i);
                        status = 0;
                        break;
                    }
                }
                list.add(new ConsumeVo(id.trim(), status));
            }
        }
        main.post(() -> listener.onConsumePurchasedItems(new ErrorVo(0, ""), list));
    }

    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        final ArrayList<OwnedProductVo> list = new ArrayList<>();
        synchronized (owned) {
            if ("item".equals(productType)) {
                list.addAll(owned);
            }
        }
        main.post(() -> listener.onGetOwnedProducts(new ErrorVo(0, ""), list));
    }

    public void dispose() {
    }
}
