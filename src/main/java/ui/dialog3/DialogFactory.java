/*
 * Creates a borderless full-screen Dialog whose back key can be redirected to a listener;
 * DialogHolder builds its dialog through this factory.
 */
package ui.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class DialogFactory {
    /**
     * When supplied, replaces the default back-key behavior.
     */
    interface BackPressListener {
        void onBack();
    }

    public static Dialog createDialog(final Context ctx, final BackPressListener listener) {
        // A theme id of 0 makes Dialog use the context's default dialog theme.
        final Dialog newDialog = new Dialog(ctx, 0) {
            @Override
            public void onBackPressed() {
                // With no listener the back key cancels as usual; with one, only the listener
                // runs, so the dialog stays open unless the listener closes it.
                if(listener == null) {
                    super.onBackPressed();
                } else {
                    listener.onBack();
                }
            }
        };
        Window w = newDialog.getWindow();

        //add this line to remove the title
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //add this line to preview Full Screen Dialog
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //set the windows attributes as you would like
        WindowManager.LayoutParams params = w.getAttributes();
        // MATCH_PARENT in both directions with zero margins and weights makes the window fill the
        // screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 0;
        params.verticalWeight = 0;
        params.alpha = 1.0f;//窗口透明度[0-1]，0完全透明。
        w.setAttributes(params);
        // A null window background plus a transparent, unpadded decor view removes the default
        // dialog frame, leaving only the content visible.
        w.setBackgroundDrawable(null);

        newDialog.onWindowAttributesChanged(params);
        newDialog.setCanceledOnTouchOutside(true);

        //the layout of the decor view
        View decorView = w.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        decorView.setPadding(0, 0, 0, 0);

        return newDialog;
    }
}
