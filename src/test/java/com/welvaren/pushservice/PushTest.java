/*
 * Checks the two push pieces under Robolectric: tokens handed to SsjjFireBaseService must be
 * readable from the Welvaren facade, and WelvarenPushService, once started, must post a
 * notification with a small icon, a registered channel and the expected title.
 */
package com.welvaren.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.welvaren.open.Welvaren;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import testsupport.Harness;

/** Push: the Firebase token is kept and read back by the facade; the push service posts on a channel with an icon. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void newTokenIsReadBackByFacade() {
        SsjjFireBaseService service = Robolectric.buildService(SsjjFireBaseService.class).create().get();
        service.onNewToken("fcm-token-1");
        // Two tokens arrive in a row; the facade must report the later one, not the first.
        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", Welvaren.getInstance().getFirebaseToken());
    }

    @Test
    public void pushServicePostsNotificationOnChannelWithIcon() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<WelvarenPushService> controller = Robolectric.buildService(WelvarenPushService.class).create().startCommand(0, 1);
        // Posting is asynchronous, so wait until the notification manager's shadow lists a
        // notification.
        Harness.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertNotNull(n.getSmallIcon());
        // The channel id must name a channel that exists in the manager.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals("DemoTitle", shadowOf(n).getContentTitle());
        // The service is destroyed so it does not outlive the test.
        controller.destroy();
    }
}
