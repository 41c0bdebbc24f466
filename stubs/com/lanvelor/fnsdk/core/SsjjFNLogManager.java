// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the platform's game log and order service. Log events go to logcat only; getOrderId makes an
// FN order id locally and calls back with it (before returning).
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class SsjjFNLogManager {

    private static final SsjjFNLogManager INSTANCE = new SsjjFNLogManager();

    private final AtomicInteger mOrderSeq = new AtomicInteger();

    public static SsjjFNLogManager getInstance() {
        return INSTANCE;
    }

    public void logAppOpen(Activity activity) {
        LogUtil.i("log appOpen: " + activity.getPackageName());
    }

    public void logBeforeLogin() {
        LogUtil.i("log beforeLogin");
    }

    public void logLoginFinish(String uid) {
        LogUtil.i("log loginFinish: uid=" + uid);
    }

    public void logSelectServer(String level, String uid, String serverId, String serverName) {
        LogUtil.i("log selectServer: level=" + level + " uid=" + uid + " serverId=" + serverId + " serverName=" + serverName);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        LogUtil.i("log createRole: roleName=" + roleName + " uid=" + uid + " serverId=" + serverId);
    }

    public void logRoleLevel(String level, String uid, String serverId) {
        LogUtil.i("log roleLevel: level=" + level + " uid=" + uid + " serverId=" + serverId);
    }

    /**
     * Makes an order id "yyyyMMddHHmmss" + 4-digit sequence for a signed-in user and a price, and
     * hands it back in the Bundle under "orderId".
     */
    public void getOrderId(String uid, String serverId, String price, String callbackInfo, SsjjFNOrderListener listener) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(price)) {
            listener.onException(new SsjjFNException("getOrderId: uid and price are required"));
            return;
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", mOrderSeq.incrementAndGet() % 10000);
        LogUtil.i("order " + orderId + ": uid=" + uid + " serverId=" + serverId + " price=" + price + " callbackInfo=" + callbackInfo);
        Bundle order = new Bundle();
        order.putString("orderId", orderId);
        listener.onCompleted(order);
    }
}
