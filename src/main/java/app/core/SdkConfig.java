/*
 * Process-wide singleton that captures device, app and session values in init, then merges them
 * into request parameters for login, tracking, payment and order calls. init opens the
 * "welvaren_infos" shared preferences, so it must run before the token, channel, package type and
 * did_auth helpers, which read prefs without a null check. Channel id and package type come from
 * saved preferences when present, otherwise from manifest meta-data, and a manifest value is saved
 * back. The build methods read cached fields at call time, so each request carries whatever the
 * setters last stored.
 */
package app.core;

import app.helper.OrientationUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import analytics.AppsFlyerTracker;

import com.welvaren.data.DataStore;
import com.welvaren.data.KrDataCenter;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.WelvarenParameters;
import com.welvaren.open.wrapper.GooglePlayWrapper;
import com.welvaren.util.permission.PermissionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.api.SdkFacade;

public class SdkConfig {

    /**
     * Returned by resolvePackageType when the lookup throws before a manifest value is read.
     */
    private String packageTypeFallback = "packageType_1";

    private String platformId = "0";
    private String clientId = "0";
    private String appKey = "";
    private String appVersion = "";
    private String carrier = "";
    private String extraData = "";
    private String screenSize = "";
    private String did = "";
    private String sign = "";
    private String packageType = "";
    private String channelId = "";
    private String fallbackValue = "";
    private String areaId = "0";
    private String osName = "android";
    private String platformType = "android";
    private String comeFrom = "1";
    private String displayType = "mobile";
    private String responseType = "token";
    private String osVersion = "";
    private String deviceModel = "";
    private String newDeviceIdCache = "";
    private String androidId = "";
    private String firebaseToken = "";
    private String sessionKey = "";

    /**
     * Display size in pixels, set only in init and combined there into screenSize.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int deviceDensity = 0;
    private String clientType = "1";
    private String serverId = "0";
    private String selectedServerId = "";
    private String roleId = "";
    private String roleName = "";
    private String targetInfo = "";
    /**
     * Selects pay_way "2" with target_info in buildPayParameters; false sends pay_way "1" with an
     * empty target.
     */
    private boolean targetPay = false;
    /**
     * Attribution values sent by addOrderParams and putOrderFields; a null id is sent as "0" and a
     * null utm value as an empty string.
     */
    private String affiliateId = "0";
    private String offerId = "0";
    private String utmMedium = "";
    private String utmTerm = "";
    private String utmContent = "";
    private String utmCampaign = "";
    private String siteId = "4399";
    /**
     * Opened in init and null before it; only getLocalNewDeviceId and saveDeviceId check for null.
     */
    private SharedPreferences prefs = null;

    private boolean padDevice;

    /**
     * Static, so the value outlives any one instance; init sets it from a string resource.
     */
    public static boolean initPermissionRequested;

    private abstract static class SingletonHolder {
        /**
         * The JVM initializes this holder class, and so builds the instance, only on the first
         * getInstance call.
         */
        private static final SdkConfig instance = new SdkConfig();
    }

    public static synchronized SdkConfig getInstance() {
        return SingletonHolder.instance;
    }

    private String getLocalChannelId() {
        // An absent key gives an empty string, which resolveChannelId treats as unsaved.
        String channelId = prefs.getString("ssjjsylocalchannelid", "");
        SdkFacade.logError("ssjjSdkLog", "getLocalSavedChannelId:" + channelId);
        return channelId;
    }

    private String getLocalDidAuth() {
        String didAuth = prefs.getString("ssjjsylocaldidauth", "");
        SdkFacade.logError("ssjjSdkLog", "PREFER_DATA_LOCAL_SAVED_DIDAUTH:" + didAuth);
        return didAuth;
    }

    public String getTempToken() {
        // Reads the temporary token first and falls back to the saved login token when it is
        // missing or empty.
        String tempToken = prefs.getString("welvaren_temp_token", null);
        if (TextUtils.isEmpty(tempToken)) {
            tempToken = getLocalToken();
        }
        // The token itself is never logged; only "***" marks that one exists.
        SdkFacade.logError("ssjjSdkLog", "get temp token : " + (TextUtils.isEmpty(tempToken) ? "" : "***"));
        return tempToken;
    }

    public void addCommonParams(Context context, WelvarenParameters ps) {
        ps.addMap(buildDefaultParams(context));
    }

