/*
 * Builds a full-screen dialog with FullScreenDialog.create and sets the given view as its content.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public abstract class ContentDialog extends FullScreenDialog {
    public static Dialog createWithContent(Activity activity, View contentView) {
        Dialog dialog = FullScreenDialog.create(activity);
        dialog.setContentView(contentView);
        return dialog;
    }
}
