/*
 * Base for device-id sources, each of which fetches an id, reports it through a DidCallback, and
 * exposes the cached id and its type string.
 */
package app.did;

import android.content.Context;

import com.welvaren.data.KrDataCenter;
import com.welvaren.open.entry.SsjjHaiWaiParam;

public abstract class DidProvider {
   /**
    * Sends code -1 with an empty param object; a null callback is skipped.
    */
   public void reportFailure(String message, KrDataCenter.DidCallback callback) {
      if(callback != null) {
         callback.onCallback(-1, message, new SsjjHaiWaiParam());
      }

   }

   public abstract void fetchDid(Context context, KrDataCenter.DidCallback callback);

   public abstract String getDid();

   public abstract String getDidType();

   public abstract void init(Context context);
}
