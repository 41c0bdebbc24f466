// Stand-in for the Bolts library's AppLinks: reads the target URL of an App Link from the launching
// intent's "al_applink_data" bundle ("target_url"), as the App Links protocol puts it there.
package bolts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class AppLinks {
    private AppLinks() {
    }

    public static Uri getTargetUrlFromInboundIntent(Context context, Intent intent) {
        Bundle appLinkData = intent == null ? null : intent.getBundleExtra("al_applink_data");
        String target = appLinkData == null ? null : appLinkData.getString("target_url");
        return target == null ? null : Uri.parse(target);
    }
}
