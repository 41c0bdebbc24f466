/*
 * Drives PermissionUtils' chained request for fine location, background location and
 * notifications, where each step starts FNGrantActivity with a request code and the permissions it
 * should ask for. With fine location already granted, the test confirms the first step's dialog,
 * then denies background location and checks that the chain still moves on to a separate
 * notification request. Each next step is read from the activity's queue of started intents, so
 * the steps must be consumed in order.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.welvaren.utils.common.permission.core.activity.FNGrantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import app.permission2.PermissionUtils;

/** The permission chain: background location and notifications each get their own system request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    @Test
    public void backgroundLocationThenNotificationsAreAskedOneAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fine location is granted before the request so that only the background and notification
        // permissions are left to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionUtils.requestPermissionsWithCallback(activity, (success, granted, denied) -> { },
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);

        // the general request (1001) has nothing left to ask, and the chain goes on
        Robolectric.buildActivity(FNGrantActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Confirms the dialog the first FNGrantActivity shows; idling the main looper then lets
        // the chain start its next activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent background = shadowOf(activity).getNextStartedActivity();
        // The extras per_request_code and per_request_content tell FNGrantActivity which step it
        // runs and what to ask; 1002 carries background location alone.
        assertEquals(1002, background.getIntExtra("per_request_code", -1));
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_BACKGROUND_LOCATION), background.getStringArrayListExtra("per_request_content"));
        // Robolectric shows no system prompt, so the denied result is fed straight to the
        // activity; the chain has to go on despite the denial.
        Robolectric.buildActivity(FNGrantActivity.class, background).setup().get().onRequestPermissionsResult(1002,
                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});

        Intent notifications = shadowOf(activity).getNextStartedActivity();
        // Notifications get their own request code, 1004, rather than sharing the background step.
        assertEquals(1004, notifications.getIntExtra("per_request_code", -1));
        assertEquals(Collections.singletonList(Manifest.permission.POST_NOTIFICATIONS), notifications.getStringArrayListExtra("per_request_content"));
    }
}
