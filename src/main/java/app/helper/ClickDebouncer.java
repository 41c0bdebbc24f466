/*
 * Ignores repeat presses per view id: the touch listener checks each press against the last
 * accepted time, and one static SparseArray holds these times for all registered views.
 */
package app.helper;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import sdk.api.SdkFacade;

/**
 * 防止按钮重复点击
 *
 */
public abstract class ClickDebouncer
{
    /**
     * 上次点击的时间
     */
    private static SparseArray lastClickTimes = new SparseArray();

    /**
     * 初始值时间
     */
    private static long initialTime = 0L;

    /**
     * 间隔时间
     */
    private static long intervalMs = 2000L;

    /**
     * 距离上次点击的时间是否过短
     *
     * @param viewId      界面Id
     * @param intervalMs  点击间隔
     * @return true表示本次点击无效
     */
    private static boolean isTooSoon(int viewId, long intervalMs)
    {
        //现在的时间
        long thisTime = System.currentTimeMillis();
        //上次点击的时间
        long prevTime = (Long) lastClickTimes.get(viewId);

        // A stored 0 means no press has been accepted yet, so the first press passes. Example:
        // interval 2000, accepted at 1000, press at 2500: 1500 < 2000, so the press is consumed,
        // 500 ms left is logged, and 1000 stays stored.
        if (prevTime > 0 && thisTime - prevTime < intervalMs)
        {
            SdkFacade.logTag("ssjjSdkLog", "onClick多次无效，还需间隔："+(intervalMs-(thisTime-prevTime))+"ms");
            return true;
        }

        lastClickTimes.put(viewId, thisTime);
        return false;
    }

    /**
     * 点击响应
     * @param view 点击的界面
     * @param intervalMs 点击间隔
     */
    public static void setDebouncedClickListener(View view, final long intervalMs)
    {
        final int viewId = view.getId();
        // Registering this view again, or another view with the same id, resets that entry to 0.
        lastClickTimes.put(viewId, initialTime);

        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                // 只在按下时判断，间隔过短时消费该事件
                return motionEvent.getAction() == MotionEvent.ACTION_DOWN && isTooSoon(viewId, intervalMs);
            }

        });

    }
}
