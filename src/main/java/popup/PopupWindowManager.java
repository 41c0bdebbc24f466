/*
 * WindowManager wrapper that intercepts the popup's root view. On add, it wraps that view in a
 * DimOverlayView and adds the overlay instead, with full-screen params; later remove and update
 * calls for the popup are redirected to that overlay. Other views pass straight to the real
 * manager. After release() the delegate is null and every call does nothing.
 */
package popup;

import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

class PopupWindowManager implements WindowManager {
    DialogHolder holder;
    private WindowManager delegate;
    /**
     * One overlay at a time; set in addView and cleared on removal or release.
     */
    DimOverlayView dimView;

    PopupWindowManager(WindowManager wm, DialogHolder holder2) {
        this.delegate = wm;
        this.holder = holder2;
    }

    public void release() {
        try {
            if (this.dimView != null) {
                // Passes the overlay itself, which isPopupView does not match, so the delegate
                // removes it directly; errors are ignored so the fields below are still cleared.
                removeViewImmediate(this.dimView);
            }
        } catch (Exception e) {
        }
        this.delegate = null;
        this.dimView = null;
        this.holder = null;
    }

    public void addView(View view, ViewGroup.LayoutParams params) {
        if (this.delegate != null && view != null) {
            if (isPopupView(view)) {
                this.dimView = new DimOverlayView(view.getContext(), this.holder);
                // showOver reads the original height before wrapParams widens the same params
                // object to match the parent in both directions.
                this.dimView.showOver(view, (WindowManager.LayoutParams) params);
                this.delegate.addView(this.dimView, wrapParams(params));
                return;
            }
            this.delegate.addView(view, params);
        }
    }

    public Display getDefaultDisplay() {
        return this.delegate == null ? null : this.delegate.getDefaultDisplay();
    }

    public void removeView(View view) {
        if (this.delegate != null && view != null) {
            if (isPopupView(view) && this.dimView != null) {
                this.delegate.removeView(this.dimView);
                this.dimView = null;
                return;
            }
            this.delegate.removeView(view);
        }
    }

    public void removeViewImmediate(View view) {
        if (this.delegate != null && view != null) {
            if (isPopupView(view) && this.dimView != null) {
                // An overlay that is not attached has nothing to remove, and the reference is
                // kept.
                if (!this.dimView.isAttachedToWindow()) {
                    return;
                }
                this.delegate.removeViewImmediate(this.dimView);
                this.dimView.dismiss();
                this.dimView = null;
                return;
            }
            this.delegate.removeViewImmediate(view);
        }
    }

    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        if (this.delegate != null && view != null) {
            if (!isPopupView(view) || this.dimView == null) {
                // Updates aimed at the overlay itself also take the wrapped path below.
                if (view != this.dimView) {
                    this.delegate.updateViewLayout(view, params);
                    return;
                }
            }
            this.delegate.updateViewLayout(this.dimView, wrapParams(params));
        }
    }

    private ViewGroup.LayoutParams wrapParams(ViewGroup.LayoutParams params) {
        if ((params instanceof WindowManager.LayoutParams) && this.holder != null) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) params;
            // Changes the caller's params in place; -1 is MATCH_PARENT. Without a holder, the
            // params pass unchanged.
            p.width = -1;
            p.height = -1;
        }
        return params;
    }

    private boolean isPopupView(View view) {
        return PopupViewUtil.isDecorView(view) || PopupViewUtil.isContainerView(view);
    }
}
