/*
 * Base class that owns one full-screen dialog built by DialogFactory and fills it with a
 * subclass-supplied content view. The constructor routes the back key to onCancel and dismissal to
 * onDismissed, which clears the dialog reference, so show and dismiss do nothing after the first
 * dismissal.
 */
package ui.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class DialogHolder {
    protected Dialog dialog = null;

    public DialogHolder(Context ctx) {
        dialog = DialogFactory.createDialog(ctx, new DialogFactory.BackPressListener() {
            @Override
            public void onBack() {
                DialogHolder.this.onCancel();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogHolder.this.onDismissed();
            }
        });
        // Each time the window gains focus, the dialog's width and height are set back to
        // MATCH_PARENT.
        ViewGroup rootView = new FrameLayout(ctx) {
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                super.onWindowFocusChanged(hasWindowFocus);
                if (hasWindowFocus && dialog != null && dialog.getWindow() != null) {
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(lp);
                }
            }
        };

        // createContentView runs inside the superclass constructor, before subclass fields are
        // initialized; a null result leaves the dialog with an empty frame.
        View contentView = createContentView(ctx);
        if (contentView != null) {
            rootView.addView(contentView, createLayoutParams());
        }
        dialog.setContentView(rootView);
    }

    protected abstract View createContentView(Context ctx);

    protected abstract FrameLayout.LayoutParams createLayoutParams();

    /**
     * Called from the dismiss listener, where isShowing is normally already false; nulling the
     * field makes the holder single-use.
     */
    protected void onDismissed() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    protected void onCancel() {

    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
