/*
 * Runs ONE store in-app purchases for an SsjjProduct through one shared instance. purchase
 * connects a PurchaseClient when none is connected, offering the store's install or update flow
 * when setup reports code 11, and then hands off to a PurchaseTask. The task runs on a
 * three-thread pool as a blocking sequence: client calls are posted to the UI thread while the
 * pool thread waits on SyncWaiter latches. It first finds an earlier unconsumed purchase of the
 * same item, verifies it with the server and consumes it, and then launches the purchase flow.
 * onPurchasesUpdated, the client's listener, fills the shared mPurchaseSyncWaiter after checking
 * the developer payload, verifying the order through VerifyOrderTask and consuming it; the outcome
 * reaches the product's callback on the UI thread.
 */
package com.welvaren.open.wrapper;

import app.core.MetaDataReader;
import app.core.SdkConfig;
import helper.ThreadHelper;
import sdk.api.SdkFacade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.LangHelper;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjPurchaseCallBack;
import com.welvaren.open.entry.SsjjProduct;
import com.welvaren.open.entry.WelvarenParameters;

import org.json.JSONObject;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * There is one instance, and it is the listener set on the PurchaseClient, so every purchase flow
 * result arrives in onPurchasesUpdated, which reads the current mPurchaseTask and
 * mPurchaseSyncWaiter.
 */
public class OneStoreWrapper implements PurchasesUpdatedListener {
    /**
     * Binary literals: 4096 here and 4097 below, differing only in the lowest bit.
     */
    private final static int PURCHASE_REQUEST_CODE = 0b0001_0000_0000_0000;
    private final static int LOGIN_REQUEST_CODE = 0b0001_0000_0000_0001;

    private final static int IAP_API_VERSION = 5;

    /**
     * Replaced on each purchase call; dialogs, toasts, the purchase flow and the install flow all
     * use whichever activity was passed last.
     */
    Activity mActivity = null;
    /**
     * Built on a purchase made while not connected, with that product's public key and this object
     * as listener, and reused until release clears the connected flag.
     */
    PurchaseClient mPurchaseClient = null;

    /**
     * Shared by PurchaseTask and VerifyOrderTask. Using this pool rather than AsyncTask's default
     * serial executor lets a VerifyOrderTask start while the PurchaseTask waiting on it still
     * holds a thread; the waiting task and one verification occupy two of the three threads.
     */
    private final ExecutorService mThreadPool = Executors.newFixedThreadPool(3);

    /**
     * Random payload of the current purchase flow, set in doPurchase on the UI thread and compared
     * against each purchase reported to onPurchasesUpdated; a mismatch fails the whole purchase.
     */
    private String mCurrentDevPayload;

    // 当前购买流程的同步结果，由 onPurchasesUpdated 回填
    private SyncWaiter mPurchaseSyncWaiter;

    private static OneStoreWrapper sInstance = null;

    /**
     * Set true only by a successful onSetupFinished, and false on disconnect or release; together
     * with a non-null client it decides whether purchase connects again.
     */
    boolean isConnected = false;


