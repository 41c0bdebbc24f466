package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import sdk.api.SdkFacade;

/**
 * 登录日期、次数及条款同意状态记录
 */
public abstract class LoginTracker
{
    /**
     * 今日日期
     */
    private static String todayDate = "";
    /**
     * 登录次数
     */
    private static int loginCount = 0;
    /**
     * 是否是新的一天
     */
    private static boolean newDayFlag = true;
    /**
     * 记录登录时间同时获取时间
     * @param context 上下文
     */
    public static void recordLogin(Context context)
    {
        loginCount = getLoginCount(context);
        String lastTime = getLastLoginTime(context);
        SdkFacade.logTag("lastLoginTime", lastTime);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        todayDate = dateFormatter.format(curDate);
        SdkFacade.logTag("thisLoginTime", todayDate);
        // True only when an earlier count is stored and the stored date differs from today; the
        // very first login is never a new day.
        newDayFlag = loginCount != 0 && !lastTime.equals(todayDate);
    }

    /**
     * 最后一次登录日期
     * @param context 上下文
     */
    public static String getLastLoginTime(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("welvarenLogin", Context.MODE_PRIVATE);
        // A missing entry returns this default, which never equals today's formatted date, so it
        // reads as a different day.
        return sharedPreferences.getString("loginTime", "1234-12-12");
    }

    /**
     * sharedPreferences中存有的登录次数
     * @param context 上下文
     */
    public static int getLoginCount(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("welvarenLogin", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("loginTimes", 0);
    }

    /**
     * 是否已同意条款
     * @param context 上下文
     */
    public static boolean isTermsAgreed(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("welvarenLogin", Context.MODE_PRIVATE);
        SdkFacade.logTag("isTermAgrees", "" + sharedPreferences.getBoolean("isTermsAgreed", false));
        return sharedPreferences.getBoolean("isTermsAgreed", false);
    }

    /**
     * 保存时间
     * @param context 上下文
     */
    public static void saveLoginTime(Context context)
    {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        todayDate = dateFormatter.format(curDate);
        // The date is saved only once incrementLoginCount has made the count nonzero, so on a
        // first login call that before this.
        if (loginCount == 0)
            return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("welvarenLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("loginTime", todayDate);
        editor.apply();
    }

    /**
     * 保存登录次数
     * @param context 上下文
     */
    public static void incrementLoginCount(Context context)
    {
        // Runs only while the count is 0 and todayDate was set by recordLogin or saveLoginTime, so
        // the count goes from 0 to 1 at most.
        if (loginCount != 0 || TextUtils.isEmpty(todayDate))
            return;
        String lastTime = getLastLoginTime(context);
        if (!lastTime.equals(todayDate))
            ++loginCount;
        SdkFacade.logTag("loginTimes", loginCount + "");
        SharedPreferences sharedPreferences = context.getSharedPreferences("welvarenLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("loginTimes", loginCount);
        // commit writes synchronously, so the count is on disk before returning, unlike the apply
        // calls elsewhere.
        editor.commit();

    }

    /**
     * 记录已同意条款
     * @param context 上下文
     */
    public static void setTermsAgreed(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("welvarenLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isTermsAgreed", true);
        editor.apply();

    }

    /**
     * 新的一天
     */
    public static boolean isNewDay()
    {
        return newDayFlag;
    }

}
