// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// choice in the exit dialog.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();
    void onCancel();
}
