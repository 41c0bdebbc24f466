/*
 * Sends analytics events for an Android app as GET requests to PHP scripts under the CDN base URL
 * from the network config. A single instance collects device, app and channel fields into one
 * shared JSON object. Each report method adds its event fields to that object, serializes it,
 * signs it with a hash of the data and the current seconds, and schedules the request on a thread
 * pool after a fixed delay. getInstance also fetches the server time and online-log settings,
 * which seed a clock that a timer advances every second and that stamps eventTime. After a server
 * login, two timers record online time in SharedPreferences and upload it; release stops them and
 * the clock.
 */
package report;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welvaren.data.KrDataCenter;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.entry.WelvarenParameters;

import app.core.MetaDataReader;
import app.core.SdkConfig;

import sdk.api.SdkFacade;

import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process, held in a static field. Its state is read and written from the
 * caller's thread, from executor threads and from three timer threads.
 */
public class EventReporter {
    private static EventReporter instance;
    private final String tag = this.getClass().getSimpleName();
    /**
     * Static, and getInstance replaces it on every call, so requests started later use the context
     * from the most recent call.
     */
    private static Context appContext;
    /**
     * Gates every report except the ad event. It is set once, in the constructor, from manifest
     * meta-data.
     */
    private boolean logEnabled = false;
    private String deviceId = "";
    private String did = "";
    private String channelId;
    private String afSiteId = "";
    private String appVersion = "";
    private String screen = "";
    private String hardwareId = "";
    private String deviceCode = "";
    private String gameId;
    /**
     * Delay in seconds before each request. The online timers also use it, in milliseconds, as
     * their first delay.
     */
    private int reportDelay = 5;
    private long serverTime = 0;
    /**
     * Minutes between uploads of the online records. The upload timer reads it only when it is
     * created, so a server value that arrives later does not change a timer already running.
     */
    private int sendInterval = 5;
    /**
     * 0 lets online records upload on any network. Any other value limits uploads to when
     * hardwareId reads "wifi".
     */
    private int sendOnlyWifi = 0;
    /**
     * Shared by every report method except reportAdvEvent. Fields put by one event stay in the
     * object and go out with later events until another call overwrites them, e.g. roleName from
     * reportCreateRole also appears in a later server-login report.
     */
    private JSONObject eventParams = null;
    /**
     * Replies that MetaDataReader.request returns when it fails. getServerinfo skips parsing when
     * it gets either one.
     */
    private final String failureCode = "-2";
    private final String errorCode = "-1";
    private final String defaultText = "";
    private final String blankText = "";
    private final String blankTextB = "";
    private final int logCodeA = 1000001;
    private final int logCodeB = 1000002;
    private final String channelKey = "channel";
    private final String unusedString = "";
    private String platformId = "";
    /**
     * Read once, when the instance is built. Every report sends this same value.
     */
    private String advertisingId = KrDataCenter.getInstance().getAdvertisingId();
    private final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Runs every delayed request. release does not shut it down, so reports keep working after
     * release.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(10);
    private SharedPreferences prefs = null;
    /**
     * Event clock in seconds. It is seeded from the server time or the local time, then advanced
     * by clockTimer. Every report sends it as eventTime; the signed "time" parameter uses the
     * device clock instead.
     */
    private long currentTime;
    /**
     * Fallback that resolveChannel returns when reading or saving the channel throws.
     */
    private static String defaultChannel = "channel_113";
    /**
     * Static, so only one of each exists. A null timer means it is not running: getInstance
     * restarts the clock when clockTimer is null, and reportServerLogin creates the online timers
     * only when theirs are null.
     */
    private static Timer onlineSaveTimer, onlineUploadTimer, clockTimer;
    /**
     * Runs only on the first getInstance call, so later calls cannot change gameId and pId.
     */
    private EventReporter(Context context,String gameId,String pId) {
        appContext = context;
        // resolveChannel opens its own preferences, so the order of this call and the prefs
        // assignment below does not matter.
        this.channelId = resolveChannel(context);
        this.gameId = gameId;
        prefs = appContext.getSharedPreferences(defaultText, Context.MODE_PRIVATE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen size in pixels for the default display, stored below as "width*height", e.g.
        // "1080*2340".
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        PackageManager manager = context.getPackageManager();
        try {
            // If the package lookup fails, appVersion stays empty and the base JSON still goes
            // out.
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            setAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        setHardwareId(MetaDataReader.getNetworkName(context));
        setDeviceCode(MetaDataReader.getDeviceKey(context));
        setScreen(width + "*" + height);

        // Only the did known at construction is stored here. setDid can replace it later, and each
        // report puts the current field value into the JSON again.
        setDid(SdkConfig.getInstance().getDid());
        this.initLogFlag(context);
        this.platformId = pId;
        // Base fields that every event carries. areaId and serverId start at "0" until a report
        // supplies real values.
        eventParams = new JSONObject();
        String tempCode = "0";
        try {
            eventParams.put("eventId", tempCode);
            eventParams.put(defaultText, tempCode);
            eventParams.put(defaultText, deviceId);
            eventParams.put("did", did);
            eventParams.put("new_device_id", SdkConfig.getInstance().getLocalNewDeviceId());
            eventParams.put("appVersion", getAppVersion());
            eventParams.put("sdkVersion", SdkConfig.getInstance().getSdkVersion());
            eventParams.put("channelId", channelId);
            eventParams.put("gameId", gameId);
            eventParams.put("areaId", tempCode);
            eventParams.put("serverId", tempCode);
            eventParams.put(defaultText, "android");
            String release = android.os.Build.VERSION.RELEASE;
            eventParams.put("osVersion", release == null ? defaultText : release);
            String hardWare = android.os.Build.MODEL;
            eventParams.put("device", hardWare == null ? defaultText : hardWare);
            eventParams.put("deviceType", "android");
            eventParams.put("screen", getScreen());
            eventParams.put(defaultText, getDeviceCode());
            eventParams.put(defaultText, getHardwareId());
            eventParams.put("platformId", platformId);
            eventParams.put("advertising_id", advertisingId);
            eventParams.put("android_id", MetaDataReader.getAndroidId(appContext));
            // SdkConfig adds more fields of its own to the same object, after the fixed fields.
            SdkConfig.getInstance().putOrderFields(eventParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Fetches the server time and online-log settings, then starts the local clock.
    private void getServerinfo() {
        String sUrl = WelvarenNetConfig.getInstance().getCdnUrl() + "init_info.php";
        SdkFacade.logTag(this.tag, "getServerinfo rlt:" + sUrl);
        final WelvarenParameters params = new WelvarenParameters();
        StringBuffer sb = new StringBuffer();
        // Unix seconds from the device clock, e.g. 1700000000 for 1700000000123 ms. It is sent as
        // "time" and is the only input to this request's flag.
        final String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            params.add("time", time);
            sb.append(time);
            params.add("flag", MetaDataReader.hash(sb.append(defaultText).toString()).toLowerCase());
            // Zero delay: the request runs at once, but on an executor thread rather than the
            // caller's.
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String rlt = MetaDataReader.request(appContext, sUrl, "GET", params, null);
                        SdkFacade.logTag(tag, "getServerinfo rlt:" + rlt);
                        // Only a reply other than the two failure codes is parsed. If JSON parsing
                        // or a missing key throws, the catch below skips startClockTimer,
                        // clockTimer stays null, and the next getInstance call sends the request
                        // again.
                        if (!errorCode.equals(rlt) && !failureCode.equals(rlt)) {
                            JSONObject json = new JSONObject(rlt);
                            serverTime = json.getLong("serverTime");
                            sendInterval = json.getInt("sendIntervalForOnlineLog");
                            sendOnlyWifi = json.getInt("sendOnlyWifiForOnlineLog");
                            currentTime = serverTime;
                        }
                        // Covers a failed request on the first attempt: the clock then starts from
                        // local seconds. A value set by an earlier success is kept.
                        if (currentTime <= 0)
                            currentTime = System.currentTimeMillis() / 1000;
                        startClockTimer();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }, 0, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so only one instance is built. Every call made before the clock starts sends a
     * new server-info request.
     */
    public static synchronized EventReporter getInstance(Context context,String gameId,String pId) {
        appContext = context;
        if (instance == null) {
            instance = new EventReporter(context,gameId,pId);
        }
        // Once release has nulled clockTimer, the next call fetches server info again and restarts
        // the clock.
        if (clockTimer == null)
            instance.getServerinfo();
        return instance;
    }

    // Advances the event clock by one second every second. A clock started by an earlier server
    // info request is replaced, so only one advances it.
    private synchronized void startClockTimer() {
        if (clockTimer != null)
            clockTimer.cancel();
        // A daemon timer, so it does not keep the JVM alive. The first tick comes after one
        // second, e.g. 1000 becomes 1001, then 1002 one second later.
        clockTimer = new Timer(true);
        clockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentTime++;
            }
        }, 1000, 1000);
    }

    /**
     * Stops the clock and both online timers and nulls them. A later getInstance or
     * reportServerLogin creates them again. The instance, the shared JSON and the stored online
     * records stay as they are.
     */
    public void release() {
        if (onlineSaveTimer != null) {
            onlineSaveTimer.cancel();
            onlineSaveTimer = null;
        }
        if (onlineUploadTimer != null) {
            onlineUploadTimer.cancel();
            onlineUploadTimer = null;
        }
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
        SdkFacade.logTag(tag, "release now");
    }

    public void reportActivityOpen() {
        if (logEnabled)
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    SdkFacade.logTag("ssjjSdkLog", "Now Ener GetGaidTask-onPostExecute");
                    String sUrl = WelvarenNetConfig.getInstance().getCdnUrl() + "activity_open.php";
                    final WelvarenParameters params = new WelvarenParameters();
                    StringBuffer sb = new StringBuffer();
                    final String time = String.valueOf(System.currentTimeMillis() / 1000);
                    String data = defaultText;
                    try {
                        // Overwrites eventTime and the identity fields in the shared object. These
                        // values stay there for later events.
                        eventParams.put("eventTime", String.valueOf(currentTime));
                        eventParams.put("did", did);
                        eventParams.put("new_device_id", SdkConfig.getInstance().getLocalNewDeviceId());
                        eventParams.put("advertising_id", advertisingId);
                        eventParams.put("role_id", SdkConfig.getInstance().getRoleId());
                        data = eventParams.toString();
                        SdkFacade.logTag(tag, "activityOpenLog data: " + data);
                        params.add("time", time);
                        sb.append(data).append(time);
                        // The flag is a lowercase hash of the JSON string followed by the time
                        // string. Changing what goes into data or time changes the flag the server
                        // receives.
                        params.add("flag", MetaDataReader.hash(sb.append(defaultText).toString()).toLowerCase());
                        params.add("data", data);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        // If building the parameters threw, the request still goes out with
                        // whatever parameters were added before the failure.
                        MetaDataReader.request(appContext, sUrl, "GET", params, null);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }, reportDelay, TimeUnit.SECONDS);
    }

    private void initLogFlag(Context context) {
        // Reads a boolean manifest meta-data value, false when it is absent. Logs the result as a
        // warning.
        logEnabled = MetaDataReader.getMetaDataBoolean(context, "", false);
        SdkFacade.logWarning("是否开启AUC日志：" + logEnabled);
    }

    /**
     * Like reportActivityOpen, the fields are put and signed inside the delayed task. Only the URL
     * and the parameter holder are created at call time.
     */
    public void reportActivityBeforeLogin() {
        if (logEnabled) {
            final String sUrl = WelvarenNetConfig.getInstance().getCdnUrl() + "activity_before_login.php";
            final WelvarenParameters params = new WelvarenParameters();
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    StringBuffer sb = new StringBuffer();
                    final String time = String.valueOf(System.currentTimeMillis() / 1000);
                    String data = defaultText;
                    try {
                        // eventTime is read when the task runs. Any exception while filling or
                        // signing is swallowed, and the request goes out regardless.
                        eventParams.put("eventTime", String.valueOf(currentTime));
                        eventParams.put("advertising_id", advertisingId);
                        eventParams.put("afsiteid ", afSiteId);
                        eventParams.put("did", did);
                        eventParams.put("new_device_id", SdkConfig.getInstance().getLocalNewDeviceId());
                        eventParams.put("role_id", SdkConfig.getInstance().getRoleId());
                        data = eventParams.toString();
                        SdkFacade.logTag(tag, "activityBeforeLoginLog data: " + data);
                        params.add("time", time);
                        sb.append(data).append(time);
                        params.add("flag", MetaDataReader.hash(sb.append(defaultText).toString()).toLowerCase());
                        params.add("data", data);
                    } catch (Exception ignored) {
                    }
                    try {
                        MetaDataReader.request(appContext, sUrl, "GET", params, null);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }, reportDelay, TimeUnit.SECONDS);
        }
    }


