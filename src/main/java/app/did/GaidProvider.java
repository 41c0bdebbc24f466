/*
 * Obtains the Google advertising id on a new background thread and reports it through the
 * callback, so the result arrives off the caller's thread. fetchDid checks that Play services is
 * installed, reads the id via AdvertisingIdClient, caches it for getDid, and passes code 1 with
 * the id and type, or -1 on failure.
 */
package app.did;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.welvaren.data.DataConfig;
import com.welvaren.data.KrDataCenter;
import com.welvaren.open.LangHelper;
import com.welvaren.open.entry.SsjjHaiWaiParam;

import java.io.IOException;

import sdk.api.SdkFacade;

public class GaidProvider extends DidProvider {
   private String gaid;

   /**
    * Blocks on a Play services call, so it must not run on the main thread; fetchDid calls it from
    * its worker thread.
    */
   public String fetchAdvertisingId(Context context) throws GooglePlayServicesNotAvailableException, IOException {
      String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
      SdkFacade.logTag("demoSdkLog", "AdvertisingId = " + id);
      return id;
   }

   /**
    * Adds the id and type only when the id is non-empty, so a failure before the lookup delivers
    * an empty param object with the given code.
    */
   private void notifyResult(String did, int code, String message, KrDataCenter.DidCallback callback) {
      SsjjHaiWaiParam param = new SsjjHaiWaiParam();
      if(!TextUtils.isEmpty(did)) {
         param.put("kr_did", did);
         param.put("kr_did_type", this.getDidType());
      }

      callback.onCallback(code, message, param);
   }

   @Override
   public void fetchDid(final Context context, final KrDataCenter.DidCallback callback) {
      (new Thread(new Runnable() {
         @Override
         public void run() {
            int code;
            String message;
            // Starts empty so the catch block reports no id when the failure comes before the
            // lookup returns.
            String result = "";
            try {
               // With a null callback the thread does nothing, not even the lookup.
               if (callback != null) {
                  // A missing package throws NameNotFoundException and
                  // reaches the catch block, which reports the same -1 message.
                  if (context.getPackageManager().getPackageInfo("com.google.android.gms", PackageManager.GET_SIGNATURES) == null) {
                     SdkFacade.logTag("demoSdkLog", "Ooooops, not intalled google play services !");
                     code = -1;
                     message = " not intalled google play services !";
                  } else {
                     result = GaidProvider.this.fetchAdvertisingId(context);
                     GaidProvider.this.gaid = result;
                     if (SdkFacade.isLogEnabled()) {
                        GaidProvider googleRequestProvider = GaidProvider.this;
                        // When logging is enabled, the cached id is replaced by whatever logEvent
                        // returns, while the callback below still receives the raw result.
                        googleRequestProvider.gaid = SdkFacade.logEvent("gaid", googleRequestProvider.gaid);
                     }
                     code = 1;
                     message = "Suc";
                  }
                  // Both branches above set code and message, so one notifyResult call covers
                  // them.
                  GaidProvider.this.notifyResult(result, code, message, callback);
               }
            } catch (Exception e) {
               SdkFacade.logTag("demoSdkLog", LangHelper.getString("gp_not_install") + e.getMessage());
               GaidProvider.this.notifyResult(result, -1, " not intalled google play services !", callback);
            }
         }
      })).start();
   }

   @Override
   public String getDid() {
      return this.gaid;
   }

   @Override
   public String getDidType() {
      return DataConfig.DidType.GAID.value();
   }

   @Override
   public void init(Context context) {
   }
}
