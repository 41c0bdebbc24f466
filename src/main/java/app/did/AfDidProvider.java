/*
 * Supplies the AppsFlyer id as a device id. It reads the id on the caller's thread and reports
 * through the callback with code 1 on success or -1 on failure.
 */
package app.did;

import android.content.Context;
import android.text.TextUtils;

import analytics.AppsFlyerTracker;
import com.welvaren.data.DataConfig;
import com.welvaren.data.KrDataCenter;
import com.welvaren.open.entry.SsjjHaiWaiParam;

public class AfDidProvider extends DidProvider {
   private String uid;

   @Override
   public void fetchDid(Context context, KrDataCenter.DidCallback callback) {
      // Any exception from the tracker lookup is caught, so a failed lookup still ends in a -1
      // report.
      try {
         String afUid = AppsFlyerTracker.getAppsFlyerUid(context);
         // Stored before the empty check, so getDid can return an empty or null id after a failed
         // fetch.
         this.uid = afUid;
         if(TextUtils.isEmpty(afUid)) {
            this.reportFailure("get Afuid failed", callback);
         } else {
            // On success the param carries the id under kr_did and its type under kr_did_type.
            SsjjHaiWaiParam param = new SsjjHaiWaiParam();
            param.put("kr_did_type", this.getDidType());
            param.put("kr_did", afUid);
            callback.onCallback(1, "get afuid suc", param);
         }

      } catch (Exception e) {
         e.printStackTrace();
         this.reportFailure("get Afuid failed,don't have af lib", callback);
      }
   }

   @Override
   public String getDid() {
      return this.uid;
   }

   @Override
   public String getDidType() {
      return DataConfig.DidType.AFUID.value();
   }

   @Override
   public void init(Context context) {
   }
}