    // Uses the saved channel; if none is saved, reads it from the manifest meta-data and saves it.
    private String resolveChannel(Context context) {
        // Exceptions return whatever was resolved so far: the default channel, or the meta-data
        // value once that lookup has succeeded.
        String resolvedChannel = defaultChannel;
        try {
            String sc = getSavedChannel(context);
            // A saved literal "null" counts as no channel, so it is read from the manifest again.
            if (sc.length() == 0 || sc.equals("null")) {
                sc = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString(defaultText);
                resolvedChannel = sc;
                saveChannel(context, sc);
            }
            resolvedChannel = sc;
            SdkFacade.logTag(tag, "" + sc);
        } catch (Exception e) {
            return resolvedChannel;
        }
        return resolvedChannel;
    }

    private void saveChannel(Context context, String channel) {
        prefs = context.getSharedPreferences(defaultText, Context.MODE_PRIVATE);
        // commit writes synchronously on the constructing thread, so the channel is stored before
        // the instance is used.
        prefs.edit().putString(channelKey, channel).commit();
        SdkFacade.logTag(this.tag, "setLocalSavedchannelId: " + channel);
    }

    /**
     * Also replaces the shared prefs field. Returns an empty value when no channel has been saved.
     */
    private String getSavedChannel(Context context) {
        prefs = context.getSharedPreferences(defaultText, Context.MODE_PRIVATE);
        String channelId = defaultText;
        String savedChannelId = prefs.getString(channelKey, channelId);
        return savedChannelId;
    }

