/*
 * Sends game lifecycle events (launch, install, registration, login, role creation, level, server
 * choice) to the AppsFlyer SDK. init reads the dev key from app metadata, registers a conversion
 * listener, starts the SDK and then sets the shared static enabled flag. Every event method checks
 * that flag, logRoleLevel through logAchieveLevel, so calls before a successful init send nothing.
 * Each event builds a HashMap of values and goes through sendEvent. Launch is sent at most once
 * per process, install at most once per installation via a stored preference, and both are
 * triggered when conversion data arrives.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import app.core.MetaDataReader;
import app.prefs.PrefReader;
import app.prefs.PrefWriter;
import sdk.api.SdkFacade;

import java.util.HashMap;
import java.util.Map;

public abstract class AppsFlyerTracker {
    /**
     * Set to true only at the end of a successful init and never reset, so it gates all event
     * sending for the life of the process.
     */
    private static boolean enabled = false;
    /**
     * Static, so it resets only when the process restarts; this limits the Launch event to once
     * per process.
     */
    private static boolean openGameLogged = false;

    /**
     * Generic event whose value map holds the event name itself as key with an empty value, e.g.
     * "X" is sent as event "X" with {"X": ""}.
     */
    static void logEvent(Context context, String eventName) {
        if (enabled) {
            SdkFacade.logTag("SsjjAppsFlyer", "AFEventLog:" + eventName);
            Map<String, Object> values = new HashMap<>();
            values.put(eventName, "");
            sendEvent(context, eventName, values);
        }
    }

    static void logCreateRole(Context context, String roleName) {
        // Any exception from building or sending the event is printed here and never reaches the
        // caller.
        try {
            if (enabled) {
                SdkFacade.logTag("SsjjAppsFlyer", "createRoleEvent");
                Map<String, Object> values = new HashMap<>();
                values.put("Create role", "");
                values.put("af_create_role_name", roleName);
                sendEvent(context, "Create role", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike several sibling methods there is no catch here, so an exception from the SDK reaches
     * the caller; a null tutorial text is sent as "".
     */
    static void logFinishGuide(Context context, String tutorialContent) {
        if (enabled) {
            SdkFacade.logTag("SsjjAppsFlyer", "finishGuideEvent");
            Map<String, Object> values = new HashMap<>();
            values.put("af_tutorial_content", tutorialContent == null ? "" : tutorialContent);
            sendEvent(context, "Finish guide", values);
        }
    }

    static void logLogin(Context context) {
        try {
            if (enabled) {
                SdkFacade.logTag("SsjjAppsFlyer", "loginEvent");
                Map<String, Object> values = new HashMap<>();
                values.put("Login", "");
                sendEvent(context, "Login", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void logOpenGame(Context context) {
        try {
            // Calls made before init do not set the flag, so a later call after init can still
            // send the Launch event.
            if (enabled && !openGameLogged) {
                SdkFacade.logTag("SsjjAppsFlyer", "AF openGameEvent");
                Map<String, Object> values = new HashMap<>();
                values.put("Launch", "");
                sendEvent(context, "Launch", values);
                // Set only after sendEvent returns, so if sending throws the flag stays false and
                // a later call can try again.
                openGameLogged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void logRegister(Context context) {
        try {
            if (enabled) {
                SdkFacade.logTag("SsjjAppsFlyer", "registerEvent 平台维度");
                Map<String, Object> values = new HashMap<>();
                values.put("Register", "");
                sendEvent(context, "Register", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void logRegisterGame(Context context) {
        try {
            if (enabled) {
                SdkFacade.logTag("SsjjAppsFlyer", "registerGameEvent 游戏维度");
                Map<String, Object> values = new HashMap<>();
                values.put("Register_game", "");
                sendEvent(context, "Register_game", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void logEnterGame(Context context) {
        try {
            if (enabled) {
                SdkFacade.logTag("SsjjAppsFlyer", "enterGame");
                Map<String, Object> values = new HashMap<>();
                values.put("Enter game", "");
                sendEvent(context, "Enter game", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not depend on the enabled flag; a null context returns null without touching the SDK.
     */
    public static String getAppsFlyerUid(Context context) {
        if (context != null) {
            return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        }
        return null;
    }

    /**
     * Sends own_Install once per installation, because the flag is kept in the "sp_third_log"
     * preferences and survives restarts.
     */
    static void logInstallOnce(Context context) {
        if (enabled) {
            if (!PrefReader.getBoolean(context, "sp_third_log", "sp_has_log_install_af", false)) {
                Map<String, Object> values = new HashMap<>();
                values.put("own_Install", "");
                sendEvent(context, "own_Install", values);
                SdkFacade.logTag("SsjjAppsFlyer", "AF installEvent");
                // Written after the event is sent, so if sendEvent throws the flag is not stored
                // and the next call tries again.
                PrefWriter.putBoolean(context, "sp_third_log", "sp_has_log_install_af", true);
            }
        }
    }

    /**
     * A null level is ignored; otherwise the event is named "achieve_level" plus the level, e.g.
     * "5" gives event "achieve_level5" with {"achieve_level5": "5"}. The log line is written even
     * when tracking is disabled.
     */
    static void logRoleLevel(Context context, String roleLevel) {
        if (roleLevel != null) {
            SdkFacade.logTag("SsjjAppsFlyer", "roleLevelLog");
            logAchieveLevel(context, "achieve_level" + roleLevel, roleLevel);
        }
    }

    static void logSelectServer(Context context, String serverId) {
        try {
            if (enabled) {
                SdkFacade.logTag("SsjjAppsFlyer", "selectServer");
                Map<String, Object> values = new HashMap<>();
                // The key is sent spelled exactly as here, under the event name "Server".
                values.put("af_select_sever_id", serverId);
                sendEvent(context, "Server", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without any SDK call when the metadata key is missing; otherwise it configures
     * and starts the SDK and returns true.
     */
    public static boolean init(final Application context) {
        String AF_DEV_KEY = MetaDataReader.readMetaData(context, "com.welvaren.af.devkey");
        if (AF_DEV_KEY == null) {
            return false;
        }
        // When conversion data arrives it sends Launch and the one-time install event, runs
        // EventLogger's retention check, then logs each attribute.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                SdkFacade.logTag("SsjjAppsFlyer", "onConversionDataSuccess: ");
                AppsFlyerTracker.logOpenGame(context.getApplicationContext());
                AppsFlyerTracker.logInstallOnce(context.getApplicationContext());
                EventLogger.getInstance().checkRetention(context.getApplicationContext());
                for (String attrName : conversionData.keySet()) {
                    SdkFacade.logTag("SsjjAppsFlyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.e("SsjjAppsFlyer", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                SdkFacade.logTag("SsjjAppsFlyer", "onAppOpenAttribution: ");
                for (String attrName : attributionData.keySet()) {
                    SdkFacade.logTag("SsjjAppsFlyer", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.e("SsjjAppsFlyer", "error onAttributionFailure : " + errorMessage);
            }
        };
        SdkFacade.logTag("sdk", "init appFlyer:" + AF_DEV_KEY);
        // The SDK treats a reopen within 180 seconds of the previous session as the same session.
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(180);
        // The SDK needs init with the key and listener before start; both use the application
        // context so no activity is held.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, context.getApplicationContext());
        AppsFlyerLib.getInstance().start(context.getApplicationContext());
        // Set last, so event methods stay no-ops until the SDK has been started.
        enabled = true;
        return true;
    }

    /**
     * The achieveLevel string is used both as the event name and as the key of its single value.
     */
    static void logAchieveLevel(Context context, String achieveLevel, String level) {
        if (enabled) {
            Map<String, Object> values = new HashMap<>();
            values.put(achieveLevel, level);
            sendEvent(context, achieveLevel, values);
        }
    }

    /**
     * Single path to the SDK for every event method in this class.
     */
    private static void sendEvent(Context context, String eventName, Map<String, Object> values) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, values);
    }

    static void logRoleLogin(Context context, String grid, String roleName) {
        try {
            if (enabled) {
                SdkFacade.logTag("SsjjAppsFlyer", "roleLogin");
                Map<String, Object> values = new HashMap<>();
                // The grid argument is sent as the role id.
                values.put("af_role_id", grid);
                values.put("af_role_name", roleName);
                sendEvent(context, "Login role", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not gated by the enabled flag; the id is handed straight to the SDK.
     */
    public static void setUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }
}
