/*
 * Fans named game events out to the Facebook, AppsFlyer and Firebase trackers. It keeps one-time
 * flags and per-role first-login times in the sp_third_log preferences, so install and retention
 * events are sent at most once per key. initialize must be called first: it stores the activity in
 * the context field that initFacebook reads, loads the currency, purchase threshold and level
 * queue from manifest metadata, and sets up Facebook. Retention uses two day counts: days since
 * package install in checkRetention and days since a role's first login in logRetentionLogin, both
 * in whole 24-hour periods. Most public log methods return early on a null context or a null key
 * argument.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.core.InstallConstants;
import app.core.MetaDataReader;
import app.helper.TimeUtils;
import app.prefs.PrefReader;
import app.prefs.PrefWriter;
import sdk.api.SdkFacade;

import bolts.AppLinks;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.welvaren.open.Welvaren;
import com.welvaren.open.wrapper.FacebookWrapper;

import java.util.Date;

/**
 * 第三方数据上报
 * 上报有：
 * 1、login登录
 * 2、register注册
 * 3、创建角色
 * 4、进入游戏（选服）
 * 5、角色登录
 * 6、完成新手引导
 * 7、角色升级
 * 8、支付
 * 9、留存打点
 */
public class EventLogger {

    /**
     * Created lazily by getInstance. The public constructor also allows separate instances, which
     * would not share context or the initialized flags, although the static config fields are
     * shared.
     */
    private static EventLogger instance;

    /**
     * 角色升级的等级和货币单位
     */
    private static String   currency;
    /**
     * Levels split from metadata on '-'. It stays null until loadLevelQueue finds the key, and a
     * first entry of uk in any case means every level is reported.
     */
    private static String[] levelQueue;
    /**
     * 配置的大R事件金额
     */
    private static double   bigRAmount;
    /**
     * Set by initialize. initFacebook reads this field rather than its activity argument, so
     * initialize must set it before Facebook setup.
     */
    private        Context  context;
    /**
     * Set true only when the Facebook application id metadata is present during initFacebook.
     * DataManager.logAppDeactivated reads it.
     */
    private        boolean  facebookInitialized;
    private        boolean  igawInitialized;

    public EventLogger(){
        facebookInitialized = false;
        igawInitialized = false;
    }

    /**
     * Check-then-set on a boolean flag in sp_third_log. The event goes through all three trackers
     * and the flag is written afterwards, so each key fires once per stored preferences. Login
     * retention keys include the role id, so each role gets its own flag.
     */
    private void logOnceEvent(Context context, String eventName, String key) {
        if (!PrefReader.getBoolean(context, "sp_third_log", key, false)) {
            logAfAndFbEvent(context, eventName);
            SdkFacade.logWarning("打印留存事件:" + eventName);
            PrefWriter.putBoolean(context, "sp_third_log", key, true);
        } else {
            SdkFacade.logTag("SdkEventLogger", "已经打过改留存事件");
        }
    }

    /**
     * 加载配置：大R金额、等级队列
     *
     * @param context context
     */
    private void loadConfig(Context context) {
        //加载大r付费限制金额
        loadPurchaseAmount(context);
        //获取等级队列
        loadLevelQueue(context);
    }

    /**
     * 缓存首次登录时间
     * 登录时的本地存储
     *
     * @param context context
     * @param roleId  角色ID
     */
    private void recordFirstLogin(Context context, String roleId) {
        String  msg;
        String  firstLoginKey   = buildFirstLoginKey(roleId);
        // Anything below 1 counts as not recorded, including the -1 default for a missing key. The
        // first login time is therefore written once, and this method leaves it unchanged
        // afterwards.
        boolean needRecordLogin = PrefReader.getLong(context, "sp_third_log", firstLoginKey, -1L) < 1L;
        if (needRecordLogin) {
            long loginTime = TimeUtils.currentTimeMillis();
            PrefWriter.putLong(context, "sp_third_log", firstLoginKey, loginTime);
            msg = "缓存首次角色登陆时间:" + loginTime;
        } else {
            msg = "非首次角色登录:";
        }
        SdkFacade.logTag("SdkEventLogger", msg);
    }

    /**
     * 自定义事件上报AF
     *
     * @param context   context
     * @param eventName 事件名称
     */
    public void logCustomEvent(Context context, String eventName) {
        // Sends to AppsFlyer only; logAfAndFbEvent covers all three trackers.
        if (context == null || eventName == null) {
            return;
        }
        AppsFlyerTracker.logEvent(context, eventName);
        SdkFacade.logTag("SdkEventLogger", "AF 自定义事件：" + eventName);
    }

