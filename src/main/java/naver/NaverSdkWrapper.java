/*
 * Reads three NNGLink credentials by reflection through SdkFacade, initializes the NNGLink module
 * only when all three are non-blank, and records success in a static flag. startHome and
 * isInitialized read that flag, so init must run first. Until init succeeds, startHome does
 * nothing and isInitialized reports false.
 */
package naver;

import android.app.Activity;

import com.navercorp.nng.android.sdk.NNGLink;

import sdk.api.SdkFacade;

public abstract class NaverSdkWrapper {
    /**
     * Set only after NNGLink.initModule returns without throwing. Being static, it is shared by
     * every caller in the process.
     */
    private static boolean initialized = false;

    public static void init(Activity activity) {
        String clientId = "";
        String clientSecret = "";
        String loungeId = "";
        String libName = "com.lanvelor.fnsdk.platform.FNConfigKorea";

        try {
            clientId = (String) SdkFacade.invokeStatic(libName, "naverGameClientId", "");
            clientSecret = (String) SdkFacade.invokeStatic(libName, "naverGameClientSecret", "");
            loungeId = (String) SdkFacade.invokeStatic(libName, "naverGameLoungeId", "");
        } catch (Exception e) {
            // values that could not be read stay empty
        }
        // If any value is blank, initialization is skipped and a message is logged, so the flag
        // stays false.
        if (SdkFacade.isBlankText(clientId) || SdkFacade.isBlankText(clientSecret)
                || SdkFacade.isBlankText(loungeId)) {
            SdkFacade.logMessage("NaverGameWrapper", "NAVER SDK 参数没有配置");
        } else {
            try {
                if (false) {
                    // lets the compiler accept the ClassNotFoundException catch below
                    throw (ClassNotFoundException) null;
                }
                NNGLink.initModule(activity, loungeId, clientId, clientSecret);
                initialized = true;
            } catch (ClassNotFoundException e) {
                SdkFacade.logException(e);
            }
        }
    }

    public static void startHome(Activity activity) {
        if (initialized) {
            NNGLink.startHome(activity);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
