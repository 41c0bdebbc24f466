// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// base class of a platform's special-API handler (FNSpecialAdapterKorea), reached through SsjjFNSpecial.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public abstract class SsjjFNSpecialAdapter {

    protected Activity mActivity;
    protected SsjjFNAdapter mAdapter;

    public abstract boolean isSurportApi(String api);

    public void init(Activity activity, SsjjFNAdapter adapter) {
        mActivity = activity;
        mAdapter = adapter;
    }

    public abstract void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener);
}