    /**
     * 自定义事件上报AF、FB和Firebase
     *
     * @param context   context
     * @param eventName 事件名称
     */
    public void logAfAndFbEvent(Context context, String eventName) {
        if (context == null || eventName == null) {
            return;
        }
        FacebookTracker.logCustomEvent(eventName);
        AppsFlyerTracker.logEvent(context, eventName);
        FirebaseAnalyticsHelper.getInstance().logEvent(eventName);
        SdkFacade.logTag("SdkEventLogger", "AF和FB 自定义事件：" + eventName);
    }

    /**
     * 完成新手引导
     *
     * @param context   context
     * @param tutorial  引导内容
     */
    public void finishGuideEvent(Context context, String tutorial) {
        // There are no null checks here, so a null context goes straight to AppsFlyerTracker.
        AppsFlyerTracker.logFinishGuide(context, tutorial);
        FacebookTracker.logTutorialComplete(tutorial);
        FirebaseAnalyticsHelper.getInstance().logFinishGuide(tutorial);
        SdkFacade.logTag("SdkEventLogger", "finishGuideEvent");
    }

    /**
     * 安装上报事件
     *
     * @param context 上下文
     */
    public void logInstallEvent(Context context) {
        if (context == null) {
            return;
        }
        // Install is reported at most once, to Facebook and Firebase only. The flag is written
        // after both calls.
        boolean logInstallEvent = PrefReader.getBoolean(context, "sp_third_log", "sp_has_log_install_third", false);
        if (logInstallEvent) {
            return;
        }

        FacebookTracker.logInstall();
        FirebaseAnalyticsHelper.getInstance().logInstall();
        SdkFacade.logTag("SdkEventLogger", "install event");
        PrefWriter.putBoolean(context, "sp_third_log", "sp_has_log_install_third", true);

    }

    /**
     * 按安装天数打留存事件
     */
    @SuppressWarnings("HardCodedStringLiteral")
    public void checkRetention(Context context) {
        // Returns 0 when the package lookup fails.
        long firstInstallTime = getFirstInstallTime(context);
        Date currentData = new Date();
        // Integer division truncates to whole 24-hour periods. Installed 3 days and 5 hours ago
        // gives 277200000 / 86400000 = 3.2, truncated to 3, so preserve_3 is sent.
        int daysFromInstall = (int) ((currentData.getTime() - firstInstallTime) / 86400000L);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("installTime:");
        logBuilder.append(firstInstallTime);
        logBuilder.append(",daysFromInstall:");
        logBuilder.append(daysFromInstall);
        SdkFacade.logTag("SdkEventLogger", logBuilder.toString());
        // Only days 1, 3 and 7 match, and only on a launch that falls on that day count. A
        // retention day with no launch is not caught up later.
        switch (daysFromInstall) {
            case 1:
                logOnceEvent(context, "preserve_1", "preserve_1");
                break;
            case 3:
                logOnceEvent(context, "preserve_3", "preserve_3");
                break;
            case 7:
                logOnceEvent(context, "preserve_7", "preserve_7");
                break;
            default:
                break;
        }
        // After a failed lookup the day count is measured from the epoch and matches no case
        // above. Instead, the one-time event named by InstallConstants.installationName is sent.
        if (firstInstallTime == 0) {
            String installEvent = InstallConstants.installationName;
            logOnceEvent(context, installEvent, installEvent);
        }
    }

    /**
     * 登录事件
     *
     * @param context 上下文
     */
    public void logLoginEvent(Context context) {
        if (context == null) {
            return;
        }
        AppsFlyerTracker.logLogin(context);
        FacebookTracker.logLogin();
        FirebaseAnalyticsHelper.getInstance().logLogin();
        SdkFacade.logTag("SdkEventLogger", "login event");
    }

    /**
     * 打开游戏事件
     *
     * @param context 上下文
     */
    public void logOpenGameEvent(Context context) {
        // There is no context check; the shown body does not use the context argument.
        FacebookTracker.logLaunch();
        FirebaseAnalyticsHelper.getInstance().logAppOpen();
        SdkFacade.logTag("SdkEventLogger", "openGameEvent");
    }

