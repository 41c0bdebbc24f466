package style;

import android.content.Context;
import android.view.View;

public abstract class ButtonStyleHelper {
    /**
     * Enables or disables the view; a disabled one is drawn half transparent.
     */
    public static void applyEnabled(Context context, boolean enabled, View view) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }
}
