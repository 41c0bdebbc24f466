// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the special-API entry; forwards every call to the special adapter the platform loaded.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSpecial {

    private static final SsjjFNSpecial INSTANCE = new SsjjFNSpecial();

    private SsjjFNSpecialAdapter mSpecialAdapter;

    public static SsjjFNSpecial getInstance() {
        return INSTANCE;
    }

    /** Called by the platform (FNSDK.init) once the special adapter is loaded and initialised. */
    public void setSpecialAdapter(SsjjFNSpecialAdapter adapter) {
        mSpecialAdapter = adapter;
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        if (mSpecialAdapter == null) {
            LogUtil.e("special adapter not loaded: " + funcName);
            if (listener != null) {
                listener.onCallback(-1, "special adapter not loaded", new SsjjFNParams());
            }
            return;
        }
        mSpecialAdapter.invoke(activity, funcName, params, listener);
    }
}
