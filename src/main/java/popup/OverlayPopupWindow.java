/*
 * PopupWindow built on a wrapping context whose window service is PopupWindowManager, so adding,
 * updating and removing the popup's window go through that manager. release() passes through to
 * the context and then to the manager, which removes the overlay and drops its references.
 */
package popup;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class OverlayPopupWindow extends PopupWindow {
    private PopupContext overlay;

    public OverlayPopupWindow(PopupContext contentView) {
        super(contentView);
        this.overlay = contentView;
        setFocusable(true);
        // Focusable so key events such as back reach the popup's window; the background is a
        // transparent ColorDrawable.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void release() {
        if (this.overlay != null) {
            this.overlay.release();
        }
    }

    /**
     * The view needs layout params set beforehand, since their width and height become the window
     * size; it is shown at offset 0,0 from the gravity.
     */
    public void showAt(View view, View at, int gravity) {
        view.setClickable(true);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        setWidth(layoutParams.width);
        setHeight(layoutParams.height);
        setContentView(view);
        showAtLocation(at, gravity, 0, 0);
    }

    public static class PopupContext extends ContextWrapper {
        DialogHolder holder;
        PopupWindowManager windowManager;

        public PopupContext(Context base, DialogHolder holder2) {
            super(base);
            this.holder = holder2;
        }

        public void release() {
            if (this.windowManager != null) {
                this.windowManager.release();
            }
        }

        /**
         * Lazily creates one manager for the window service and returns that same instance on
         * later calls; other services go to the base context.
         */
        public Object getSystemService(String name) {
            // "window" is the value of Context.WINDOW_SERVICE.
            if (TextUtils.equals(name, "window")) {
                if (this.windowManager != null) {
                    return this.windowManager;
                }
                this.windowManager = new PopupWindowManager((WindowManager) super.getSystemService(name), this.holder);
                return this.windowManager;
            }
            return super.getSystemService(name);
        }
    }
}
