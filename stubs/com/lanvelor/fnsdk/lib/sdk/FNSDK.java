// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the platform's entry. init loads the adapter and the special adapter by class name, as a
// platform does, and initialises them; invoke reaches the adapter (platform functions and its own
// invoke) and, through SsjjFNSpecial, the special adapter.
package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.share.FNShare;

import java.lang.reflect.Constructor;
import java.util.Map;

public class FNSDK {

    public static final String ADAPTER_CLASS = "com.lanvelor.fnsdk.platform.FNAdapterKorea";
    public static final String SPECIAL_ADAPTER_CLASS = "com.lanvelor.fnsdk.platform.FNSpecialAdapterKorea";

    /** Codes of the callbacks the platform makes itself; special APIs pass their own codes through. */
    public static final int CODE_SUCCEED = 1;
    public static final int CODE_CANCEL = 0;
    public static final int CODE_FAILED = -1;

    private static Activity sActivity;
    private static SsjjFNAdapter sAdapter;
    private static SsjjFNUser sUser;
    private static SsjjFNUserListener sGameUserListener;

    /** Records the current user and passes every user event on to the game's listener. */
    private static final SsjjFNUserListener USER_LISTENER = new SsjjFNUserListener() {
        @Override
        public void onLoginSucceed(SsjjFNUser user) {
            sUser = user;
            if (sGameUserListener != null) sGameUserListener.onLoginSucceed(user);
        }

        @Override
        public void onLoginFailed(String msg) {
            if (sGameUserListener != null) sGameUserListener.onLoginFailed(msg);
        }

        @Override
        public void onLoginCancel() {
            if (sGameUserListener != null) sGameUserListener.onLoginCancel();
        }

        @Override
        public void onSwitchUser(SsjjFNUser user) {
            sUser = user;
            if (sGameUserListener != null) sGameUserListener.onSwitchUser(user);
        }

        @Override
        public void onLogout() {
            sUser = null;
            if (sGameUserListener != null) sGameUserListener.onLogout();
        }
    };

