/*
 * Hosts the third-party pay flow in its own activity. start passes the product through a static
 * field, and onCreate builds a dimmed root holding a single frame and shows PaymentDialog in it.
 * Every page switch goes through setContentView, which drops any loading overlay, swaps the
 * frame's child and resizes the frame for the current DialogType. A PayWebDialog's result is
 * passed to the product's purchase callback, and then the activity finishes.
 */
package com.welvaren.kr.pay.third.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.enums.DialogType;
import com.welvaren.open.callback.SsjjPurchaseCallBack;
import com.welvaren.open.entry.SsjjProduct;

import org.json.JSONObject;

import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.dialog2.PayWebDialog;
import app.helper.DensityUtil;
import app.pay.PayDataManager;
import app.payment.channel.PaymentDialog;
import sdk.api.SdkFacade;

/**
 * 第三方充值界面的宿主：页面（BaseView）放在居中卡片或全屏里显示。
 * The pay page (PaymentDialog) is the main page: show/reset/setDialogType go back to it; other
 * pages replace it until then. A page's loading view covers its container while a request runs
 * (showContentView .. hide), and isShowing tells whether it does. A page gets this host through
 * setDialog when it is first set; the main page once, as its presenter is made there.
 */
public class WelvarenThirdPayActivity extends Activity implements PayDialog {

    /**
     * Handoff slot between start and the next onCreate. onCreate takes the value and clears it, so
     * an instance created again later without a new start finds null and finishes.
     */
    private static SsjjProduct pending;

    private SsjjProduct product;
    private FrameLayout frame;
    private PaymentDialog mainPage;
    private BaseView current;
    private View loading;
    private DialogType type = DialogType.TYPE_CENTER;

    public static void start(Context context, SsjjProduct product) {
        pending = product;
        Intent intent = new Intent(context, WelvarenThirdPayActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK on Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = pending;
        pending = null;
        // Without a product there is nothing to pay for, so the activity closes before any view is
        // built.
        if (product == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        // Semi-transparent black behind the frame dims the game while the pay card is shown.
        root.setBackgroundColor(Color.parseColor("#80000000"));
        frame = new FrameLayout(this);
        root.addView(frame);
        setContentView(root);
        // the page reads the selected area, so the selection is made (and restored) first
        PayDataManager.getInstance().refreshChannels(this, product);
        mainPage = new PaymentDialog(this);
        // This must come before setContentViewWithType, because setContentView never calls
        // setDialog for mainPage.
        mainPage.setDialog(this);
        setContentViewWithType(mainPage, DialogType.TYPE_CENTER);
        mainPage.setProduct(product);
    }

    @Override
    public void reset() {
        setDialogType(DialogType.TYPE_CENTER);
    }

    @Override
    public boolean isShowing() {
        return loading != null;
    }

    @Override
    public void show() {
        // Returns to the main page and keeps the current dialog type, so the frame keeps its
        // present size.
        setContentView(mainPage);
    }

    @Override
    public void hide() {
        // Removes the overlay from whichever container showContentView added it to. The null check
        // lets hide be called on every switch and on close, even when no overlay is up.
        if (loading != null) {
            ((ViewGroup) loading.getParent()).removeView(loading);
            loading = null;
        }
    }

    @Override
    public void close() {
        hide();
        finish();
    }

    @Override
    public void setDialogType(DialogType dialogType) {
        type = dialogType;
        // The new type takes effect even when mainPage is already current, because setContentView
        // resizes the frame on every call.
        setContentView(mainPage);
    }

    @Override
    public void setButtonClickListener(View.OnClickListener listener) {
        // Switches the current page's loading view to its error state with the given listener;
        // before any page is shown, nothing happens.
        if (current != null) {
            current.getLoadingView().showError(listener);
        }
    }

    @Override
    public void showContentView(BaseView contentView) {
        setContentView(contentView);
        // The page is switched first because setContentView calls hide, which would clear loading
        // if it were set earlier. Only after that is the loading root remembered and added over
        // the page's container, so isShowing stays true until the next hide.
        loading = contentView.getLoadingView().getRootView();
        contentView.getLoadingView().showLoading(SdkFacade.getResourceString(this, R.string.tv_loading));
        contentView.getContainer().addView(loading);
    }

    @Override
    public void setContentView(BaseView contentView) {
        // Any loading overlay is dropped on every switch, including a call with the page that is
        // already shown.
        hide();
        // When the same page is passed again, its views, listener and animation are left alone and
        // only the frame size is refreshed.
        if (contentView != current) {
            // Every page other than mainPage gets setDialog each time it becomes current,
            // including when it comes back after another page.
            if (contentView != mainPage) {
                contentView.setDialog(this);
            }
            // A web page's result listener is set each time it becomes current, and it routes the
            // page's JSON result into report.
            if (contentView instanceof PayWebDialog) {
                ((PayWebDialog) contentView).setResultListener(new PayWebDialog.PayResultListener() {
                    @Override
                    public void onResult(JSONObject jsonResult) {
                        report(jsonResult);
                    }
                });
            }
            // Only one page's content is in the frame at a time.
            frame.removeAllViews();
            frame.addView(contentView.getContentViewOf());
            current = contentView;
            contentView.playAnimation();
        }
        // A size of -1 is MATCH_PARENT, so full screen fills the root; otherwise the frame is a
        // 360 x 420 dp card centred in the dimmed root.
        boolean full = type == DialogType.TYPE_FULL_SCREEN;
        frame.setLayoutParams(new FrameLayout.LayoutParams(full ? -1 : DensityUtil.dpToPx(this, 360f),
                full ? -1 : DensityUtil.dpToPx(this, 420f), Gravity.CENTER));
    }

    @Override
    public void setContentViewWithType(BaseView contentView, DialogType dialogType) {
        // The type is stored before the switch so that the same call sizes the frame for it.
        type = dialogType;
        setContentView(contentView);
    }

    /**
     * The web page's result ({api}/sdkP/pReturn query) goes to the game: code "0" is success,
     * anything else a failure with the returned message. The page closes.
     */
    private void report(JSONObject result) {
        // product is non-null here, because onCreate finishes early when it is missing.
        SsjjPurchaseCallBack callBack = product.getPurchaseCallBack();
        if (callBack != null) {
            // optString returns "" for a missing key, so a result without "code" counts as a
            // failure.
            if ("0".equals(result.optString("code"))) {
                callBack.onPurchaseSuccess();
            } else {
                // The message is the "content" field, or the whole JSON text when that key is
                // absent.
                callBack.onPurchaseFailure(result.optString("content", result.toString()));
            }
        }
        // The activity closes whether or not the game supplied a callback; this path never calls
        // onPurchaseCancel.
        close();
    }
}