    /**
     * Adds the login-specific fields, then the common device map, then the attribution fields. Map
     * keys overwrite earlier ones, so later steps win on any shared name.
     */
    public void addLoginParams(Context context, WelvarenParameters ps) {
        ps.add("response_type", "token");
        ps.add("redirect_uri", WelvarenNetConfig.getInstance().getApiUrl() + "/callback/");
        ps.add("display", "mobile");
        addCommonParams(context, ps);
        getInstance().addOrderParams(ps);
    }

    /**
     * Same common map plus the AppsFlyer uid and the attribution fields.
     */
    public void addTrackingParams(Context context, WelvarenParameters ps) {
        addCommonParams(context, ps);
        ps.add("appsflyer_id", AppsFlyerTracker.getAppsFlyerUid(context));
        getInstance().addOrderParams(ps);
    }

    public void addPaymentParams(Context context, WelvarenParameters ps) {
        // A null context or parameter object makes this a silent no-op.
        if (ps != null && context != null) {
            addCommonParams(context, ps);
            ps.add("ip", "0");
            // Strips the "media_" prefix, so "media_12" is sent as "12".
            ps.add("mediaId", MetaDataReader.getMediaId(context).replace("media_", ""));
            ps.add("roleLevel", "0");
            ps.add("appsflyer_id", AppsFlyerTracker.getAppsFlyerUid(context));
        }
    }

    public String getFnd() {
        return DataStore.getValue("fnd");
    }

    public String getLocalPackageType() {
        String packageType = prefs.getString("ssjjsylocalpackagetype", "");
        SdkFacade.logError("ssjjSdkLog", "getLocalSavedPackageType: " + packageType);
        return packageType;
    }

    public String getLocalToken() {
        String authToken = prefs.getString("ssjjsylocalstring", "");
        SdkFacade.logError("ssjjSdkLog", "getLocalSavedToken: " + (TextUtils.isEmpty(authToken) ? "" : "***"));
        return authToken;
    }

    public String getLocalNewDeviceId() {
        if (prefs != null) {
            return prefs.getString("ssjjsylocaldeviceidNew", "");
        }
        return "";
    }

    // Prefers the locally saved channel id, else reads it from the manifest and saves it.
    private String resolveChannelId(Context context) {
        String resultChannelId = "";
        try {
            String localChannelId = getLocalChannelId();
            // An empty value or the literal text "null" counts as unsaved, so the manifest is read
            // instead.
            if (localChannelId.length() == 0 || localChannelId.equals("null")) {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                resultChannelId = info.metaData.getString("com.welvaren.channelId");
                // Saving the manifest value lets later calls take the local branch.
                setLocalChannelId(resultChannelId);
                SdkFacade.logError("ssjjSdkLog", "get channelId in manifest: " + resultChannelId);
            } else {
                resultChannelId = localChannelId;
                SdkFacade.logError("ssjjSdkLog", "get channelId in local: " + resultChannelId);
            }
        } catch (Exception e) {
            // Any failure, such as a missing meta-data bundle, is logged, and the method returns
            // an empty string.
            SdkFacade.logError("ssjjSdkLog", "exception:" + e.getMessage());
        }
        return resultChannelId;
    }

    public void addParamsWithExtra(Context context, String signInfo, WelvarenParameters ps) {
        // signInfo fills the time argument of buildParams, so a blank value yields the current
        // time in seconds.
        ps.addMap(buildParams(context, signInfo));
    }

    /**
     * Builds a new parameter object: common map, token, client id and payment fields, then the
     * pay_way and target_info pair chosen by targetPay.
     */
    public WelvarenParameters buildPayParameters(Context context, String callbackInfo) {
        WelvarenParameters ps = new WelvarenParameters();
        addCommonParams(context, ps);
        // A null token is sent as "DEFAULT_OAUTH_TOKEN"; getAccessToken is called twice and must
        // return a non-null object both times.
        ps.add("oauth_token", Welvaren.getAccessToken().getToken() == null ? "DEFAULT_OAUTH_TOKEN" : Welvaren.getAccessToken().getToken());
        ps.add("client_id", getInstance().getClientId());
        ps.add("ip", "0");
        ps.add("mediaId", MetaDataReader.getMediaId(context).replace("media_", ""));
        ps.add("callback_info", callbackInfo);
        ps.add("roleLevel", "0");
        ps.add("appsflyer_id", AppsFlyerTracker.getAppsFlyerUid(context));

        if (isTargetPay()) {
            ps.add("pay_way", "2");
            ps.add("target_info", getTargetInfo());
        } else {
            ps.add("pay_way", "1");
            ps.add("target_info", "");
        }
        return ps;
    }

