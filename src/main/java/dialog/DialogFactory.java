/*
 * Builds an OverlayPopupWindow whose context carries a DialogHolder, so back-press and close
 * callbacks set on the builder reach the popup's window manager and dim overlay. The builder makes
 * one holder and hands that same object to the popup, so listeners set before or after build()
 * both take effect.
 */
package dialog;

import android.content.Context;

import popup.DialogHolder;
import popup.OverlayPopupWindow;

public abstract class DialogFactory {
    public static DialogBuilder create(Context base) {
        return new DialogBuilder(base);
    }

    public static class DialogBuilder {
        Context mBase;
        DialogHolder holder;

        public DialogBuilder(Context c) {
            this.mBase = c;
            this.holder = new DialogHolder(this.mBase);
        }

        public OverlayPopupWindow build() {
            return new OverlayPopupWindow(new OverlayPopupWindow.PopupContext(this.mBase, this.holder));
        }

        public DialogBuilder setBackPressListener(BackPressListener bpl) {
            this.holder.backPressListener = bpl;
            return this;
        }

        public DialogBuilder setCancelListener(CloseListener cl) {
            this.holder.cancelListener = cl;
            return this;
        }
    }

    public interface BackPressListener {
        void onBackPressed();
    }

    public interface CloseListener {
        void onClose();
    }
}