    /**
     * 获取app第一次安装时间
     *
     * @param context 上下文
     * @return 首次安装时间，获取失败时为0
     */
    @SuppressWarnings("NewApi")
    private long getFirstInstallTime(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // firstInstallTime is in epoch milliseconds, the same base as Date.getTime in
            // checkRetention.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                return packageInfo.firstInstallTime;
            }
        } catch (Exception e) {
            SdkFacade.logTag("firstInstallTime()", Log.getStackTraceString(e));
        }

        // 0 doubles as the failure marker that checkRetention tests.
        return 0;
    }

    /**
     * 按角色首次登录时间打留存事件
     *
     * @param context 上下文
     * @param roleId  角色ID
     */
    @SuppressWarnings("HardCodedStringLiteral")
    private void logRetentionLogin(Context context, String roleId) {
        //首次登录本地存储
        recordFirstLogin(context, roleId);
        //登录时间
        long now = TimeUtils.currentTimeMillis();
        //首次登录时间
        String firstLogKey = buildFirstLoginKey(roleId);
        // recordFirstLogin has just run, so the key is present and the 0 default is not reached in
        // the normal flow. On a role's first login the stored time is almost equal to now, giving
        // day 0.
        long firstTimeStamp = PrefReader.getLong(context, "sp_third_log", firstLogKey, 0L);
        // A role first logged in 7 days and 2 hours ago gives 612000000 / 86400000 = 7.08,
        // truncated to 7.
        int daysFromFirstLogin = (int) ((now - firstTimeStamp) / 86400000L);

        SdkFacade.logTag("SdkEventLogger", "登录留存打点");
        StringBuilder logBuffer = new StringBuilder();
        logBuffer.append("roleId:");
        logBuffer.append(roleId);
        logBuffer.append(",firstLoginTime:");
        logBuffer.append(firstTimeStamp);
        logBuffer.append(",daysFromInstall:");
        logBuffer.append(daysFromFirstLogin);
        SdkFacade.logTag("SdkEventLogger", logBuffer.toString());
        String eventName = "";
        // Day 7 calls logOnceEvent inside its own case and then reaches default, which returns.
        // Days 1 and 3 break to the shared call below. Any other day returns without logging.
        switch (daysFromFirstLogin) {
            case 1:
                eventName = "1D_retained";
                break;
            case 3:
                eventName = "3D_retained";
                break;
            case 7:
                eventName = "7D_retained";
                String key = joinKey("7D_retained", roleId);
                logOnceEvent(context, eventName, key);
            default:
                return;
        }
        //留存打点
        logOnceEvent(context, eventName, joinKey(eventName, roleId));
    }

    /**
     * 创建角色
     *
     * @param context     上下文
     * @param roleName 角色名
     */
    public void logCreateRole(Context context, String roleName) {
        if (roleName == null || context == null) {
            return;
        }
        AppsFlyerTracker.logCreateRole(context, roleName);
        FacebookTracker.logCreateRole(roleName);
        FirebaseAnalyticsHelper.getInstance().logCreateRole(roleName);
        SdkFacade.logTag("SdkEventLogger", "createRoleEvent");
    }

    /**
     * 注册事件
     *
     * @param context  上下文
     * @param userName 用户名
     */
    public void logRegisterEvent(Context context, String userName) {
        if (context == null) {
            return;
        }
        AppsFlyerTracker.logRegister(context);
        // userName goes to Facebook and Firebase only; AppsFlyer receives no name.
        FacebookTracker.logCompleteRegistration(userName);
        FirebaseAnalyticsHelper.getInstance().logRegister(userName);
        SdkFacade.logTag("SdkEventLogger", "register event");
    }

    /**
     * 游戏注册事件
     * @param context 上下文
     * @param fbRegId 注册ID
     */
    public void  logRegisterGameEvent(Context context , String fbRegId){
        if (context == null) {
            return;
        }
        AppsFlyerTracker.logRegisterGame(context);
        FacebookTracker.logRegisterGame(fbRegId);
        FirebaseAnalyticsHelper.getInstance().logGameRegister(fbRegId);
        SdkFacade.logTag("SdkEventLogger", "registerGameEvent event");
    }

    /**
     * 角色等级达成
     *
     * @param context context
     * @param level   角色等级
     */
    public void logLevelUp(Context context, String level) {
        // With no level queue configured, level events are switched off entirely.
        if (context == null || levelQueue == null || levelQueue.length <= 0) {
            SdkFacade.logTag("SdkEventLogger", "不需要打点AF FB角色升级日志" + level);
            return;
        }
        // uk in the first slot, compared case-insensitively, turns on reporting for every level,
        // and the remaining entries are ignored.
        if ("uk".equalsIgnoreCase(levelQueue[0])) {
            SdkFacade.logTag("SdkEventLogger", "打AF，FB角色升级日志：" + level);
            FacebookTracker.logLevelAchieved(level);
            AppsFlyerTracker.logRoleLevel(context, level);
            FirebaseAnalyticsHelper.getInstance().logAchieveLevel(level);
        } else {
            // Otherwise the level must equal a queued entry, ignoring case. With queue 10-20-30,
            // level 20 is reported and 25 is not. A level listed twice is reported once per match.
            for (int i = 0; i < levelQueue.length; i++) {
                if (level.equalsIgnoreCase(levelQueue[i])) {
                    SdkFacade.logTag("SdkEventLogger", "打AF，FB角色升级日志：" + level);
                    FacebookTracker.logLevelAchieved(level);
                    AppsFlyerTracker.logRoleLevel(context, level);
                    FirebaseAnalyticsHelper.getInstance().logAchieveLevel(level);
                }
            }
        }
    }

    /**
     * 选服
     *
     * @param context  上下文
     * @param serverId 服务器ID
     */
    public void logSelectServer(Context context, String serverId) {
        if (context == null || serverId == null) {
            return;
        }
        AppsFlyerTracker.logSelectServer(context, serverId);
        FacebookTracker.logServerSelect(serverId);
        FirebaseAnalyticsHelper.getInstance().logServer(serverId);
        SdkFacade.logTag("SdkEventLogger", "selectServer event");
    }

    /**
     * 单例
     *
     * @return 实例
     */
    public static EventLogger getInstance() {
        // The second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (instance == null) {
            synchronized (EventLogger.class) {
                if (instance == null) {
                    instance = new EventLogger();
                }
            }
        }
        return instance;
    }

    /**
     * 获取等级队列
     *
     * @param context 上下文
     */
    private void loadLevelQueue(Context context) {
        //读取配置的等级队列，以-为分隔符
        String levels = MetaDataReader.readMetaData(context, "com.welvaren.level.log");
        SdkFacade.logTag("SdkEventLogger", "等级队列为：" + levels);
        // A missing key leaves levelQueue as it was, which is null on the first load.
        if (levels != null) {
            try {
                // Splitting 10-20-30 yields 10, 20 and 30. The entries are compared later as
                // strings, not numbers.
                levelQueue = levels.split("-");
            } catch (Exception e) {
                //配置错误
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取大r付费限制数
     *
     * @param context 上下文
     */
    private void loadPurchaseAmount(Context context) {
        String amountRRR = "";
        String purchaseRRR = MetaDataReader.readMetaData(context, "com.welvaren.purchaseRRR");
        SdkFacade.logTag("SdkEventLogger", "purchaseRRR:" + purchaseRRR);
        if (!TextUtils.isEmpty(purchaseRRR)) {
            try {
                // Keeps everything after the first underscore: prefix_99.99 gives 99.99. With no
                // underscore, indexOf returns -1, so the whole string is parsed.
                amountRRR = purchaseRRR.substring(purchaseRRR.indexOf("_") + 1, purchaseRRR.length());
                SdkFacade.logTag("SdkEventLogger", "amountRRR:" + amountRRR);
                bigRAmount = Double.valueOf(amountRRR);
                SdkFacade.logTag("SdkEventLogger", "配置的大R事件金额为：" + bigRAmount);
            } catch (Exception e) {
                SdkFacade.logTag("SdkEventLogger", "金额转换异常");
                // Both a parse failure and missing metadata reset the threshold to 0.
                bigRAmount = 0;
            }
        } else {
            bigRAmount = 0;
        }
    }

    /**
     * 进入游戏
     *
     * @param context 上下文
     */
    public void logEnterGame(Context context) {
        if (context == null) {
            return;
        }
        AppsFlyerTracker.logEnterGame(context);
        FacebookTracker.logEnterGame();
        FirebaseAnalyticsHelper.getInstance().logEnterGame();
        SdkFacade.logTag("SdkEventLogger", "enterGameEvent");
    }

    private String buildFirstLoginKey(String roleId) {
        // One key per role id, so each role keeps its own first-login time.
        return "sp_first_log_time_" + roleId;
    }

    /**
     * FB自定义事件
     *
     * @param eventName 事件名
     */
    public void logFbCustomEvent(String eventName) {
        if (eventName == null) {
            return;
        }
        FacebookTracker.logCustomEvent(eventName);
        SdkFacade.logTag("SdkEventLogger", "FB 自定义事件：" + eventName);
    }

    /**
     * 角色登录
     *
     * @param context  上下文
     * @param roleId   角色ID
     * @param roleName 角色名
     */
    public void logRoleLogin(Context context, String roleId, String roleName) {
        // A null roleId returns before any retention work, so buildFirstLoginKey never receives
        // null from this path. roleName may be null.
        if (roleId == null || context == null) {
            return;
        }
        AppsFlyerTracker.logRoleLogin(context, roleId, roleName);
        FacebookTracker.logRoleLogin(roleId, roleName);
        FirebaseAnalyticsHelper.getInstance().logRoleLogin(roleId, roleName);
        SdkFacade.logTag("SdkEventLogger", "roleLoginEvent");
        //只有角色登录事件统计留存
        logRetentionLogin(context, roleId);
    }

    private void initFacebook(Activity activity, Welvaren.payType type) {
        // Uses the context field set by initialize, not the activity parameter. The type parameter
        // is not used in the shown body.
        FacebookWrapper.getInstance().FBInit(context);
        FacebookTracker.checkInitialized(context);
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Facebook is marked initialized only when the manifest carries
            // com.facebook.sdk.ApplicationId. Without it, only the wrapper and check calls above
            // have run.
            Object object = ai.metaData == null ? null : ai.metaData.get("com.facebook.sdk.ApplicationId");
            if (object != null) {
                FacebookSdk.sdkInitialize(context);
                facebookInitialized = true;
                SdkFacade.logTag("ssjjSdkLog", "facebook initialized, appid = " + MetaDataReader.readMetaData(context, "com.facebook.sdk.ApplicationId"));
                // A target URL found in the launching intent is logged. Otherwise deferred app
                // link data is fetched with a handler whose body is empty.
                Uri targetUrl =
                        AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
                if (targetUrl != null) {
                    SdkFacade.logTag("ssjjSdkLog", "App Link Target URL: " + targetUrl.toString());
                } else {
                    AppLinkData.fetchDeferredAppLinkData(activity,
                            new AppLinkData.CompletionHandler() {
                                @Override
                                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                }
                            });
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only prints the stack trace; Firebase remote config is still
            // initialized afterwards.
            e.printStackTrace();
        }
        FirebaseAnalyticsHelper.getInstance().initRemoteConfig(activity);
   }

    public void logFirebaseEvent(Context context,String param, String value,String eventType) {
        if (context == null  || param == null) {
            return;
        }
        // A null or empty value sends a plain event. Any other value sends a purchase-style event
        // carrying value and eventType.
        if(TextUtils.isEmpty(value)){
            FirebaseAnalyticsHelper.getInstance().logEvent(param);
            SdkFacade.logTag("SdkEventLogger", "Firebase 自定义事件：" + param);
        } else{
            FirebaseAnalyticsHelper.getInstance().logCustomPurchase(param,value,eventType);
            SdkFacade.logTag("SdkEventLogger", "Firebase 自定义购买事件：" + param);
        }

    }

    /**
     * 支付打点
     *
     * @param context 上下文
     * @param amount  金额
     * @param orderId 订单
     */
    public void logPurchase(Context context, String amount, String orderId) {
        SdkFacade.logTag("SdkEventLogger", "amount:" + amount + ",orderId:" + orderId);
        try {
            // Double.valueOf throws on a null or non-numeric amount. In that case neither tracker
            // is called, because the argument is evaluated before the Facebook call. The order id
            // goes to Facebook only, and AppsFlyer is not called here.
            FacebookTracker.logPurchase("", orderId, Double.valueOf(amount));
            FirebaseAnalyticsHelper.getInstance().logPurchase(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String joinKey(String eventName, String roleId) {
        // Retention keys append the role id: 1D_retained with role 42 becomes 1D_retained_42.
        return eventName + "_" + roleId;
    }

    public void initialize(Activity activity, Welvaren.payType type) {
        // Must come before initFacebook, which reads this field.
        this.context = activity;

        //获取当前环境的货币类型,
        currency = MetaDataReader.readMetaData(activity, "com.welvaren.currency");

        loadConfig(activity);

        //初始化FB
        initFacebook(activity, type);
    }

    public String getCurrency() {
        // Falls back to USD when the currency metadata is missing.
        return currency == null ? "USD" : currency;
    }

    public boolean isFacebookInitialized() {
        return facebookInitialized;
    }

    public boolean isIgawInitialized() {
        return igawInitialized;
    }
}
