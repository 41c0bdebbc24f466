/*
 * Shows a caller's view centered in a full-screen FrameLayout inside a FullScreenDialog, with an
 * optional dimmed background. createDialogWithView makes a new dialog, and attachView refills an
 * existing one. Both go through fillLayout, which installs a fresh FrameLayout as content and adds
 * the view to it.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class OverlayDialog extends FullScreenDialog {

    public static Dialog create(Activity activity) {
        return FullScreenDialog.create(activity);
    }

    private static FrameLayout createFrameLayout(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public static Dialog createDialogWithView(Activity activity, View mainView, boolean isBgCan) {
        Dialog dialog = create(activity);
        fillLayout(dialog, createFrameLayout(activity), mainView, isBgCan);
        return dialog;
    }

    public static void attachView(Activity activity, Dialog dialog, View mainView, boolean isBgCan) {
        fillLayout(dialog, createFrameLayout(activity), mainView, isBgCan);
    }

    private static void fillLayout(Dialog dialog, FrameLayout layout, View mainView, boolean isBgCan) {
        dialog.setContentView(layout);
        layout.removeAllViews();
        // ARGB colors: when isBgCan is true, black at alpha 0xB0 (176 of 255, about 69 percent);
        // otherwise fully transparent.
        layout.setBackground(isBgCan ? new ColorDrawable(0xB0000000) : new ColorDrawable(0x00000000));
        // mainView must already carry layout params; its width and height are copied as they are,
        // so WRAP_CONTENT stays wrap and the view is centered.
        ViewGroup.LayoutParams params = mainView.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(params.width, params.height);
        layoutParams.gravity = Gravity.CENTER;
        layout.addView(mainView, layoutParams);
    }
}
