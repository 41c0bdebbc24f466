/*
 * Runs as the Firebase messaging service. It logs when the service is created and destroyed, and
 * on each new registration token it logs the token and saves it into the shared SDK config.
 * Incoming messages reach onMessageReceived, whose body is empty.
 */
package com.welvaren.pushservice;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.core.SdkConfig;

import sdk.api.SdkFacade;

public class SsjjFireBaseService extends com.google.firebase.messaging.FirebaseMessagingService{
    public void onCreate(){
        super.onCreate();
        SdkFacade.logTag("SsjjFireBaseService","启动服务:SsjjFireBaseService");
    }

    public void onDestroy(){
        super.onDestroy();
        SdkFacade.logTag("SsjjFireBaseService","SsjjFireBaseService Destroy");
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        SdkFacade.logTag("SsjjFireBaseService",  "生成FirebaseToken为:" + s);
        // Each new token overwrites the stored token, so the config holds the token from the
        // latest call.
        SdkConfig.getInstance().setFirebaseToken(s);
    }
}
