package com.welvaren.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welvaren.open.entry.SsjjHaiWaiParam;

import app.did.AfDidProvider;
import app.did.DidProvider;
import app.did.GaidProvider;

/**
 * Device ids for the SDK: the Google advertising id and the AppsFlyer uid, fetched by the app.did
 * providers at init and kept in DataStore. The did is the advertising id, or the AppsFlyer uid
 * when there is none.
 */
public class KrDataCenter {
    private static final KrDataCenter INSTANCE = new KrDataCenter();

    public static KrDataCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches both ids, then calls callback once on the main thread: code 1 with the did and its
     * type when one was found, otherwise -1.
     */
    public void init(Activity activity, final InitCallback callback) {
        final DidProvider[] providers = {new GaidProvider(), new AfDidProvider()};
        final int[] pending = {providers.length};
        final Handler main = new Handler(Looper.getMainLooper());
        for (final DidProvider provider : providers) {
            provider.init(activity);
            provider.fetchDid(activity.getApplicationContext(), new DidCallback() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParam param) {
                    if (code == 1) {
                        DataStore.putValue(provider.getDidType(), provider.getDid());
                    }
                    synchronized (pending) {
                        if (--pending[0] > 0) {
                            return;
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyInit(callback);
                        }
                    });
                }
            });
        }
    }

    private void notifyInit(InitCallback callback) {
        if (callback == null) {
            return;
        }
        SsjjHaiWaiParam param = new SsjjHaiWaiParam();
        String did = getDid();
        if (TextUtils.isEmpty(did)) {
            callback.onInit(-1, "no did", param);
            return;
        }
        param.put("kr_did", did);
        param.put("kr_did_type", TextUtils.isEmpty(getGaid()) ? DataConfig.DidType.AFUID.value() : DataConfig.DidType.GAID.value());
        callback.onInit(1, "suc", param);
    }

    public String getGaid() {
        return DataStore.getValue(DataConfig.DidType.GAID.value());
    }

    public String getAdvertisingId() {
        return getGaid();
    }

    public String getAfUid() {
        return DataStore.getValue(DataConfig.DidType.AFUID.value());
    }

    public String getDid() {
        String gaid = getGaid();
        return TextUtils.isEmpty(gaid) ? getAfUid() : gaid;
    }

    public String getDeviceId() {
        return getDid();
    }

    public String getUniqueId() {
        return getDid();
    }

    public interface InitCallback {
        void onInit(int code, String msg, SsjjHaiWaiParam param);
    }

    public interface DidCallback {
        void onCallback(int code, String msg, SsjjHaiWaiParam param);
    }
}
