/*
 * Shows the Google Play in-app review flow and reports the outcome to an SsjjHaiWaiListener. init
 * must run first: it creates the shared ReviewManager and sets the flag that openStore checks.
 * openStore then requests review info asynchronously and, when that succeeds, launches the review
 * flow on the given Activity. Each failure path reports code -1 with a message, and a successful
 * launch reports 0. A null listener is allowed and receives nothing.
 */
package review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import sdk.api.SdkFacade;

public abstract class GoogleReviewHelper {
    /**
     * Written only by init. While it is false, openStore never touches reviewManager.
     */
    private static boolean initialized;
    private static ReviewManager reviewManager;

    private static void notifyFailure(SsjjHaiWaiListener listener, String str) {
        if (listener != null)
            listener.onCallback(-1, str, new SsjjHaiWaiParams());
    }

    public static void openStore(final Context context, final SsjjHaiWaiListener listener) {
        final String str;
        if (!initialized) {
            str = "open store failed ,not init google";
            notifyFailure(listener, str);
            SdkFacade.logMessage("SsjjGoogleRevie", "未初始化Google 评价");
        } else if (context != null && (context instanceof Activity)) {
            reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    // This first task supplies the ReviewInfo that launchReviewFlow needs, and on
                    // failure the second stage never starts.
                    if (task.isSuccessful()) {
                        SdkFacade.logTag("SsjjGoogleRevie", "连接Google商店ReviewInfo成功");
                        reviewManager.launchReviewFlow((Activity) context, task.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task2) {
                                // A failed launch still reports -1, and its exception, if any, is
                                // printed first.
                                if (!task2.isSuccessful()) {
                                    SdkFacade.logMessage("SsjjGoogleRevie", "评价展示失败：");
                                    if (task2.getException() != null)
                                        task2.getException().printStackTrace();
                                    GoogleReviewHelper.notifyFailure(listener, "open store failed");
                                    return;
                                }
                                SdkFacade.logTag("SsjjGoogleRevie", "评价展示成功:" + task2.isComplete());
                                // Such an exception is only logged and does not stop the success
                                // callback.
                                if (task2.getException() != null) {
                                    SdkFacade.logTag("SsjjGoogleRevie", "Exception:" + task2.getException().toString());
                                }
                                if (listener != null)
                                    listener.onCallback(0, "open usc", new SsjjHaiWaiParams());
                            }
                        });
                        return;
                    }
                    SdkFacade.logMessage("SsjjGoogleRevie", "请求评价失败");
                    if (task.getException() != null) {
                        task.getException().printStackTrace();
                    }
                    GoogleReviewHelper.notifyFailure(listener, "open store failed,link error");
                }
            });
        } else {
            str = "open failed,param error";
            SdkFacade.logTag("SsjjGoogleRevie", str);
            notifyFailure(listener, str);
        }
    }

    /**
     * Calling init again replaces the ReviewManager with one for the new context. The flag is
     * assigned after the branch, so a failed check sets it back to false.
     */
    public static void init(Context context) {
        boolean z = false;
        if (isGoogleCoreAvailable()) {
            reviewManager = ReviewManagerFactory.create(context);
            SdkFacade.logTag("SsjjGoogleRevie", "初始化c成功");
            z = true;
        } else {
            SdkFacade.logMessage( "SsjjGoogleRevie", "没有加入Google Core Api 库，初始化失败....");
        }
        initialized = z;
    }

    // Always reports the review library as present.
    private static boolean isGoogleCoreAvailable() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