    private void addOrderParams(WelvarenParameters ps) {
        // Null ids become "0" and null utm values become empty strings, so every key is always
        // present.
        ps.add("aid", affiliateId == null ? "0" : affiliateId);
        ps.add("oid", offerId == null ? "0" : offerId);
        ps.add("utm_campaign", utmCampaign == null ? "" : utmCampaign);
        ps.add("utm_medium", utmMedium == null ? "" : utmMedium);
        ps.add("utm_term", utmTerm == null ? "" : utmTerm);
        ps.add("utm_content", utmContent == null ? "" : utmContent);
    }

    // Prefers the locally saved package type, else reads it from the manifest and saves it.
    private String resolvePackageType(Context context) {
        // Starts from the fallback so that an exception thrown by the manifest lookup still
        // returns a usable value.
        String result = packageTypeFallback;
        try {
            String localPackageType = getInstance().getLocalPackageType();
            // Same rule as for the channel id: empty or "null" means unsaved.
            if (localPackageType.length() == 0 || localPackageType.equals("null")) {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                result = info.metaData.getString("com.welvaren.packageType");
                // Saved so the next call reads it locally instead of from the manifest.
                getInstance().setLocalPackageType(result);
                SdkFacade.logError("ssjjSdkLog", "get packageType in manifest: " + result);
            } else {
                result = localPackageType;
                SdkFacade.logError("ssjjSdkLog", "get packageType in local: " + result);
            }
        } catch (Exception e) {
            SdkFacade.logError("ssjjSdkLog", "exception:" + e.getMessage());
        }
        return result;
    }

    private void saveDeviceId(String deviceId) {
        if (prefs != null) {
            // apply writes asynchronously; the in-memory value changes at once.
            prefs.edit().putString("ssjjsylocaldeviceidNew", deviceId).apply();
        }
    }

    public String getScreenOrientation(Context context) {
        // Any non-landscape state, including unknown, reports "portrait".
        if (OrientationUtils.isLandscape(context)) {
            return "horizontal";
        } else {
            return "portrait";
        }
    }

