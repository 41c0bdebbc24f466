// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the platform's text table: English by default; setLang takes a table class and reads its
// public static String fields by name.
package com.lanvelor.fnsdk.lang;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class SsjjFNLang {

    private static final Map<String, String> sTable = new HashMap<String, String>();

    static {
        sTable.put("login_succeed", "Login succeeded");
        sTable.put("login_failed", "Login failed");
        sTable.put("login_cancel", "Login cancelled");
        sTable.put("switch_user", "User switched");
        sTable.put("logout", "Logged out");
        sTable.put("pay_succeed", "Payment succeeded");
        sTable.put("pay_failed", "Payment failed");
        sTable.put("pay_cancel", "Payment cancelled");
        sTable.put("share_succeed", "Shared");
        sTable.put("share_failed", "Share failed");
        sTable.put("share_cancel", "Share cancelled");
    }

    public static synchronized void setLang(Class<?> table) {
        for (Field f : table.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                try {
                    sTable.put(f.getName(), (String) f.get(null));
                } catch (IllegalAccessException e) {
                    LogUtil.e("SsjjFNLang: " + e);
                }
            }
        }
    }

    public static synchronized String get(String key) {
        String text = sTable.get(key);
        return text != null ? text : key;
    }
}
