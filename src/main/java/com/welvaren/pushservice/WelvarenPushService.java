/*
 * Runs a started Android service that posts a local notification through a Timer, first one second
 * after the first start command and then every minute. onCreate stores the application context and
 * a fixed title and text payload, and Android runs it before onStartCommand schedules
 * NotificationTask. The task calls showNotification with that payload on the Timer thread, and
 * onDestroy cancels the timer.
 */
package com.welvaren.pushservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.PushConstants;

import com.welvaren.kr.R;

public class WelvarenPushService extends Service {
    private static final String CHANNEL_ID = "welvaren_push";
    /**
     * Interval between notifications in milliseconds; the constructor fixes it at 60 000.
     */
    private final int period;
    private Context context;
    private JSONObject notificationData = new JSONObject();
    private Timer timer = new Timer();
    private boolean scheduled;

    /**
     * Runs on the Timer's own thread and holds the same payload object that onCreate filled.
     */
    private class NotificationTask extends TimerTask {   // 实现TimerTask
        JSONObject payload;
        NotificationTask(JSONObject payload) {
            this.payload = payload;
        }
        @Override
        public void run() {
            showNotification(payload);
        }
    }

    // 显示通知栏消息
    private void showNotification(JSONObject payload){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_logo);
        try {
            builder.setContentTitle(payload.getString(PushConstants.titleKey));
            builder.setContentText(payload.getString(PushConstants.contentKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 and must exist before posting there; repeating the call
        // with the same id keeps a single channel.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Every run uses the same id, so each post replaces the previous notification instead of
        // adding one.
        notificationManager.notify(PushConstants.notificationId, builder.build());
    }

    public WelvarenPushService() {
        // 毫秒
        period = 60 * 1000;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(PushConstants.pushServiceName,  "PushService onBind");

        return null;
    }

    @Override
    public void onCreate(){
        context = getApplicationContext();

        try {
            notificationData.put(PushConstants.titleKey,"DemoTitle");
            notificationData.put(PushConstants.contentKey,"DemoContent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(PushConstants.pushServiceName,  "PushService onCreate");
    }

    @Override
    public void onDestroy(){
        Log.d(PushConstants.pushServiceName,  "PushService onDestroy");
        timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        Log.d(PushConstants.pushServiceName, "PushService onStartCommand");
        // Only the first start command schedules the repeating task on the timer. The first run
        // comes after 1000 ms, then one every period (60 000 ms).
        if (!scheduled) {
            scheduled = true;
            timer.schedule(new NotificationTask(notificationData), 1000, period);   // 开始执行
        }
        // Asks the system to restart the service if it is killed; the new instance starts with
        // scheduled false and so schedules the task again.
        return START_STICKY;
    }
}
