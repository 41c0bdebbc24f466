/*
 * Keeps the UI language as English or Korean, saves the choice in SharedPreferences and applies it
 * to the application's Resources locale. init must run first: it stores the application context
 * and the device's default locale, then reapplies the saved language. Until then, every method
 * returns early or yields defaults. changeLanguage maps a code to a locale, falls back to the
 * device language for other codes, updates the configuration and saves the resolved code, so after
 * any change the stored value is English or Korean. getString then looks up string resources by
 * name under that locale.
 */
package com.welvaren.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class LangHelper {

    /**
     * Means no choice is saved; getLanguage returns it when the preference is absent or init has
     * not run.
     */
    public static final int LANGUAGE_DEFAULT = -1;
    public static final int LANGUAGE_ENGLISH = 1;
    public static final int LANGUAGE_KOREAN = 2;

    private static final String SP_FILE = "sp_file_language";
    private static final String SP_KEY = "key_language";

    private static Locale mDefaultLocale;

    private static Resources mResources;

    private static Context mContext;

    /**
     * 初始化语言设置
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
        mResources = mContext.getResources();

        mDefaultLocale = Locale.getDefault();

        int spLanguage = getLanguage();
        changeLanguage(spLanguage);
    }

    /**
     * 切换语言
     *
     * @param language 语言
     */
    public static void changeLanguage(int language) {
        if (mContext == null) {
            return;
        }

        Locale spLocale;
        int resultLanguage;
        // Example: code 5 on a device whose default language is "ko" resolves to Locale.KOREAN and
        // saves 2.
        switch (language) {
            case LANGUAGE_ENGLISH:
                spLocale = Locale.ENGLISH;
                resultLanguage = language;
                break;
            case LANGUAGE_KOREAN:
                spLocale = Locale.KOREAN;
                resultLanguage = language;
                break;
            default:
                String localLanguage = mDefaultLocale.getLanguage();
                if (TextUtils.equals(localLanguage, Locale.KOREAN.getLanguage())) {
                    spLocale = Locale.KOREAN;
                    resultLanguage = LANGUAGE_KOREAN;
                } else {
                    spLocale = Locale.ENGLISH;
                    resultLanguage = LANGUAGE_ENGLISH;
                }
                break;
        }

        updateLanguage(spLocale);
        saveLanguage(resultLanguage);
    }

    public static String getString(String key)   {
        if(mResources == null) {
            return "";
        }
        // a hidden (blank) key names no resource: it reads as blank text
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // An unknown name gives id 0, for which Resources.getString throws
        // Resources.NotFoundException.
        int idStr = mResources.getIdentifier(key,"string", mContext.getPackageName());
        String str = mResources.getString(idStr);
        return str;
    }

    /**
     * 获取当前选择的语言
     */
    public static int getLanguage() {
        if (mContext == null) {
            return LANGUAGE_DEFAULT;
        }

        SharedPreferences sp = mContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        return sp.getInt(SP_KEY, LANGUAGE_DEFAULT);
    }
    /** 获取当前语言的内部标识 */
    public static String getCurLangInternalSymbol() {
        switch (getLanguage()) {
            case LANGUAGE_KOREAN:
                return "";
            case LANGUAGE_ENGLISH:
                return "";
            default:
                return "";
        }
    }

    /**
     * 指定语言更换
     */
    private static void updateLanguage(Locale spLocale) {
        if (mContext == null) {
            return;
        }

        Configuration configuration = mResources.getConfiguration();
        configuration.setLocale(spLocale);

        mResources.updateConfiguration(configuration, mResources.getDisplayMetrics());
    }

    /**
     * 保存选择的语言
     */
    private static void saveLanguage(int language) {
        if (mContext == null) {
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but getLanguage sees the new value at once
        // through the in-memory preferences.
        sp.edit().putInt(SP_KEY, language).apply();
    }
}