    public void putOrderFields(JSONObject jobj) {
        // A JSONException stops at the failing key; fields already put stay in the object.
        try {
            jobj.put("aid", affiliateId == null ? "0" : affiliateId);
            jobj.put("oid", offerId == null ? "0" : offerId);
            jobj.put("utm_campaign", utmCampaign == null ? "" : utmCampaign);
            jobj.put("utm_medium", utmMedium == null ? "" : utmMedium);
            jobj.put("utm_term", utmTerm == null ? "" : utmTerm);
            jobj.put("utm_content", utmContent == null ? "" : utmContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDeviceId(Context context) {
        // "0000" is returned when the phone-state permission is missing or no telephony id is
        // available.
        String deviceIdStatus = "0000";
        String logMessage;
        boolean isPermitPhone = null != context
                && PermissionManager.getInstance().hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (isPermitPhone) {
            String newdeviceId = prefs.getString("ssjjsylocaldeviceid", "");
            SdkFacade.logError("ssjjSdkLog", "getLocalSavedDeviceId2:" + newdeviceId);
            // When no id is saved, the telephony id is used; any exception leaves "0000".
            if ("".equals(newdeviceId)) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceid = tm.getDeviceId();
                    if (deviceid != null) {
                        deviceIdStatus = deviceid;
                    }
                } catch (Exception e) {
                }
            } else {
                // A saved id is not returned; only the marker "actived" shows one exists.
                deviceIdStatus = "actived";
            }
            logMessage = "getLocalSavedDeviceId get: " + deviceIdStatus;
        } else {
            logMessage = "getLocalSavedDeviceId isPermitPhone == false";
        }
        SdkFacade.logError("ssjjSdkLog", logMessage);
        return deviceIdStatus;
    }

    public Map buildParamsNoGameId(Context context, String time) {
        // Same fields as buildParams, except client_id is fixed to "100" and gameId is omitted.
        Map params = new HashMap();
        params.put("client_id", "100");
        params.put("channel_id", getChannelId());
        params.put("channelId", getChannelId());
        params.put("platformId", getInstance().getPlatformId());
        params.put("device_id", getDeviceId(context));
        params.put("new_device_id", getLocalNewDeviceId());
        params.put("advertising_id", KrDataCenter.getInstance().getAdvertisingId());
        params.put("android_id", getInstance().getAndroidId());
        params.put("did", getInstance().getDid());
        params.put("did_auth", getLocalDidAuth());
        params.put("p", getInstance().getFnd());
        params.put("device", getInstance().getDeviceModel());
        params.put("screen", getInstance().getScreenSize());
        params.put("orientation", getScreenOrientation(context));
        params.put("serverId", getServerId());
        params.put("role_id", getInstance().getRoleId());
        params.put("appVersion", getInstance().getAppVersion());
        params.put("osVersion", getInstance().getOsVersion());
        params.put("os", osName);
        params.put("deviceType", osName);
        params.put("platform_type", platformType);
        // A blank time becomes the current epoch seconds, e.g. 1700000000123 ms gives
        // "1700000000".
        params.put("time", SdkFacade.isBlankText(time) ? String.valueOf(System.currentTimeMillis() / 1000) : time);
        params.put("nm", MetaDataReader.getNetworkName(context));
        params.put("mno", getInstance().getCarrier());
        params.put("sdkVersion", getInstance().getSdkVersion());
        params.put("comeFrom", comeFrom);
        params.put("lang", "kr");
        params.put("areaId", getAreaId());
        params.put("packageType", getPackageType());
        return params;
    }

    public void setLocalToken(String token) {
        // Overwrites the token read back by getLocalToken and by getTempToken's fallback.
        prefs.edit().putString("ssjjsylocalstring", token).apply();
        SdkFacade.logError("ssjjSdkLog", "setLocalSavedToken: " + (TextUtils.isEmpty(token) ? "" : "***"));
    }

    public void logout(Activity activity) {
        // Removes only the saved login token; the temporary token key stays.
        prefs.edit().remove("ssjjsylocalstring").apply();
        GooglePlayWrapper.getInstance().gpLogout(activity);
    }

    public void ensureDeviceId(Activity activity) {
        // Only fills the new device id when none is stored; an existing real value is kept.
        String localDeviceId = SdkConfig.getInstance().getLocalNewDeviceId();
        // "0000" matches the no-permission result of getDeviceId and counts as unset.
        if (TextUtils.isEmpty(localDeviceId) || "0000".equalsIgnoreCase(localDeviceId)) {
            localDeviceId = MetaDataReader.getDeviceKey(activity);
            // Saves the device key only when it is neither empty nor "0000", so a failed lookup is
            // retried next call.
            if (!TextUtils.isEmpty(localDeviceId) && !"0000".equalsIgnoreCase(localDeviceId)) {
                SdkConfig.getInstance().saveDeviceId(localDeviceId);
            }
        }
    }

    public void setLocalPackageType(String packageType) {
        prefs.edit().putString("ssjjsylocalpackagetype", packageType).apply();
        SdkFacade.logError("ssjjSdkLog", "setLocalSavedPackageType: " + packageType);
    }

    private void setLocalChannelId(String channelId) {
        prefs.edit().putString("ssjjsylocalchannelid", channelId).apply();
        SdkFacade.logError("ssjjSdkLog", "setLocalSavedChannelId: " + channelId);
    }

    public Map buildDefaultParams(Context context) {
        // An empty time makes buildParams stamp the current time.
        return buildParams(context, "");
    }

    public Map buildParams(Context context, String time) {
        // Every call re-reads device id, did_auth and network name, so the map reflects the moment
        // it is built. It needs init first, because getDeviceId and the did_auth read use prefs.
        Map params = new HashMap();
        params.put("client_id", getInstance().getClientId());
        params.put("gameId", getInstance().getClientId());
        params.put("channel_id", getChannelId());
        params.put("channelId", getChannelId());
        params.put("platformId", getInstance().getPlatformId());
        params.put("device_id", getDeviceId(context));
        params.put("new_device_id", getLocalNewDeviceId());
        params.put("advertising_id", KrDataCenter.getInstance().getAdvertisingId());
        params.put("android_id", getInstance().getAndroidId());
        params.put("did", getInstance().getDid());
        params.put("did_auth", getLocalDidAuth());
        params.put("p", getInstance().getFnd());
        params.put("device", getInstance().getDeviceModel());
        params.put("screen", getInstance().getScreenSize());
        params.put("orientation", getScreenOrientation(context));
        params.put("serverId", getServerId());
        params.put("role_id", getInstance().getRoleId());
        params.put("appVersion", getInstance().getAppVersion());
        params.put("osVersion", getInstance().getOsVersion());
        params.put("os", osName);
        params.put("deviceType", osName);
        params.put("platform_type", platformType);
        params.put("time", SdkFacade.isBlankText(time) ? String.valueOf(System.currentTimeMillis() / 1000) : time);
        params.put("nm", MetaDataReader.getNetworkName(context));
        params.put("mno", getInstance().getCarrier());
        params.put("sdkVersion", getInstance().getSdkVersion());
        params.put("comeFrom", comeFrom);
        params.put("lang", "kr");
        params.put("areaId", getAreaId());
        params.put("packageType", getPackageType());
        return params;
    }

    // Builds the request signature from the device unique id and the app key.
    private String buildSign() {
        // The same intToString(3) value is used twice: appended after the hex step and prefixed to
        // the final result.
        String keyInt = SdkFacade.intToString(3);
        // appKey must already be set, so this runs only after init stores it.
        String sign = KrDataCenter.getInstance().getUniqueId() + appKey;
        // Order matters: concatenate, hex-encode, append, decodeValue, then prefix.
        sign = SdkFacade.encodeHex(sign);
        sign = sign + SdkFacade.intToString(3);
        sign = SdkFacade.decodeValue(sign);
        sign = keyInt + sign;
        return sign;
    }

    public void init(Activity activity, String clientId, String appKey, String platformId) {
        // The application context is used so the cached prefs do not hold the activity.
        Context context = activity.getApplicationContext();
        // Must come first: resolveChannelId and resolvePackageType below read and write these
        // preferences.
        this.prefs = context.getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE);
        this.clientId = clientId;
        this.appKey = appKey;
        this.platformId = platformId;

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        androidId = MetaDataReader.getAndroidId(context);
        carrier = MetaDataReader.getCarrier(context);
        // Width then height joined by "*", e.g. 1080 and 1920 give "1080*1920".
        screenSize = screenWidth + "*" + screenHeight;
        deviceDensity = MetaDataReader.getDeviceDensity(context);
        channelId = resolveChannelId(context);

        String osVer = android.os.Build.VERSION.RELEASE;
        // Null build values become empty strings so the parameter maps never carry null here.
        osVersion = osVer == null ? "" : osVer;
        String devModel = android.os.Build.MODEL;
        deviceModel = devModel == null ? "" : devModel;
        packageType = resolvePackageType(context);

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // On NameNotFoundException appVersion keeps its previous value, an empty string on
            // first init.
            this.appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // did and sign both derive from the same unique id, and AppsFlyer gets that id as its user
        // id.
        did = MetaDataReader.getDid(KrDataCenter.getInstance().getUniqueId());
        sign = buildSign();
        AppsFlyerTracker.setUserId(KrDataCenter.getInstance().getUniqueId());


        padDevice = SdkFacade.hasPlayHpeFeature(context);

        try {
            // Only the text "true", in any case, gives true; any exception keeps the prior value.
            initPermissionRequested = Boolean.parseBoolean(SdkFacade.getStringResource(context, "ssjj_req_init_permission", "false"));
        } catch (Exception e) {
        }

    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getSdkVersion() {
        return "3.5.20.0";
    }

    public String getSelectedServerId() {
        return selectedServerId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getTargetInfo() {
        return targetInfo;
    }

    public void setFirebaseToken(String token) {
        firebaseToken = token;
    }

    public void setTargetPay(boolean isTargetPay) {
        // Read by buildPayParameters to choose pay_way.
        targetPay = isTargetPay;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setTargetInfo(String targetInfo) {
        this.targetInfo = targetInfo;
    }

    public String getDid() {
        return did;
    }

    public void setSelectedServerId(String selectedServerId) {
        this.selectedServerId = selectedServerId;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setServerId(String serverId) {
        // Sent as serverId in every parameter map built afterwards.
        this.serverId = serverId;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageType() {
        return packageType;
    }

    public boolean isTargetPay() {
        return targetPay;
    }

    public boolean isPadDevice() {
        return padDevice;
    }

    public boolean isInitPermissionRequested() {
        // Returns the static flag, so every caller sees the value set by the last init.
        return initPermissionRequested;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getSiteId() {
        return siteId;
    }
}