    private OneStoreWrapper() {
    }

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two racing first callers from each creating one.
     */
    public static OneStoreWrapper getInstance() {
        if (sInstance == null) {
            synchronized (OneStoreWrapper.class) {
                if (sInstance == null) {
                    sInstance = new OneStoreWrapper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Failures before a task starts go straight to the product's callback with an English message;
     * the product must be non-null, since checkParams and each branch read from it.
     */
    public void purchase(Activity activity, final SsjjProduct product) {
        mActivity = activity;

        // Requires a non-empty market app ID and admin item ID; the market item ID used for the
        // purchase itself is not checked here.
        if (!checkParams(product)) {
            logE("Params is invalid!");
            SsjjPurchaseCallBack callBack = product.getPurchaseCallBack();
            if (callBack != null)
                callBack.onPurchaseFailure("Params is invalid!");
            return;
        }
        // While not connected, a new PurchaseClient is built on each call, even if one exists from
        // an earlier attempt, so every product that may trigger a connection must carry the public
        // key.
        if (!hasInited()) {
            if (TextUtils.isEmpty(product.getOneStorePublicKey())) {
                logE("PublicKey can not be empty!");
                SsjjPurchaseCallBack callBack = product.getPurchaseCallBack();
                if (callBack != null)
                    callBack.onPurchaseFailure("PublicKey can not be empty!");
                return;
            }
            mPurchaseClient = PurchaseClient.newBuilder(activity)
                    .setListener(this)
                    .setBase64PublicKey(product.getOneStorePublicKey())
                    .build();

            // The outcome arrives asynchronously; purchaseInternal runs only after setup succeeds,
            // so purchase returns before any task starts.
            mPurchaseClient.startConnection(new PurchaseClientStateListener() {
                @Override
                public void onSetupFinished(IapResult result) {
                    if (result.isSuccess()) {
                        log("连接oneStore成功");
                        isConnected = true;
                        purchaseInternal(product);
                    } else if (11 == result.getResponseCode()) {
                        logE("连接失败，尝试安装oneStore服务");
                        mPurchaseClient.launchUpdateOrInstallFlow(mActivity, new IapResultListener() {
                            @Override
                            public void onResponse(IapResult iapResult) {
                                if (iapResult.isSuccess()) {
                                    mPurchaseClient.startConnection(new PurchaseClientStateListener() {
                                        @Override
                                        public void onSetupFinished(IapResult result) {
                                            if (result.isSuccess()) {
                                                isConnected = true;
                                                log("连接oneStore成功");
                                                purchaseInternal(product);
                                                return;
                                            }
                                            SsjjPurchaseCallBack callBack = product.getPurchaseCallBack();
                                            if (callBack != null)
                                                callBack.onPurchaseFailure("Connect to OneStore server fail!");
                                        }

                                        @Override
                                        public void onServiceDisconnected() {
                                            SsjjPurchaseCallBack callBack = product.getPurchaseCallBack();
                                            if (callBack != null)
                                                callBack.onPurchaseFailure("Connect to OneStore server fail!");
                                        }
                                    });
                                } else {
                                    logE("连接oneStore服务失败");
                                    SsjjPurchaseCallBack callBack = product.getPurchaseCallBack();
                                    if (callBack != null)
                                        callBack.onPurchaseFailure("Connect to OneStore server fail!");
                                }
                            }
                        });
                    } else {
                        logE("连接oneStore服务失败:" + result.getResponseCode());
                        SsjjPurchaseCallBack callBack = product.getPurchaseCallBack();
                        if (callBack != null)
                            callBack.onPurchaseFailure("Connect to OneStore server fail!");
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    logE("disconnected");
                    isConnected = false;
                    SsjjPurchaseCallBack callBack = product.getPurchaseCallBack();
                    if (callBack != null)
                        callBack.onPurchaseFailure("Connect to OneStore server fail!");
                }
            });
        } else {
            purchaseInternal(product);
        }

    }

    /**
     * Only tests the two IDs for emptiness; for example an empty admin item ID fails here before
     * any connection is made.
     */
    private boolean checkParams(SsjjProduct product) {
        String appid = product.getMarketAppID();
        String proId = product.getAdminItemID();
        return !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(proId);
    }

    /**
     * Ends the client connection but keeps the object; hasInited then returns false, so the next
     * purchase builds and connects a fresh client.
     */
    public void release() {
        if (mPurchaseClient != null) {
            mPurchaseClient.endConnection();
        }
        isConnected = false;
    }

    private boolean hasInited() {
        return mPurchaseClient != null && isConnected;
    }

    final void log(String msg) {
        SdkFacade.logWarning("OneStore --> " + msg);
    }

    final void logE(String msg) {
        SdkFacade.logInfo("OneStore --> " + msg);
    }

    /**
     * Allows one task at a time: while the previous task has not reached onPostExecute, a toast is
     * shown and the request is dropped without any callback; a finished task is cancelled and
     * replaced.
     */
    final void purchaseInternal(SsjjProduct product) {
        if (mPurchaseTask != null) {
            if (!mPurchaseTask.isFinished()) {
                Toast.makeText(mActivity, "Please do not click on the recharge frequently.", Toast.LENGTH_SHORT).show();
                return;
            }
            mPurchaseTask.release();
            mPurchaseTask = null;
        }
        mPurchaseTask = new PurchaseTask(product);
        // executeOnExecutor is meant to be called on the main thread, where onPreExecute then
        // builds the loading dialog before the background work starts.
        mPurchaseTask.executeOnExecutor(mThreadPool);
    }

    /**
     * The task now running or last run; onPurchasesUpdated reads its params and product to build
     * the verification request, so it must be the task that launched the flow.
     */
    private PurchaseTask mPurchaseTask;

    /**
     * Carries one purchase through on a pool thread: it clears a leftover unconsumed order, then
     * buys, waiting at each step on a SyncWaiter while the client calls run on the UI thread.
     */
    class PurchaseTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set only in onPostExecute; purchaseInternal uses it to reject a second purchase while
         * this one runs.
         */
        private boolean isFinished = false;

        private ProgressDialog mLoadingDialog;

        final SsjjProduct product;
        /**
         * Pay parameters built from the product's callback info when the task is created; the
         * unconsumed-order check and onPurchasesUpdated both add order fields into this same
         * object before verification.
         */
        final WelvarenParameters params;
        final SsjjPurchaseCallBack callBack;

        PurchaseTask(SsjjProduct product) {
            this.product = product;
            this.params = SdkConfig.getInstance().buildPayParameters(mActivity, product.getCallbackInfo());
            this.callBack = product.getPurchaseCallBack();
        }

        boolean isFinished() {
            return isFinished;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isFinished = false;
            showLoadingDialog(LangHelper.getString("one_ready_to_pay"));
        }

        /**
         * Each step reports its own failure to the callback, so this method only chains them: a
         * failed query stops before the purchase flow, and success is reported once, after the new
         * purchase is verified and consumed.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            //查询消耗对应的productId
            log("Start check billing...");
            // If the client is not ready the task ends here, and onPostExecute still hides the
            // dialog.
            boolean isBillingAvailable = mPurchaseClient.isReady();
            if (!isBillingAvailable) {
                return null;
            }
            log("Start check No-Consume product...");
            boolean isQuerySuccess = queryPurchaseWithNoConsume(product, params);
            if (isQuerySuccess) {
                log("Start purchase...");
                setLoadingTip(LangHelper.getString("one_ready_to_pay"));
                boolean isPurchaseSuccess = doPurchase(product, params);
                if (isPurchaseSuccess) {
                    callbackSuccOnMainThread();
                }
            }
            return null;
        }

        /**
         * Returns true when nothing blocks a new purchase: no stored purchase of this item, or a
         * stored one that was verified and consumed. A stored purchase that fails verification
         * gives false with the unconsumed-orders message, a failed query gives the connection
         * message, and on false the callback is told here.
         */
        private boolean queryPurchaseWithNoConsume(final SsjjProduct product, final WelvarenParameters params) {
            final SyncWaiter waiter = new SyncWaiter(1);
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The query starts on the UI thread while this pool thread waits on the latch,
                    // which the listener counts down.
                    queryPurchaseById(product.getMarketItemID(), new IQueryPurchaseListener() {
                        @Override
                        public void onSuccess(List<PurchaseData> purchases) {
                            boolean isNotConsume = false;
                            for (PurchaseData data : purchases) {
                                // For example, a list with one purchase of this item and one of
                                // another item sends only the first to the server; the other is
                                // skipped and adds no count-down.
                                if (data.getProductId() != null && data.getProductId().equals(product.getMarketItemID())) {
                                    isNotConsume = true;
                                    log("find not consume produce :" + data.getProductId());
                                    log("purcahse data:" + data.toString());
                                    // The same five keys onPurchasesUpdated adds for a new
                                    // purchase; they travel as request parameters of
                                    // VerifyOrderTask.
                                    params.add("txid", data.getOrderId());
                                    params.add("product_id", product.getAdminItemID());
                                    params.add("signature", data.getSignature());
                                    params.add("purchase_data", data.getOriginalJson());
                                    params.add("purchase_token", data.getPurchaseToken());
                                    // Verification runs on another pool thread and calls back
                                    // there, so the consume below can block without holding the UI
                                    // thread.
                                    verifyOrderInfo(mActivity, params, new VerifyOrderListener() {
                                        @Override
                                        public void onSuccess() {
                                            // A consume failure becomes the waiter's false
                                            // result and message, and queryPurchaseWithNoConsume
                                            // reports it.
                                            boolean result = consumeProduct(data, waiter);
                                            waiter.setResult(result);
                                            waiter.countDown();
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            waiter.setResult(false);
                                            waiter.setErrMsg(LangHelper.getString("one_err_has_unconsumed_orders"));
                                            waiter.countDown();
                                        }
                                    });
                                }
                            }
                            // Reached only if no entry matches; queryPurchaseById already routes
                            // that case to onEmpty, so this branch serves as a fallback.
                            if (!isNotConsume) {
                                log("不是当前product需要消耗");
                                waiter.setResult(true);
                                waiter.countDown();
                            }

                        }

                        @Override
                        public void onEmpty() {
                            waiter.setResult(true);
                            waiter.countDown();
                        }

                        @Override
                        public void onFailed() {
                            logE("queryPurchasesAsync onError, 无法连接ONE store服务");
                            waiter.setResult(false);
                            waiter.setErrMsg(LangHelper.getString("one_err_conn"));
                            waiter.countDown();
                        }
                    });
                }
            });
            // An interrupt, such as from cancel(true) in release, ends the wait early, and the
            // waiter's current result is read, which stays false unless set.
            try {
                waiter.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean result = waiter.getResult();
            if (!result) {
                callbackFailOnMainThread(waiter.getErrMsg());
            }
            log(waiter.toString());
            return result;
        }

        /**
         * Uses the shared mPurchaseSyncWaiter because the result arrives in onPurchasesUpdated,
         * outside this task; a new waiter is made before each launch so the listener counts down
         * the one this call waits on.
         */
        private boolean doPurchase(final SsjjProduct product, final WelvarenParameters params) {
            mPurchaseSyncWaiter = new SyncWaiter(1);
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String productId = product.getMarketItemID();
                    // Stored before the launch so onPurchasesUpdated can compare it with the
                    // payload the store returns.
                    mCurrentDevPayload = genPayLoad();
                    SdkFacade.logWarning("suid:" + Welvaren.getInstance().getSuid());
                    Welvaren.getInstance().getSuid();
                    PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                            .setProductId(productId)
                            .setProductType("inapp")
                            .setQuantity(1)
                            .setDeveloperPayload(mCurrentDevPayload)
                            .build();
                    // Opens the store's purchase UI; the result comes back through
                    // onPurchasesUpdated, not as a return value.
                    mPurchaseClient.launchPurchaseFlow(mActivity, purchaseFlowParams);
                }
            });
            try {
                mPurchaseSyncWaiter.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean result = mPurchaseSyncWaiter.getResult();
            if (!result) {
                // "User Cancel" is the marker onPurchasesUpdated sets for response code 1, turning
                // that case into onPurchaseCancel instead of a failure.
                if ("User Cancel".equals(mPurchaseSyncWaiter.getErrMsg())) {
                    callbackCancelOnMainThread();
                } else {
                    callbackFailOnMainThread(mPurchaseSyncWaiter.getErrMsg());
                }
            }
            log(mPurchaseSyncWaiter.toString());
            return result;
        }

        /**
         * Seeds a new Random with the current time and adds 1000000 to a value below 1000000, so
         * the suffix always has seven digits from 1000000 to 1999999; for example nextInt
         * returning 42 gives "ssjjkr_1000042".
         */
        private String genPayLoad() {
            return "ssjjkr_" + (new Random(System.currentTimeMillis()).nextInt(1000000) + 1000000);
        }

        /**
         * Runs on the UI thread after doInBackground returns, whatever the outcome; a cancelled
         * task gets onCancelled instead, so isFinished stays false.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            isFinished = true;
            hideLoadingDialog();
        }

        /**
         * cancel(true) interrupts the pool thread if it is still running, which breaks any latch
         * wait; purchaseInternal calls this only on finished tasks.
         */
        void release() {
            if (!isCancelled())
                this.cancel(true);
        }

        /**
         * Called from the pool thread, so the message change is posted to the UI thread; the null
         * check runs on the calling thread.
         */
        private void setLoadingTip(final String msg) {
            if (mLoadingDialog != null) {
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.setMessage(msg);
                    }
                });
            }
        }

        /**
         * Any earlier dialog is dismissed first so only one stays on screen; the user cannot
         * dismiss it, so only hideLoadingDialog removes it.
         */
        private void showLoadingDialog(String msg) {
            hideLoadingDialog();
            mLoadingDialog = new ProgressDialog(mActivity);
            mLoadingDialog.setMessage(msg);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
        }

        private void hideLoadingDialog() {
            if (mLoadingDialog != null) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mLoadingDialog = null;
            }
        }

        /**
         * Each of the three callback helpers does nothing when the product had no callback, and
         * otherwise posts the call to the UI thread so game code never runs on a pool thread.
         */
        private void callbackSuccOnMainThread() {
            if (callBack == null) return;

            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onPurchaseSuccess();
                }
            });
        }

        private void callbackCancelOnMainThread() {
            if (callBack == null) return;

            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onPurchaseCancel();
                }
            });
        }

        private void callbackFailOnMainThread(final String errMsg) {
            if (callBack == null) return;

            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onPurchaseFailure(errMsg);
                }
            });
        }

        /**
         * 消耗指定的商品并阻塞等待结果，不能在主线程调用; a failure's message goes to report
         */
        final boolean consumeProduct(final PurchaseData purchaseData, SyncWaiter report) {
            // Local latch for this consume alone; report is a separate waiter that only receives
            // the error message, and its latch is left to the caller.
            final SyncWaiter waiter = new SyncWaiter(1);
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseData(purchaseData)
                            .build();

                    mPurchaseClient.consumeAsync(consumeParams, new ConsumeListener() {
                        @Override
                        public void onConsumeResponse(IapResult iapResult, PurchaseData consumedPurchaseData) {
                            if (iapResult.isSuccess()) {
                                log("consumeAsync onSuccess, " + consumedPurchaseData.toString());
                                waiter.setResult(true);

                            } else if (iapResult.getResponseCode() == 11) {
                                // Code 11 maps to the localized need-update message; other errors
                                // pass the store's own message through.
                                logE("consumeAsync onError, 需要更新ONE store客户端");
                                waiter.setResult(false);
                                waiter.setErrMsg(LangHelper.getString("one_err_need_update"));
                            } else {
                                logE("consumeAsync onError, " + iapResult.getMessage());
                                waiter.setResult(false);
                                waiter.setErrMsg(iapResult.getMessage());
                            }
                            waiter.countDown();
                        }
                    });
                }
            });


            try {
                waiter.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // On failure the message is copied to report, so the caller's waiter carries it into
            // doPurchase's or queryPurchaseWithNoConsume's failure callback.
            boolean result = waiter.getResult();
            if (!result) {
                report.setErrMsg(waiter.getErrMsg());
            }
            return result;
        }

        /**
         * Queries every stored "inapp" purchase and reduces the answer to three cases: onSuccess
         * with the full list when at least one entry has this productId, onEmpty when none does or
         * the list is empty, and onFailed when the query fails or no client exists.
         */
        void queryPurchaseById(final String productId, IQueryPurchaseListener listener) {

            if (mPurchaseClient != null) {
                mPurchaseClient.queryPurchasesAsync("inapp", new QueryPurchasesListener() {
                    @Override
                    public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases) {
                        if (iapResult.isSuccess()) {
                            if (purchases != null && !purchases.isEmpty()) {
                                boolean isResultExpected = false;
                                for (PurchaseData data : purchases) {
                                    // Stops at the first match; the listener gets the whole list,
                                    // not only matching entries, so it filters again.
                                    if (data.getProductId().equals(productId)) {
                                        isResultExpected = true;
                                        if (listener != null) {
                                            listener.onSuccess(purchases);
                                        }
                                        break;
                                    }
                                }
                                if (!isResultExpected && listener != null) {
                                    listener.onEmpty();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onEmpty();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }

    }

    /**
     * Called by the PurchaseClient for each purchase flow result. The failure branch counts
     * mPurchaseSyncWaiter down at once, releasing doPurchase's waiting pool thread; on success the
     * count-down waits for verification and consumption of each reported purchase.
     */
    @Override
    public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
        if (iapResult.isSuccess() && purchases != null) {
            for (final PurchaseData purchase : purchases) {
                log("launchPurchaseFlowAsync onSuccess, " + purchase.toString());
                // A payload other than the one generated in doPurchase fails the flow and stops
                // the loop, so later purchases in the same list are neither verified nor consumed.
                if (!mCurrentDevPayload.equals(purchase.getDeveloperPayload())) {
                    logE("Payload is not valid");
                    mPurchaseSyncWaiter.setResult(false);
                    mPurchaseSyncWaiter.setErrMsg("Payload is not valid");
                    mPurchaseSyncWaiter.countDown();
                    return;
                }
                // Order fields go into the running task's params, which already hold the pay
                // parameters built when the task was created.
                mPurchaseTask.setLoadingTip(LangHelper.getString("one_verifying_order"));
                mPurchaseTask.params.add("txid", purchase.getOrderId());
                mPurchaseTask.params.add("product_id", mPurchaseTask.product.getAdminItemID());
                mPurchaseTask.params.add("signature", purchase.getSignature());
                mPurchaseTask.params.add("purchase_data", purchase.getOriginalJson());
                mPurchaseTask.params.add("purchase_token", purchase.getPurchaseToken());
                //进一步验证
                verifyOrderInfo(mActivity, mPurchaseTask.params, new VerifyOrderListener() {
                    @Override
                    public void onSuccess() {
                        // This listener runs on a pool thread inside
                        // VerifyOrderTask.doInBackground. That is why the blocking consumeProduct
                        // call is allowed here. A consume failure reaches the callback once,
                        // from doPurchase, with the consume error message.
                        mPurchaseSyncWaiter.setResult(mPurchaseTask.consumeProduct(purchase, mPurchaseSyncWaiter));
                        mPurchaseSyncWaiter.countDown();
                    }

                    @Override
                    public void onFail(String msg) {
                        logE(msg);
                        mPurchaseSyncWaiter.setResult(false);
                        mPurchaseSyncWaiter.setErrMsg(msg);
                        mPurchaseSyncWaiter.countDown();
                    }
                });
            }
        } else {
            // Code 11 asks for a store client update, code 1 becomes the "User Cancel" marker that
            // doPurchase turns into a cancel callback, and any other code fails with the store's
            // message.
            if (iapResult.getResponseCode() == 11) {
                logE("launchPurchaseFlowAsync onError, 需要更新ONE store客户端");
                mPurchaseSyncWaiter.setResult(false);
                mPurchaseSyncWaiter.setErrMsg(LangHelper.getString("one_err_need_update"));
            } else if (iapResult.getResponseCode() == 1) {
                logE("launchPurchaseFlowAsync onCancel, " + iapResult.getMessage());
                mPurchaseSyncWaiter.setResult(false);
                mPurchaseSyncWaiter.setErrMsg("User Cancel");
            } else {
                logE("launchPurchaseFlowAsync onError, " + iapResult.getMessage());
                mPurchaseSyncWaiter.setResult(false);
                mPurchaseSyncWaiter.setErrMsg(iapResult.getMessage());
            }
            mPurchaseSyncWaiter.countDown();
        }
    }

    /**
     * Pairs a one-shot latch with a result and a message so a pool thread can wait for a UI-thread
     * or listener callback; by CountDownLatch's memory rules, the plain fields written before
     * countDown are visible to the thread returning from await.
     */
    class SyncWaiter {
        private CountDownLatch countDownLatch;
        /**
         * Defaults to false, so a waiter released or interrupted without setResult reads as a
         * failure.
         */
        private boolean result = false;
        private String errMsg;

        SyncWaiter(int count) {
            countDownLatch = new CountDownLatch(count);
        }

        void await() throws InterruptedException {
            countDownLatch.await();
        }

        void countDown() {
            countDownLatch.countDown();
        }

        boolean getResult() {
            return result;
        }

        void setResult(boolean r) {
            result = r;
        }

        String getErrMsg() {
            return errMsg;
        }

        void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        @Override
        public String toString() {
            return "result: " + result + " " + errMsg;
        }
    }

    /**
     * The three outcomes of queryPurchaseById; each call with a listener invokes one of them.
     */
    interface IQueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchases);

        void onFailed();

        void onEmpty();
    }


    /**
     * Verifies an order with the server on the shared pool and calls the listener from its own
     * background thread, not from onPostExecute, so listeners may block.
     */
    private class VerifyOrderTask extends AsyncTask<Void, Void, Boolean> {
        private final static int RESP_RESPONSE_SUCC_CODE = 0;
        private Context mContext;
        private WelvarenParameters mParams;
        private VerifyOrderListener mListener;
        /**
         * Default failure message, replaced by the server's "result" text when a response has a
         * nonzero code; an empty reply keeps the earlier text.
         */
        private String errMsg = "Server's requests is failed !";

        VerifyOrderTask(Context context, WelvarenParameters params, VerifyOrderListener listener) {
            mContext = context;
            mParams = params;
            mListener = listener;
        }

        /**
         * Up to three attempts, with a five-second sleep after each failure including the last;
         * three failed requests give onFail after about 15 seconds of sleep plus request time.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            int tryCount = 0;
            while (tryCount < 3) {
                if (verifyOrder(mContext, mParams)) {
                    mListener.onSuccess();
                    return true;
                }
                tryCount++;
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mListener.onFail(errMsg);
            return false;
        }

        /**
         * Sends params as a GET to the API URL plus "/pay/tstore/"; only a JSON body whose "code"
         * is 0 counts as verified, and an empty or unparsable reply returns false and keeps
         * errMsg.
         */
        private boolean verifyOrder(Context context, WelvarenParameters params) {
            String url = WelvarenNetConfig.getInstance().getApiUrl() + "/pay/tstore/";
            String json = MetaDataReader.request(context.getApplicationContext(), url, "GET", params, null);
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            boolean isSucc = false;
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.getInt("code");
                isSucc = (code == RESP_RESPONSE_SUCC_CODE);
                if (!isSucc) {
                    // optString gives an empty string when "result" is absent, so the failure
                    // message can be empty.
                    this.errMsg = jsonObject.optString("result");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSucc;
        }
    }

    interface VerifyOrderListener {
        void onSuccess();

        void onFail(String msg);
    }

    /**
     * Starts one verification task per call on the shared pool; the listener gets the outcome on
     * that task's thread.
     */
    final void verifyOrderInfo(Context context, WelvarenParameters params, VerifyOrderListener listener) {
        VerifyOrderTask mVerifyOrderTask = new VerifyOrderTask(context, params, listener);
        mVerifyOrderTask.executeOnExecutor(mThreadPool);
    }
}
