package app.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示Toast类
 */
public abstract class ToastUtils
{
    /**
     * 显示Toast
     * @param context 上下文
     * @param message 提示信息
     */
    public static void showToast(final Context context, final String message)
    {
        if (context == null)
            return;
        ThreadUtils.runOnUiThread(context, new Runnable()
        {
            @Override
            public void run()
            {
                // Appending "" turns a null message into the text "null". The toast is skipped
                // whenever runOnUiThread drops the runnable.
                Toast.makeText(context,message+"",Toast.LENGTH_LONG).show();
            }
        });
    }
}
