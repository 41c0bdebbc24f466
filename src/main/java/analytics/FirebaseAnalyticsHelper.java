/*
 * Sends Firebase Analytics events through one shared helper whose FirebaseAnalytics handle is set
 * only by init, and only once the google_api_key string resource is found non-empty. Every event
 * method checks that handle first, so calls made before a successful init send nothing. init also
 * starts a Remote Config fetch. Its callback sends a "<key>_result" event for each config key
 * whose value reads true. Fixed-name events carry their arguments in a Bundle. logEvent turns a
 * free-form tag into an event name by moving a leading digit pair to the end and stripping
 * separators. Sends are mirrored to SdkFacade.logTag.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.api.SdkFacade;

/**
 * 数据分析  埋点-Firebase
 */
public class FirebaseAnalyticsHelper {

    /**
     * Created lazily by getInstance. The class lock is taken only while this is still null, and
     * the second null check inside the lock stops two racing callers from each building a helper.
     */
    private static FirebaseAnalyticsHelper instance = null;
    /**
     * Null until init finds a non-empty API key; every logging method treats null as analytics
     * being off.
     */
    private FirebaseAnalytics analytics;

    public static FirebaseAnalyticsHelper getInstance(){
        if(instance == null){
            synchronized (FirebaseAnalyticsHelper.class) {
                if(instance == null){
                    instance = new FirebaseAnalyticsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化GA
     */
    public void init(Context context) {
        try{
            //获取配置里是否打入api key
            int keyId = context.getResources().getIdentifier("google_api_key", "string", context.getPackageName());
            String apiKey = context.getResources().getString(keyId);
            // An empty key leaves analytics null, so every later event call does nothing.
            if(!TextUtils.isEmpty(apiKey)) {
                analytics = FirebaseAnalytics.getInstance(context);
                // If context is not an Activity this cast throws after analytics is already
                // assigned, so the log events still send and remote config is left to
                // EventLogger.initialize, which has the activity.
                initRemoteConfig((Activity) context);
                SdkFacade.logTag("43_firebase", "fireBase analysic 初始化成功");
            }else{
                SdkFacade.logMessage("43_firebase", "没有打入fireBase analysic 参数，初始化失败"+apiKey);
            }
        }catch (Exception e){
            SdkFacade.logMessage("43_firebase", "fireBase analysic 初始化失败");
        }
    }

    /**
     * 初始化Firebase Remote Config服务
     */
    void initRemoteConfig(Activity activity) {
        try {
            SdkFacade.logTag("43_firebase", "初始化google预测");
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // With a 3600-second minimum interval, a fetchAndActivate within an hour of the last
            // successful fetch is answered from cached values rather than from the server.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // The listener is bound to the activity, so the Tasks API removes it when that
            // activity stops; a fetch finishing after that sends no "_result" events.
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            try {
                                if (task.isSuccessful()) {
                                    // True when newly fetched values were activated, false when
                                    // the active set was already current; either way the loop
                                    // below reads whatever is now active.
                                    boolean updated = task.getResult();
                                    //更新成功，所有的配置数据都被获取和缓存
                                    SdkFacade.logTag("43_firebase", "Firebase Remote Config update:" + updated);
                                    Map<String, FirebaseRemoteConfigValue> allMap = remoteConfig.getAll();
                                    if (allMap != null && allMap.size() > 0) {
                                        Iterator iterator = allMap.keySet().iterator();
                                        while (iterator.hasNext()) {
                                            // The per-key try stops one failing key, such as a
                                            // value asBoolean cannot convert, from ending the loop
                                            // for the remaining keys.
                                            try {
                                                //遍历：Key-Value 键值对
                                                Object key = iterator.next();
                                                if (key != null && key instanceof String) {
                                                    String keyString = (String) key;
                                                    FirebaseRemoteConfigValue value = allMap.get(keyString);
                                                    SdkFacade.logTag("43_firebase", "预测事件名：" + keyString);
                                                    // msg ends up null when the value is false, or true
                                                    // while analytics is null, so those cases write no
                                                    // second log line. Example: key "p1" with value true
                                                    // and analytics set sends event "p1_result" and logs
                                                    // that name.
                                                    boolean result = false;
                                                    String msg = "预测时间值为空";
                                                    if (value != null) {
                                                        msg = null;
                                                        result = value.asBoolean();
                                                        SdkFacade.logTag("43_firebase", "result:" + result);
                                                        if (result) {
                                                            //发送预测成功事件
                                                            Bundle bundle = new Bundle();
                                                            String eventName = keyString + "_result";
                                                            if (analytics != null) {
                                                                analytics.logEvent(eventName, bundle);
                                                                msg = "用户预测成功,发送预测成功事件：" + eventName;
                                                            }
                                                        }
                                                    }
                                                    if (msg != null) {
                                                        SdkFacade.logTag("43_firebase", msg);
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    //更新失败使用老的配置信息
                                    SdkFacade.logMessage("43_firebase", "Firebase Remote Config Failed");
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 监测新安装激活用户
     */
    void logInstall() {
        if (analytics != null) {
            String eventName = "own_Install";
            Bundle bundle = new Bundle();
            analytics.logEvent(eventName, bundle);
            SdkFacade.logTag("43_firebase", "fireBase 安装日志");
        }
    }

    /**
     * 用户登录日志
     */
    void logLogin() {
        if (analytics != null) {
            String eventName = "login";
            Bundle bundle = new Bundle();
            analytics.logEvent(eventName, bundle);
            SdkFacade.logTag("43_firebase", "fireBase 登录日志");
        }

    }

    /**
     * 用户打开游戏
     */
    void logAppOpen() {
        if (analytics != null) {
            String eventName = "app_open";
            Bundle bundle = new Bundle();
            analytics.logEvent(eventName, bundle);
            SdkFacade.logTag("43_firebase", "fireBase 打开日志");
        }
    }

    /**
     * 用户进入游戏
     */
    void logEnterGame() {
        if (analytics != null) {
            String eventName = "EnterGame";
            Bundle bundle = new Bundle();
            SdkFacade.logTag("43_firebase", "fireBase 进入游戏日志");
            analytics.logEvent(eventName, bundle);
        }
    }


    /**
     * 新手引导完成
     */
    void logFinishGuide(String tag) {
        if (analytics != null) {
            String eventName = "FinishGuide";
            Bundle bundle = new Bundle();
            // A null tag is sent as an empty contentId, so this event always carries the
            // parameter.
            bundle.putString("contentId", (tag == null ? "" : tag));
            analytics.logEvent(eventName, bundle);
            SdkFacade.logTag("43_firebase", "fireBase 新手引导日志:");
        }
    }

    /**
     * 创建角色
     */
    void logCreateRole(String tag) {
        // Null or empty role names skip the event entirely, whereas logFinishGuide sends an empty
        // value instead.
        if (analytics != null && !TextUtils.isEmpty(tag)) {
            String eventName = "CreateRole";
            Bundle bundle = new Bundle();
            bundle.putString("roleName", tag);
            analytics.logEvent(eventName, bundle);
            SdkFacade.logTag("43_firebase", "fireBase 创角日志:" + tag);
        }
    }

    /**
     * 角色登录
     */
    void logRoleLogin(String roleId, String roleName) {
        if (analytics != null) {
            String eventName = "LoginRole";
            Bundle bundle = new Bundle();
            // roleId and roleName go into the Bundle as given, null included, without the empty
            // check that logCreateRole applies.
            bundle.putString("roleId", roleId);
            bundle.putString("roleName", roleName);
            SdkFacade.logTag("43_firebase", "fireBase 角色登录日志:" + roleId+","+roleName);
            analytics.logEvent(eventName, bundle);
        }
    }

    /**
     * 平台维度注册日志
     */
    void logRegister(String tag) {
        // Both register events need a non-empty uid; they differ only in event name.
        if (analytics != null && !TextUtils.isEmpty(tag)) {
            String eventName = "Register";
            Bundle bundle = new Bundle();
            bundle.putString("uid", tag);
            analytics.logEvent(eventName, bundle);
            SdkFacade.logTag("43_firebase", "fireBase 平台维度注册日志");
        }
    }


    /**
     * 游戏维度注册日志
     */
    void logGameRegister(String tag) {
        if (analytics != null && !TextUtils.isEmpty(tag)) {
            String eventName = "Register_game";
            Bundle bundle = new Bundle();
            bundle.putString("uid", tag);
            analytics.logEvent(eventName, bundle);
            SdkFacade.logTag("43_firebase", "fireBase 游戏维度注册日志");
        }
    }


    /**
     * 选服日志
     */
    void logServer(String tag) {
        if (analytics != null) {
            String eventName = "Server";
            Bundle bundle = new Bundle();
            bundle.putString("serverId", tag);
            analytics.logEvent(eventName, bundle);
            SdkFacade.logTag("43_firebase", "fireBase 选服日志:" + tag);
        }
    }

    /**
     * 购买日志
     */
    void logPurchase(String tag) {
        if (analytics != null) {
            try {
                String eventName = "Purchase";
                Bundle bundle = new Bundle();
                // parseDouble throws on a null or non-numeric tag, and the catch then drops the
                // event. Example: "4.99" sends value 4.99 and price 4.99 with the currency
                // EventLogger reports.
                double value = Double.parseDouble(tag);
                bundle.putDouble("value", value);
                bundle.putString("currency", EventLogger.getInstance().getCurrency());
                bundle.putDouble("price", value);
                analytics.logEvent(eventName, bundle);
                SdkFacade.logTag("43_firebase", "fireBase 购买日志:" + tag+","+EventLogger.getInstance().getCurrency());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 角色升级日志
     */
    void logAchieveLevel(String tag) {
        if (analytics != null) {
            String eventName = "achieve_level";
            Bundle bundle = new Bundle();
            // The level becomes part of the event name rather than a parameter, so each level is
            // its own event: tag "10" gives "achieve_level10".
            eventName = eventName + tag;
            analytics.logEvent(eventName, bundle);
            SdkFacade.logTag("43_firebase", "fireBase 角色升级日志:" + eventName);
        }
    }

    /**
     * 自定义充值日志
     */
    void logCustomPurchase(String eventName, String tag, String orderId) {
        // The caller's eventName is sent unchanged, without logEvent's rotation and stripping.
        // orderId is attached only when non-empty, value and price both repeat the parsed amount,
        // and a non-numeric tag drops the event in the catch.
        if (analytics != null && !TextUtils.isEmpty(tag)) {
            try {
                Bundle bundle = new Bundle();
                if(!TextUtils.isEmpty(orderId)) {
                    bundle.putString("orderId", orderId);
                }
                double value = Double.parseDouble(tag);
                bundle.putDouble("value", value);
                bundle.putString("currency", EventLogger.getInstance().getCurrency());
                bundle.putDouble("price", value);
                analytics.logEvent(eventName, bundle);
                SdkFacade.logTag("43_firebase", "fireBase 自定义购买日志:" + tag+","+EventLogger.getInstance().getCurrency());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送日志
     */
    public void logEvent(String tag) {
        // The name is built in two steps. Example: "7_day_login" starts with a digit, so
        // rotatePrefix moves "7_" to the end, giving "day_login7_", and stripSeparators then
        // yields "daylogin7".
        if (tag != null && analytics != null) {
            String eventName = tag;
            //首字符为数字时，把开头两个字符移到末尾
            if(startsWithDigit(tag)){
                // getLeadingDigitIndex returns 0 here, because startsWithDigit has just passed, so
                // exactly the first two characters are moved.
                eventName = rotatePrefix(tag, getLeadingDigitIndex(tag));
            }
            eventName = stripSeparators(eventName);
            SdkFacade.logTag("43_firebase", "eventName:"+eventName);
            Bundle bundle = new Bundle();
            analytics.logEvent(eventName, bundle);
        }
    }

    /**
     * 把字符串前begin+2个字符移除且添加到最后组成新字符串
     * @param begin 从0开始
     * @return 新字符串
     */
    private static String rotatePrefix(String input, int begin) {
        // A string shorter than begin+2 is returned unchanged; with begin 0, a one-character tag
        // such as "5" stays "5".
        String result = input;
        if (null != input) {
            int length = input.length();
            int stopI = begin + 2;
            if (length >= stopI) {
                String prefix = input.substring(0, stopI);
                String postfix = input.substring(stopI, input.length());
                String newString = postfix + prefix;
                result = newString;
            }

        }
        return result;
    }

    /**
     * 正则校验字符串首字母是否为数字
     * @return 首字母是否为数字
     */
    private static boolean startsWithDigit(String string) {
        boolean temp = false;
        //正则验证首位是否为数字
        if (string != null && string.length() > 0) {
            String regExp = "[0-9]*";
            Pattern p = Pattern.compile(regExp);
            // Only the first character is matched, so "[0-9]*" works as a single ASCII-digit test;
            // an empty or null string never gets here and yields false.
            Matcher m = p.matcher("" + string.charAt(0));
            if (m.matches()) temp = true;
        }
        return temp;
    }

    /**
     * 正则校验字符串首字母是否为数字
     * @return 首字母为数字返回0，否则返回-1
     */
    private static int getLeadingDigitIndex(String string) {
        // Applies the same single-character test as startsWithDigit. It returns 0 on a match and
        // -1 for null, empty or a non-digit first character.
        int index = -1;
        if (string != null) {
            String regExp = "[0-9]*";
            Pattern p = Pattern.compile(regExp);
            if (string.length() > 0) {
                Matcher m = p.matcher("" + string.charAt(0));
                if (m.matches()) index = 0;
            }
        }
        return index;
    }

    /**
     * 去除字符串中的下划线、连字符、空格、tab、回车换行符
     */
    private static String stripSeparators(String input) {
        // "_" and "-" are removed, and "\s*" removes every whitespace run, tab, CR and LF
        // included, so "level up-2" becomes "levelup2". Null input yields an empty string.
        String string = input != null ? Pattern.compile("_|-|\\s*|\t|\r|\n").matcher(input).replaceAll("") : "";
        return string;
    }

}
