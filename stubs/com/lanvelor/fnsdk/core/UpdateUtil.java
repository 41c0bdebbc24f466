// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// builder of the platform's plain dialogs.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;

public class UpdateUtil {
    public static AlertDialog.Builder getAlertDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }
}