    /**
     * Loads FNAdapterKorea (package-private constructor) and FNSpecialAdapterKorea, forwards the
     * activity's lifecycle to the adapter and calls its init. When init succeeds the special
     * adapter and the share plug-ins are initialised, then the listener hears onSucceed.
     */
    public static void init(final Activity activity, final SsjjFNInitListener listener) {
        final SsjjFNAdapter adapter;
        final SsjjFNSpecialAdapter special;
        try {
            Constructor<?> c = Class.forName(ADAPTER_CLASS).getDeclaredConstructor();
            c.setAccessible(true);
            adapter = (SsjjFNAdapter) c.newInstance();
            special = (SsjjFNSpecialAdapter) Class.forName(SPECIAL_ADAPTER_CLASS).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.e("adapter not loaded: " + e);
            if (listener != null) listener.onFailed("adapter not loaded: " + e);
            return;
        }
        sActivity = activity;
        sAdapter = adapter;
        adapter.setUserListener(USER_LISTENER);
        forwardLifecycle(activity, adapter);
        adapter.init(activity, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                special.init(activity, adapter);
                SsjjFNSpecial.getInstance().setSpecialAdapter(special);
                FNShare.getInstance().init(activity);
                if (listener != null) listener.onSucceed();
            }

            @Override
            public void onFailed(String msg) {
                if (listener != null) listener.onFailed(msg);
            }
        });
    }

    public static void setUserListener(SsjjFNUserListener listener) {
        sGameUserListener = listener;
    }

    /** For the game activity's onActivityResult. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sAdapter != null) sAdapter.onActivityResult(requestCode, resultCode, data);
    }

    public static void invoke(String funcName) {
        invoke(funcName, null, null);
    }

    /**
     * Platform functions: login, switchUser, logout, pay (price, productId, productName, serverId,
     * roleId, level, callbackInfo), logLoginFinish (uid), logSelectServer (level, serverId,
     * serverName), logCreateRole (roleId, roleName, serverId, serverName), logRoleLevel (level,
     * serverId), logEnterGame (roleId, roleName, level, serverId, serverName),
     * showPlatformExitDialog and exit. Any other name goes to the adapter's invoke and, when that
     * does not take it, to the special adapter.
     */
    public static void invoke(String funcName, FNParam param, final FNBack back) {
        final FNParam p = param != null ? param : new FNParam();
        final SsjjFNAdapter a = sAdapter;
        final Activity act = sActivity;
        if (a == null) {
            callBack(back, CODE_FAILED, "FNSDK not initialised", null);
            return;
        }
        if ("login".equals(funcName)) {
            a.login(act);
        } else if ("switchUser".equals(funcName)) {
            if (a.isSurportFunc(SsjjFNTag.FUNC_switchUser)) {
                a.switchUser(act);
            } else {
                callBack(back, CODE_FAILED, "not supported: " + funcName, null);
            }
        } else if ("logout".equals(funcName)) {
            a.logout(act);
        } else if ("pay".equals(funcName)) {
            a.pay(act, toProduct(p), new SsjjFNPayListener() {
                @Override
                public void onSucceed() {
                    callBack(back, CODE_SUCCEED, "", null);
                }

                @Override
                public void onFailed(String msg) {
                    callBack(back, CODE_FAILED, msg, null);
                }

                @Override
                public void onCancel() {
                    callBack(back, CODE_CANCEL, "", null);
                }
            });
        } else if ("logLoginFinish".equals(funcName)) {
            a.logLoginFinish(p.get("uid") != null ? p.get("uid") : uid());
        } else if ("logSelectServer".equals(funcName)) {
            a.logSelectServer(s(p, "level"), s(p, "serverId"), s(p, "serverName"));
        } else if ("logCreateRole".equals(funcName)) {
            a.logCreateRole(s(p, "roleId"), s(p, "roleName"), s(p, "serverId"), s(p, "serverName"));
        } else if ("logRoleLevel".equals(funcName)) {
            a.logRoleLevel(s(p, "level"), s(p, "serverId"));
        } else if ("logEnterGame".equals(funcName)) {
            a.logEnterGame(s(p, "roleId"), s(p, "roleName"), s(p, "level"), s(p, "serverId"), s(p, "serverName"));
        } else if ("showPlatformExitDialog".equals(funcName)) {
            if (a.isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
                a.showPlatformExitDialog(new SsjjFNExitDialogListener() {
                    @Override
                    public void onExit() {
                        exit(a, act, back);
                    }

                    @Override
                    public void onCancel() {
                        callBack(back, CODE_CANCEL, "", null);
                    }
                });
            } else {
                exit(a, act, back);
            }
        } else if ("exit".equals(funcName)) {
            exit(a, act, back);
        } else {
            SsjjFNParams fnParams = new SsjjFNParams();
            for (Map.Entry<String, String> e : p.mMap.entrySet()) {
                fnParams.put(e.getKey(), e.getValue());
            }
            SsjjFNListener listener = back == null ? null : new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams params) {
                    callBack(back, code, msg, params);
                }
            };
            if (!a.invoke(act, funcName, fnParams, listener)) {
                SsjjFNSpecial.getInstance().invoke(act, funcName, fnParams, listener);
            }
        }
    }

    /** The adapter exits, then the game activity is finished. */
    private static void exit(SsjjFNAdapter a, final Activity act, final FNBack back) {
        a.exit(new SsjjFNExitListener() {
            @Override
            public void onCompleted() {
                callBack(back, CODE_SUCCEED, "exit", null);
                act.finish();
            }
        });
    }

    private static SsjjFNProduct toProduct(FNParam p) {
        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = uid();
        product.serverId = s(p, "serverId");
        product.price = s(p, "price");
        product.callbackInfo = s(p, "callbackInfo");
        product.productId = s(p, "productId");
        product.productName = s(p, "productName");
        product.roleId = s(p, "roleId");
        product.level = s(p, "level");
        return product;
    }

    private static String uid() {
        return sUser != null && sUser.uid != null ? sUser.uid : "";
    }

    private static String s(FNParam p, String key) {
        String v = p.get(key);
        return v != null ? v : "";
    }

    private static void callBack(FNBack back, int code, String msg, SsjjFNParams params) {
        if (back == null) {
            return;
        }
        FNParam out = new FNParam();
        if (params != null) {
            out.mMap.putAll(params.map());
        }
        back.onBack(code, msg, out);
    }

    private static void forwardLifecycle(final Activity activity, final SsjjFNAdapter adapter) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a == activity) adapter.onStart();
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) adapter.onResume();
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) adapter.onPause();
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    adapter.onDestroy();
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
