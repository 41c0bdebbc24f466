/*
 * Static front for the ad plugin. init fetches the ad configuration from a server on a background
 * thread and only tries to load the plugin when the reply has a non-empty content list. The public
 * calls (isRewardedVideoAvailable, setUid, show) first check through hasInit that the plugin is
 * loaded and init has run. Until then they do nothing or report CODE_FAILED to the listener. show
 * records the position that eventListener later attaches to show and click reports.
 */
package com.welvaren.kr.adv;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.WelvarenParameters;

import app.core.MetaDataReader;
import app.core.StateFlag;
import sdk.api.SdkFacade;

import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class AdvWrapper {


    /**
     * The test URL is chosen whenever StateFlag.isEnabled() is true at fetch time.
     */
    private static final String ADV_CONFIG_URL = "http://apimobile.kr-sdk.example/setting/in_game_ads_conf";
    private static final String ADV_CONFIG_URL_TEST = "http://apimobile.demo.kr-sdk.example/setting/in_game_ads_conf";
    /**
     * Plugin instance used by the public calls; getAdvSDK falls back to a no-op stub while this is
     * null.
     */
    private static AbstractAdvSDK advSDKImpl;
    private static boolean isPluginLoaded;
    private static boolean isInit;
    /**
     * Last position passed to show, shared with eventListener; it stays set until the next show
     * call.
     */
    private static String position;

    /**
     * 广告事件上报回调
     */
    private static AbstractAdvSDK.AdvListener eventListener = new AbstractAdvSDK.AdvListener() {
        // Reports one plugin event. For "show" or "click" the position is kept and loadedTime is
        // dropped; for every other action the position is dropped instead. Example: action
        // "close", loadedTime "12", position "p1" is reported with playTime "12" and position
        // null. A null ext reports nothing.
        @Override
        public void onCallback(int code, String msg, Map<String, String> ext) {
            if(ext != null) {
                String channel = ext.get("channel");
                String sid = ext.get("placementId");
                String event = ext.get("action");
                String playTime = ext.get("loadedTime");

                SdkFacade.logWarning("report adv event: " + event + " ,channel: " + channel + " ,placementId: " + sid + " ,loadedTime: " + playTime + " ,position: " + position);

                String reportPosition = position;
                if(TextUtils.equals(event, "show") || TextUtils.equals(event, "click")) {
                    playTime = null;
                } else {
                    reportPosition = null;
                }
                Welvaren.getInstance().reportAdvEvent(channel, sid, event, playTime, reportPosition);
            }
        }
    };

    /**
     * A new no-op stub is built on every call while no plugin instance exists, so callers never
     * get null.
     */
    public static AbstractAdvSDK getAdvSDK() {
        if(advSDKImpl == null) {
            return newStubAdvSDK();
        }
        return advSDKImpl;
    }

    /**
     * True only when both the plugin-loaded and init flags are set; otherwise it logs a warning on
     * each call.
     */
    private static boolean hasInit() {
        boolean has = isPluginLoaded && isInit;
        if(!has) {//load插件失败或无配置的情况
            SdkFacade.logWarning("Adv plugin has not init");
        }
        return has;
    }

    /**
     * isInit is set before the asynchronous fetch finishes, so hasInit can only pass once the
     * plugin flag is also set.
     */
    public static void init(final Activity activity, String gameId) {
        if(hasInit()) {
            return;
        }
        isInit = true;
        fetchConfigStrs(activity, gameId);
    }

    private static void setPosition(String position) {
        AdvWrapper.position = position;
    }

    //获取配置，确认加载插件，获取广告位配置
    private static void fetchConfigStrs(final Activity activity, final String clientId) {
        String adConfigUrl;
        if(StateFlag.isEnabled()) {
            adConfigUrl = ADV_CONFIG_URL_TEST;
        } else {
            adConfigUrl = ADV_CONFIG_URL;
        }
        final String url = adConfigUrl;
        // The network request runs in doInBackground; parsing and plugin loading run in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                WelvarenParameters request = new WelvarenParameters();
                request.add("client_id", clientId);
                // A fixed SDK version string is sent with the client id.
                request.add("sdkVersion", "3.5.20.0");
                return MetaDataReader.request(activity, url, "GET", request, null);
            }

            @Override
            protected void onPostExecute(String s) {
                // A null or malformed reply, a non-"0" code or an empty content list stops here
                // without loading the plugin.
                boolean enableAdv = tryParseConfigStrs(s);
                if(!enableAdv) {
                    SdkFacade.logInfo("Get adb config error! Stop loading adv plugin");
                    return;
                }
                loadAdvPlugin(activity, s);
            }
        }.execute();
    }

    //解析返回内容是否有配置
    private static boolean tryParseConfigStrs(String msg) {
        // Returns true only for code "0" with result.content holding at least one element. A
        // missing key, non-JSON text or null input throws, is caught and gives false.
        try {
            JSONObject json = new JSONObject(msg);
            String code = json.getString("code");
            if(TextUtils.equals("0", code)) {
                if(json.has("result")) {
                    org.json.JSONArray jArr = json.getJSONObject("result").getJSONArray("content");
                    if(jArr.length() > 0) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 预加载广告插件，当前实现总是返回失败
     */
    private static void loadAdvPlugin(Activity activity, String jsonStr) {
        // Runs on a background thread and only logs the boolean it gets back.
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                SdkFacade.logWarning("kr_adv plugin preload: " + success);
            }
        }.execute();
    }

    private static boolean initAdvSDKImpl() {
        return false;
    }

    /**
     * Every method is empty, so calls made on the stub have no effect and never invoke a listener.
     */
    private static AbstractAdvSDK newStubAdvSDK() {
        return new AbstractAdvSDK() {
            @Override
            public void setListener(AdvListener listener) {
            }

            @Override
            public void setAvailableListener(AdvListener listener) {

            }

            @Override
            public void setShowListener(AdvListener listener) {

            }

            @Override
            public void setEventListener(AdvListener listener) {

            }

            @Override
            public void startLoad(Activity activity) {
            }

            @Override
            public void startLoad(Activity activity, String placementId) {

            }

            @Override
            public void startLoad(Activity activity, String placementId, String channel) {

            }

            @Override
            public void isRewardedVideoAvailable(AdvListener listener) {
            }

            @Override
            public void setUid(String uid) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void release() {
            }

            @Override
            public void show() {

            }
        };
    }

    /**
     * When not ready, the listener gets CODE_FAILED with null ext right away; otherwise the plugin
     * answers.
     */
    public static void isRewardedVideoAvailable(AbstractAdvSDK.AdvListener listener) {
        if(!hasInit()) {
            if(listener != null) {
                listener.onCallback(AbstractAdvSDK.AdvListener.CODE_FAILED, "Adv plugin load err", null);
            }
            return;
        }
        advSDKImpl.isRewardedVideoAvailable(listener);
    }

    public static void setUid(String uid) {
        if(!hasInit()) {
            return;
        }
        advSDKImpl.setUid(uid);
    }

    /**
     * The position is stored before show() so that the plugin's show and click events are reported
     * with it.
     */
    public static void show(String position, AbstractAdvSDK.AdvListener listener) {
        if(!hasInit()) {
            if(listener != null) {
                listener.onCallback(AbstractAdvSDK.AdvListener.CODE_FAILED, "Adv plugin load err", null);
            }
            return;
        }
        setPosition(position);
        advSDKImpl.setShowListener(listener);
        advSDKImpl.show();
    }
}
