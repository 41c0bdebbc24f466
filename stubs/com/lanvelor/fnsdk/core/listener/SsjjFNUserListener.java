// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// login state of the user.
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

public interface SsjjFNUserListener {
    void onLoginSucceed(SsjjFNUser user);
    void onLoginFailed(String msg);
    void onLoginCancel();
    void onSwitchUser(SsjjFNUser user);
    void onLogout();
}
