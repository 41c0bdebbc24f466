/*
 * Recognises the popup's own root views by the class names of PopupWindow's internal decor and
 * container classes, so the manager can tell them apart from other added views.
 */
package popup;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class PopupViewUtil {
    private static final Map ignoredViewIds = new HashMap();

    static {
        ignoredViewIds.put("navigationbarbackground", null);
        ignoredViewIds.put("immersion_navigation_bar_view", null);
    }

    public static boolean isDecorView(View v) {
        return v != null && TextUtils.equals(v.getClass().getName(), "android.widget.PopupWindow$PopupDecorView");
    }

    public static boolean isContainerView(View v) {
        return v != null && TextUtils.equals(v.getClass().getName(), "android.widget.PopupWindow$PopupViewContainer");
    }
}
