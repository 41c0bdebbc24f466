/*
 * Creates non-cancelable translucent dialogs that fill the screen. create builds the Dialog and
 * passes it to applyFullScreen, which sets the fullscreen flag, removes the title and sizes the
 * window to match its parent. On Android P and later, applyImmersiveFlags then copies the
 * activity's window attributes and hides the system bars. Subclasses build on create.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

abstract class FullScreenDialog {

    public static Dialog create(Activity activity) {
        Dialog dialog;
        dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        // The back button cannot dismiss the dialog, so callers must close it themselves.
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        applyFullScreen(activity, dialog);
        return dialog;
    }


    protected static void applyFullScreen(Activity context, Dialog dialog) {
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Android requires this before any content is set, which holds because callers set content
        // only after create returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        applyImmersiveFlags(context, window);
        // Uses the highest application window type.
        window.setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
    }


    protected static void applyImmersiveFlags(Activity context, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Replaces the dialog's attributes with the activity's, including the width and height
            // set earlier, so the dialog takes on the activity window's layout.
            window.setAttributes(context.getWindow().getAttributes());
            // Hide status and navigation bars in sticky immersive mode
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
