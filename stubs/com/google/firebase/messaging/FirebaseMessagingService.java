// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging):
// the Service an app extends to get messages and registration tokens. No messages arrive (nothing
// connects anywhere); on its first start in a process it makes a local registration token and hands
// it to onNewToken, on the main thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

public abstract class FirebaseMessagingService extends Service {
    private static String token;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (FirebaseMessagingService.class) {
            if (token != null) {
                return;
            }
            token = UUID.randomUUID().toString();
        }
        final String t = token;
        new Handler(Looper.getMainLooper()).post(() -> onNewToken(t));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
