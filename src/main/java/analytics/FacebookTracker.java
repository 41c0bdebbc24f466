/*
 * Sends game events to Facebook App Events through one shared AppEventsLogger. checkInitialized
 * creates the logger once and sets the AtomicBoolean, and every log method first asks isReady and
 * returns silently until then. Each method builds a Bundle of parameters and logs a named event;
 * logPurchase also takes its currency from EventLogger.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import sdk.api.SdkFacade;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FacebookTracker {

    /**
     * Null until checkInitialized runs, shared by every log method.
     */
    private static AppEventsLogger logger;
    /**
     * Becomes true right after the logger is assigned and is never reset.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void logCreateRole(String roleName) {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fb_rolename", roleName);
        logger.logEvent("Create role", bundle);
    }

    public static void logCustomEvent(String eventName) {
        if (!isReady()) {
            return;
        }
        // A null name is dropped; otherwise the event carries its own name as a key with an empty
        // value.
        if (eventName == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(eventName, "");
        logger.logEvent(eventName, bundle);
    }


    private static boolean isReady() {
        // Both checks are needed: the flag says setup ran, the null check guards the logger
        // itself.
        return initialized.get() && logger != null;
    }

    public static void logRegisterGame(String userId) {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_uid", userId);
        logger.logEvent("Register_game", bundle);
    }

    public static void logTutorialComplete(String tutorialContent) {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        // Null or empty tutorial text is sent as "".
        bundle.putString("fb_content_id", TextUtils.isEmpty(tutorialContent) ? "" : tutorialContent);
        logger.logEvent("fb_mobile_tutorial_completion", bundle);
    }

    public static void logLevelAchieved(String roleLevel) {
        if (!isReady()) {
            return;
        }
        // Example: "10" gives event "achieve_level10" with parameter {"achieve_level10": "10"}; a
        // null level gives "achieve_levelnull".
        String eventName = "achieve_level" + roleLevel;
        Bundle bundle = new Bundle();
        bundle.putString(eventName, roleLevel);
        logger.logEvent(eventName, bundle);
    }


    public static void logServerSelect(String serverId) {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fb_serverId", serverId);
        logger.logEvent("Server", bundle);
    }

    public static void logEnterGame() {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Enter game", "");
        logger.logEvent("Enter game", bundle);
    }

    public static void logInstall() {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("own_Install", "");
        logger.logEvent("own_Install", bundle);
    }


    public static void logCompleteRegistration(String userId) {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_uid", userId);
        // Uses the SDK's standard completed-registration event name instead of a custom one.
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);

    }

    public static void logLogin() {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Login", "");
        logger.logEvent("Login", bundle);
    }

    public static void logLaunch() {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Launch", "");
        logger.logEvent("Launch", bundle);
    }


    /**
     * Creates the logger on the first call; later calls do nothing.
     */
    public static void checkInitialized(Context context) {
        if (initialized.get()) {
            return;
        }
        // Logs the flag value before setup, which is false whenever this line is reached.
        SdkFacade.logWarning("初始化facebook sdk " + initialized.get());
        // The logger is assigned before the flag is set, so once isReady sees the flag true the
        // logger is already present.
        logger = AppEventsLogger.newLogger(context);
        initialized.set(true);
    }


    public static void logPurchase(String productId, String orderId, double price) {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        // Quantity is fixed at one item per purchase, and the order id is added only when
        // non-empty.
        bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
        if (!TextUtils.isEmpty(orderId)) {
            bundle.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId);
        }
        // Currency.getInstance throws IllegalArgumentException if EventLogger's currency is not a
        // valid ISO 4217 code.
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, Currency.getInstance(EventLogger.getInstance().getCurrency()).getCurrencyCode());
        // Payment time is sent as epoch milliseconds in text form.
        bundle.putString("fb_pay_time", String.valueOf(System.currentTimeMillis()));
        // Going through Double.toString keeps the short decimal text, e.g. 0.99 becomes exactly
        // 0.99 rather than the long binary expansion new BigDecimal(0.99) would give.
        BigDecimal logPrice = new BigDecimal(Double.toString(price));
        logger.logPurchase(logPrice, Currency.getInstance(EventLogger.getInstance().getCurrency()), bundle);
    }

    public static void logRoleLogin(String roleId, String roleName) {
        if (!isReady()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fb_roleid", roleId);
        bundle.putString("fb_rolename", roleName);
        logger.logEvent("Login role", bundle);
    }
}
