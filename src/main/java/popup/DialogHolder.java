/*
 * Shared holder for the popup's cancel and back-press listeners, read by the dim overlay.
 */
package popup;

import android.content.Context;

import dialog.DialogFactory;

public class DialogHolder {
    public DialogFactory.CloseListener cancelListener;
    public DialogFactory.BackPressListener backPressListener;

    /**
     * Returns true only when a listener handled the press, so the key event counts as consumed.
     */
    boolean dispatchBackPress() {
        if (this.backPressListener == null) {
            return false;
        }
        this.backPressListener.onBackPressed();
        return true;
    }

    public DialogHolder(Context context) {
    }
}
