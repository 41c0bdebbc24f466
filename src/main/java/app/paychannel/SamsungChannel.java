/*
 * Opens the current app's page in the Samsung store app by package name, and falls back to a
 * browser view of the store page when that app cannot take the intent.
 */
package app.paychannel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.entry.WelvarenParameters;

/**
 * Description: 三星商店通道
 */
public class SamsungChannel implements PaymentChannel {
    @Override
    public void pay(Context context, WelvarenParameters args, SsjjHaiWaiListener callback) {
        // A null context returns quietly; on every path this channel never invokes the callback,
        // whatever the outcome.
        if (context == null) {
            return;
        }

        //获取当前APP的包名
        String pakageName = context.getPackageName();
        boolean isOpenSuccess = openSamsungApp(context, pakageName);
        // In the fallback, any exception from the browser intent, not just a missing activity,
        // ends in a short toast.
        if (!isOpenSuccess) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + pakageName));
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "you need install google play", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void init(Context applicationContext) {

    }

    private static boolean openSamsungApp(Context context, String appId) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package makes startActivity throw ActivityNotFoundException when the Samsung
        // store app is absent, and that exception is the signal for returning false.
        intent.setPackage("com.sec.android.app.samsungapps");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
