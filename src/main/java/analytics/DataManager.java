/*
 * Routes game lifecycle events to two sinks: a server-side EventReporter delegate and the
 * EventLogger singleton, which forwards them to third-party analytics trackers. initSdk must run
 * first. Its init callback sets up EventLogger, builds the delegate through createDelegate, stores
 * the configuration in SdkConfig and then sends the app-open reports. Until that callback runs,
 * each delegate-backed method does nothing because delegate is still null, while the
 * EventLogger-backed methods still run. Role, server and device data is shared through the
 * SdkConfig singleton, and saveLocalInfo also persists it to the welvaren_infos preferences.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.welvaren.data.KrDataCenter;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.Welvaren;
import com.welvaren.open.entry.SsjjHaiWaiParam;

import app.core.SdkConfig;
import app.prefs.PrefWriter;
import billing.PayManager;
import dialog2.ResultCallback2;
import report.EventReporter;
import sdk.api.SdkFacade;
import app.permission2.PermissionUtils;
import welvaren.funcs.WelvarenFuncManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器相关的数据上报
 */
public class DataManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile DataManager instance;

    /**
     * Set only by createDelegate from inside the init callback. It is null before that, which is
     * why every delegate call is guarded.
     */
    private EventReporter delegate = null;

    public void reportActivityOpen() {
        if (delegate != null) {
            delegate.reportActivityOpen();
        }
    }

    public void logFinishGuide(Context context,String tag){
        EventLogger.getInstance().finishGuideEvent(context,tag);
    }

    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }
    /**
     * The shown body only writes error-level log lines, one for each tracker that EventLogger
     * reports as initialized.
     */
    public void logAppDeactivated(){
        if (EventLogger.getInstance().isFacebookInitialized()) {
            SdkFacade.logError("WelvarenDataManager", "Facebook AppEventsLogger Deactivated");
        }

        if (EventLogger.getInstance().isIgawInitialized()) {
            SdkFacade.logError("WelvarenDataManager","IgawEndSession");
        }
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    public void logFirebaseEvent(Context context, String param, String value,String eventType) {
        EventLogger.getInstance().logFirebaseEvent(context, param,value,eventType);
    }

    /**
     * 打点自定义
     *
     * @param context 上下文
     * @param param   事件名
     */
    public void logCustomEvent(Context context, String param) {
        EventLogger.getInstance().logAfAndFbEvent(context, param);
    }

    public void reportActivityBeforeLogin() {
        if (delegate != null) {
            delegate.reportActivityBeforeLogin();
        }
    }

    /**
     * Uses the five-argument reportAdvEvent. forwardEvent3 reaches the three-argument overload
     * instead.
     */
    public void forwardEvent(String gameId, String serverId, String eventId, String type, String countryParam) {
        if (delegate != null) {
            delegate.reportAdvEvent(gameId, serverId, eventId, type, countryParam);
        }
    }

    /**
     * accountId is stored as the role id and role as the role name before the delegate is
     * consulted, so later SdkConfig reads get these values even while the delegate is still null.
     */
    public void setUserInfo(String type, String accountId, String role, String gameId, String serverId) {
        SdkConfig.getInstance().setRoleId(accountId);
        SdkConfig.getInstance().setRoleName(role);
        if (delegate != null) {
            delegate.reportCreateRole(type, role, gameId, serverId);
        }

        // The type argument carries the role name. A null type makes logCreateRole return
        // without reporting.
        EventLogger.getInstance().logCreateRole(WelvarenFuncManager.getInstance().getContext(), type);
    }

    /**
     * 记录登陆打点
     */
    public void logRoleLogin(Context context, String roleId, String serverId) {
        EventLogger.getInstance().logRoleLogin(context, roleId, serverId);
    }

    /**
     * 本地存角色信息
     */
    public void saveLocalInfo(Context context, String roleId, String roleName, String serverId) {
        // The enter-game event is sent first, whichever of the fields below are empty.
        EventLogger.getInstance().logEnterGame(context);
        // Only non-empty values overwrite the saved preferences, so an empty argument keeps the
        // previously stored value on disk. SdkConfig below takes the arguments as given, null
        // included.
        if (!TextUtils.isEmpty(serverId)) {
            PrefWriter.putString(context, "welvaren_infos", "welvaren_local_sel_server_id", serverId);
        }
        if (!TextUtils.isEmpty(roleId)) {
            PrefWriter.putString(context, "welvaren_infos", "welvaren_local_role_id", roleId);
        }
        if (!TextUtils.isEmpty(roleName)) {
            PrefWriter.putString(context, "welvaren_infos", "welvaren_local_role_name", roleName);
        }
        SdkConfig.getInstance().setRoleId(roleId);
        SdkConfig.getInstance().setSelectedServerId(serverId);
        SdkConfig.getInstance().setServerId(serverId);
        SdkConfig.getInstance().setRoleName(roleName);
        // Payment is enabled and resumed only after role and server have been written into
        // SdkConfig.
        PayManager.getInstance().setEnabled(true);
        PayManager.getInstance().onResume(context);
    }

    /**
     * AF自定义事件
     *
     * @param context  上下文
     * @param register 事件名
     */
    public void logCustomEventAf(Context context, String register) {
        EventLogger.getInstance().logCustomEvent(context, register);
    }

    public void logFbCustomEvent(String param) {
        EventLogger.getInstance().logFbCustomEvent(param);
    }

    /**
     * 初始化海外数据统计
     *
     * @param activity  上下文
     * @param ssjjgameId  游戏ID
     * @param channel   渠道
     * @param sdkMode   支付类型
     * @param version 版本
     */
    public void initSdk(final Activity activity, final String ssjjgameId, final String channel, final Welvaren.payType sdkMode, String version) {
        // All setup happens inside the init callback. onInit does not look at code or msg, so the
        // same sequence runs for whatever result it is handed.
        try {
            KrDataCenter.getInstance().init(activity, new KrDataCenter.InitCallback() {
                @Override
                public void onInit(int code, String msg, SsjjHaiWaiParam ssjjHaiWaiParam) {
                    SdkFacade.logWarning("初始化第三方数据成功,初始化sdk数据");
                    // Must run before reportAppOpen, which relies on the Facebook and config state
                    // set up here.
                    EventLogger.getInstance().initialize(activity, sdkMode);
                    // The delegate has to exist before reportAppOpen, otherwise the open report
                    // inside it is skipped.
                    createDelegate(activity, ssjjgameId, channel, version);
                    //每次进游戏都要重新获取下deviceID
                    SdkConfig.getInstance().ensureDeviceId(activity);
                    reportAppOpen(activity);
                    // Only when a listener is set, the notification permission request is made and
                    // then the listener receives code 0 with a JSON string of gaid, afuid, did and
                    // a fixed version string.
                    if (Welvaren.getInstance().getInitListener() != null) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("gaid",KrDataCenter.getInstance().getGaid());
                            object.put("afuid",KrDataCenter.getInstance().getAfUid());
                            object.put("did",KrDataCenter.getInstance().getDeviceId());
                            object.put("version", "3.5.20.0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        requestNotificationPermission(activity);
                        Welvaren.getInstance().getInitListener().onCallback(0,object.toString(), new SsjjHaiWaiParams());
                    }
                }
            });
        } catch (Exception e) {
            //初始化异常
            if (Welvaren.getInstance().getInitListener() != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("msg", "初始化失败");
                    // On failure the listener gets code -1 with an empty message string.
                    Welvaren.getInstance().getInitListener().onCallback(-1, "", new SsjjHaiWaiParams());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建数据统计对象
     *
     * @param activity   上下文
     * @param ssjjgameId 游戏ID
     * @param channel    渠道
     * @param imei       版本
     */
    private void createDelegate(Activity activity, String ssjjgameId, String channel, String imei) {
        // The fourth parameter, named imei, receives the version argument of initSdk and passes it
        // to both SdkConfig and EventReporter.
        SdkConfig.getInstance().init(activity, ssjjgameId, channel, imei);
        delegate = EventReporter.getInstance(activity, ssjjgameId, imei);
    }

    /**
     * 选服
     *
     * @param accountId  账号id
     * @param type        类型
     * @param role        用户id
     * @param serverId    服务器id
     */
    public void onServerSelected(String accountId, String type, String role, String serverId) {
        // The delegate report goes before the config update. The logger call uses the context held
        // by WelvarenFuncManager, not one supplied by the caller.
        if (delegate != null) {
            delegate.reportServerLogin(accountId, type, role, serverId);
        }
        SdkConfig.getInstance().setSelectedServerId(serverId);
        SdkConfig.getInstance().setServerId(serverId);
        EventLogger.getInstance().logSelectServer(WelvarenFuncManager.getInstance().getContext(), serverId);
    }

    /**
     * 支付打点
     *
     * @param context 上下文
     * @param amount  金额
     * @param orderId 订单
     */
    public void logPurchase(Context context, String amount, String orderId) {
        EventLogger.getInstance().logPurchase(context, amount, orderId);
    }

    /**
     * 转发打点
     */
    public void forwardEvent3(String param1, String param2, String param3) {
        if (delegate != null) {
            delegate.reportAdvEvent(param1, param2, param3);
        }
    }

    private void requestNotificationPermission(Activity activity) {
        // Requires three things: the init-permission flag in SdkConfig, the running OS at API 33
        // or above, and the app's target at API 33 or above. API 33 is the level from which
        // POST_NOTIFICATIONS is a runtime permission; otherwise no request is made.
        if(SdkConfig.getInstance().isInitPermissionRequested() && SdkFacade.getSdkVersion() >= 33 && SdkFacade.getTargetSdkVersion(activity) >= 33) {
            //请求通知权限
            PermissionUtils.requestPermissionsWithCallback(activity, new ResultCallback2() {
                @Override
                public void onResult(boolean b, List list, List list1) {
                    // The grant result is only logged; a denial changes nothing else.
                    SdkFacade.logWarning("通知权限申请结果："+b);
                }
            }, new String[]{"android.permission.POST_NOTIFICATIONS"});
        }
    }

    /**
     * 角色等级升级
     *
     * @param level  角色等级
     * @param roleId 角色ID
     */
    public void forwardRoleLevel(String level, String roleId, String roleName, String userName, String uid, String serverId) {
        // Only the role id is stored in SdkConfig. roleName goes to the delegate but is not saved.
        SdkConfig.getInstance().setRoleId(roleId);

        if (delegate != null) {
            delegate.reportRoleLevel(level, roleName, userName, uid, serverId);
        }

        // Whether a third-party level event is sent depends on the level queue that
        // EventLogger.initialize loaded.
        EventLogger.getInstance().logLevelUp(WelvarenFuncManager.getInstance().getContext(), level);
    }

    /**
     * 用于打开游戏
     *
     * @param context 上下文
     */
    private void reportAppOpen(Context context) {
        // The server open report comes first, then the open-game event, the one-time install event
        // and the day-based retention check.
        if (delegate != null) {
            delegate.reportActivityOpen();
        }
        EventLogger.getInstance().logOpenGameEvent(context);
        EventLogger.getInstance().logInstallEvent(context);
        EventLogger.getInstance().checkRetention(context);
    }
}