    /**
     * Called only from the upload timer, with the uid, username and serverId of the
     * reportServerLogin call that created that timer. Fields are built and signed on the timer
     * thread; only the request is delayed.
     */
    private void reportUserOnline(String onlineData, String uid, String username, String serverId) {
        if (logEnabled) {
            String sUrl = WelvarenNetConfig.getInstance().getCdnUrl() + "user_online.php";
            final WelvarenParameters params = new WelvarenParameters();
            StringBuffer sb = new StringBuffer();
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            try {
                // These fields, onlineData among them, stay in the shared object and go out with
                // later events.
                eventParams.put("uid", uid);
                eventParams.put("nickname", "0");
                eventParams.put("username", username);
                eventParams.put("serverId", serverId);
                eventParams.put("did", did);
                eventParams.put("new_device_id", SdkConfig.getInstance().getLocalNewDeviceId());
                eventParams.put("eventTime", String.valueOf(currentTime));
                eventParams.put("onlineData", onlineData);
                eventParams.put("role_id", SdkConfig.getInstance().getRoleId());
                eventParams.put("afsiteid ", afSiteId);
                String data = eventParams.toString();
                SdkFacade.logTag(tag, "UserOnlineLog data: " + data);
                params.add("time", time);
                sb.append(data).append(time);
                params.add("flag", MetaDataReader.hash(sb.append("").toString()).toLowerCase());
                params.add("data", data);
                SdkFacade.logTag(tag, "data:userOnlineLog:" + data);
            } catch (Exception ignored) {
            }
            // Each upload is one request with no retry. If it fails, the records stay stored and
            // the next upload sends them together with any new ones.
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        String rlt = MetaDataReader.request(appContext, sUrl, "GET", params, null);
                        SdkFacade.logTag(tag, "" + rlt);
                        // The stored online records were accepted; clear them.
                        if ("1".equals(rlt)) {
                            // Records the save timer appends after this upload was built are
                            // cleared as well.
                            prefs.edit().putString("onlineData", "").apply();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }, reportDelay, TimeUnit.SECONDS);
        }
    }


    /**
     * The fields and eventTime are fixed at call time. Only the request waits for reportDelay.
     */
    public void reportCreateRole(String roleName, String username, String uid, String serverId) {
        if (logEnabled) {
            final String sUrl = WelvarenNetConfig.getInstance().getCdnUrl() + "user_create_role.php";
            final WelvarenParameters params = new WelvarenParameters();
            StringBuffer sb = new StringBuffer();
            final String time = String.valueOf(System.currentTimeMillis() / 1000);
            String data = defaultText;
            // nickname is always sent as "0". Exceptions here are swallowed and the request is
            // still scheduled.
            try {
                eventParams.put("uid", uid);
                eventParams.put("nickname", "0");
                eventParams.put("username", username);
                eventParams.put("did", did);
                eventParams.put("new_device_id", SdkConfig.getInstance().getLocalNewDeviceId());
                eventParams.put("roleName", roleName);
                eventParams.put("serverId", serverId);
                eventParams.put("role_id", SdkConfig.getInstance().getRoleId());
                eventParams.put("eventTime", String.valueOf(currentTime));
                eventParams.put("afsiteid ", afSiteId);
                eventParams.put("advertising_id", advertisingId);
                data = eventParams.toString();
                SdkFacade.logTag(tag, "CreatRoleLog data: " + data);
                params.add("time", time);
                sb.append(data).append(time);
                params.add("flag", MetaDataReader.hash(sb.append(defaultText).toString()).toLowerCase());
                params.add("data", data);
            } catch (Exception ignored) {
            }
            // The request captures params, which was already filled on the calling thread.
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        MetaDataReader.request(appContext, sUrl, "GET", params, null);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }, reportDelay, TimeUnit.SECONDS);
        }
    }

    /**
     * Sends the login event, then starts the online-time timers once. Timers created by the first
     * login keep that login's uid, username and serverId until release.
     */
    public void reportServerLogin(final String roleLevel, final String uid, final String username, final String serverId) {
        if (logEnabled) {
            final String sUrl = WelvarenNetConfig.getInstance().getCdnUrl() + "user_server_login.php";
            final WelvarenParameters params = new WelvarenParameters();
            // Like the activity reports, the fields are put inside the delayed task, so eventTime
            // is the send time.
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    StringBuffer sb = new StringBuffer();
                    final String time = String.valueOf(System.currentTimeMillis() / 1000);
                    String data = defaultText;
                    try {
                        eventParams.put("uid", uid);
                        eventParams.put("did", did);
                        eventParams.put("new_device_id", SdkConfig.getInstance().getLocalNewDeviceId());
                        eventParams.put("username", username);
                        eventParams.put("roleLevel", roleLevel);
                        eventParams.put("eventTime", String.valueOf(currentTime));
                        eventParams.put("serverId", serverId);
                        eventParams.put("advertising_id", advertisingId);
                        eventParams.put("afsiteid ", afSiteId);
                        eventParams.put("role_id", SdkConfig.getInstance().getRoleId());
                        // Saved so the online save timer can tag each record with the latest role
                        // level. reportRoleLevel updates the same key.
                        prefs.edit().putString("roleLevel", roleLevel).apply();
                        data = eventParams.toString();
                        SdkFacade.logTag(tag, "loginServerLog data: " + data);
                        params.add("time", time);
                        sb.append(data).append(time);
                        params.add("flag", MetaDataReader.hash(sb.append("").toString()).toLowerCase());
                        params.add("data", data);
                    } catch (Exception ignored) {
                    }
                    try {
                        MetaDataReader.request(appContext, sUrl, "GET", params, null);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }, reportDelay, TimeUnit.SECONDS);
            // Every five minutes appends "roleLevel_timeBucket" to the stored online records.
            if (onlineSaveTimer == null) {
                // First record about reportDelay seconds after the first login, then one every 5
                // minutes.
                onlineSaveTimer = new Timer(true);
                onlineSaveTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Rounds the clock down to its 5-minute bucket, e.g. level "12" at
                        // currentTime 1000 gives "12_900" (1000 - 1000 % 300).
                        String tempOnlineData = prefs.getString("roleLevel", "") + "_" + (currentTime - currentTime % 300);
                        String tempOnlineData2 = prefs.getString("onlineData", "");
                        StringBuilder sb = new StringBuilder(tempOnlineData2);
                        SdkFacade.logTag(tag, "tempOnlineData:" + sb.equals("") + "" + sb.length() + "" + sb.toString() + " date:" + new Date(currentTime - currentTime % 300000L));
                        // Records are joined with "*", e.g. "12_900*12_1200". The list grows until
                        // an upload gets the reply "1".
                        if (sb.length() != 0)
                            sb.append("*");
                        sb = sb.append(tempOnlineData);
                        prefs.edit().putString("onlineData", sb.toString()).apply();
                    }
                }, reportDelay * 1000, 5 * 60 * 1000);
            }
            // Periodically uploads the stored online records.
            if (onlineUploadTimer == null) {
                // The first upload comes 2 seconds after the first record. The period is
                // sendInterval minutes, e.g. 5 gives 300000 ms.
                onlineUploadTimer = new Timer(true);
                onlineUploadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        String onlineData = prefs.getString("onlineData", "");
                        SdkFacade.logTag(tag, "tempOnlineData 2:" + onlineData);
                        if (MetaDataReader.isNetworkAvailable(appContext)) {
                            // Uploads only when a network is available and either the Wi-Fi-only
                            // setting is 0 or the value stored at construction reads "wifi",
                            // case-insensitive. An empty onlineData is still sent.
                            if (sendOnlyWifi == 0 || "wifi".equals(getHardwareId().toLowerCase())) {
                                reportUserOnline(onlineData, uid, username, serverId);
                            }
                        }
                    }
                }, reportDelay * 1000 + 2000, sendInterval * 1000 * 60);
            }
        }
    }


    /**
     * Sends the role level at call time and stores it for later online records, so later records
     * carry the new level.
     */
    public void reportRoleLevel(String roleLevel, String roleName, String username, String uid, String serverId) {
        if (logEnabled) {
            final String sUrl = WelvarenNetConfig.getInstance().getCdnUrl() + "role_level.php";
            final WelvarenParameters params = new WelvarenParameters();
            StringBuffer sb = new StringBuffer();
            final String time = String.valueOf(System.currentTimeMillis() / 1000);
            String data = defaultText;
            try {
                eventParams.put("uid", uid);
                eventParams.put("did", did);
                eventParams.put("new_device_id", SdkConfig.getInstance().getLocalNewDeviceId());
                eventParams.put("nickname", "0");
                eventParams.put("roleName", roleName);
                eventParams.put("username", username);
                eventParams.put("serverId", serverId);
                eventParams.put("eventTime", String.valueOf(currentTime));
                eventParams.put("roleLevel", roleLevel);
                eventParams.put("role_id", SdkConfig.getInstance().getRoleId());
                eventParams.put("afsiteid ", afSiteId);
                eventParams.put("advertising_id", advertisingId);
                // The level is stored before serialization, so it is kept even if a later step
                // throws.
                prefs.edit().putString("roleLevel", roleLevel).apply();
                data = eventParams.toString();
                SdkFacade.logTag(tag, "RoleLevelLog data: " + data);
                params.add("time", time);
                sb.append(data).append(time);
                params.add("flag", MetaDataReader.hash(sb.append(defaultText).toString()).toLowerCase());
                params.add("data", data);
            } catch (Exception ignored) {
            }
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        MetaDataReader.request(appContext, sUrl, "GET", params, null);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }, reportDelay, TimeUnit.SECONDS);
        }
    }

    /**
     * Sends the ad event with no request time and no position.
     */
    public void reportAdvEvent(final String adcid, final String adid, final String adLogType) {
        reportAdvEvent(adcid, adid, adLogType, null, null);
    }

    /**
     * Not gated by logEnabled, so ad events are sent even when other reporting is off. The fields
     * are built at call time.
     */
    public void reportAdvEvent(final String adcid, final String adid, final String adLogType, String reqTime, String position) {
        String sUrl = WelvarenNetConfig.getInstance().getCdnUrl() + defaultText;
        final WelvarenParameters params = new WelvarenParameters();
        StringBuffer sb = new StringBuffer();
        final String time = String.valueOf(System.currentTimeMillis() / 1000);
        String data = defaultText;
        try {
            // Ad fields go into a copy, so adid, adcid and adlogtype never enter the shared object
            // or later events. Changes to the shared object made by other reports do appear here.
            JSONObject copiedEventParams = copyJson(eventParams);
            copiedEventParams.put("eventTime", String.valueOf(currentTime));
            copiedEventParams.put("advertising_id", advertisingId);
            copiedEventParams.put("adid", adid);
            copiedEventParams.put("adcid", adcid);
            copiedEventParams.put("adlogtype", adLogType);
            // TextUtils.isEmpty is true for null and for "", so either leaves the key out.
            if (!TextUtils.isEmpty(reqTime)) {
                copiedEventParams.put("request_time", reqTime);
            }
            if (!TextUtils.isEmpty(position)) {
                copiedEventParams.put("position", position);
            }
            data = copiedEventParams.toString();
            SdkFacade.logTag(tag, "reportAdvEvent data: " + data);
            params.add("time", time);
            sb.append(data).append(time);
            params.add("flag", MetaDataReader.hash(sb.append(defaultText).toString()).toLowerCase());
            params.add("data", data);
        } catch (Exception ignored) {
        }
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    MetaDataReader.request(appContext, sUrl, "GET", params, null);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }, reportDelay, TimeUnit.SECONDS);
    }

    /**
     * A one-level copy: each top-level key is put into a new object. Nested JSON values are the
     * same objects as in the source, so changing them inside the copy changes the source too.
     */
    private JSONObject copyJson(JSONObject jsonObject) {
        JSONObject copyObject = new JSONObject();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // opt returns the stored value without throwing. The catch skips a key only if put
            // rejects the value.
            Object value = jsonObject.opt(key);
            try {
                copyObject.put(key, value);
            } catch (JSONException e) {
            }
        }
        return copyObject;
    }

    private void setAppVersion(String version) {
        appVersion = version;
    }

    private String getAppVersion() {
        return appVersion;
    }

    private void setHardwareId(String hardWareId) {
        this.hardwareId = hardWareId;
    }

    private String getHardwareId() {
        return hardwareId;
    }

    private void setScreen(String screen) {
        this.screen = screen;
    }

    private String getScreen() {
        return screen;
    }

    private void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    private String getDeviceCode() {
        return this.deviceCode;
    }

    /**
     * The new did is written into the JSON by the next report that puts "did".
     */
    public void setDid(String did) {
        this.did = did;
    }
}
