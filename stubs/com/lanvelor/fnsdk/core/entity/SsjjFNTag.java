// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// names of optional platform functions (asked through SsjjFNAdapter.isSurportFunc).
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
    public static final String FUNC_switchUser = "switchUser";
    public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
}
