/*
 * Gathers static entry points, each a one-line pass-through to a helper for paths, files, encoding
 * and crypto, logging, JSON, preferences, reflection, permissions or web settings. The class holds
 * no state and is declared abstract, so it cannot be instantiated itself. Each result is whatever
 * the helper returns, with no added checks, caching or exception handling.
 */
package sdk.api;

import app.helper.TimeUtils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebSettings;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto.CryptoUtils;
import app.crypto.HexUtils;
import app.crypto.RsaEncryptor;
import app.common.files.FilePathUtils;
import app.common.files.FileUtils;
import com.welvaren.utils.common.log.Log43Util;
import app.core.MetaDataReader;
import app.helper.JsonUtils;
import app.util.ReflectionUtils;
import app.helper.StringUtils;
import app.helper.ToastUtils;
import app.web.WebConfigurator;
import app.device.AppHelper;
import app.permission2.PermissionUtils;
import dialog2.ResultCallback2;
import url.UrlCodec;
import storage.prefs.PrefsReader;
import storage.prefs.PrefsWriter;

public abstract class SdkFacade {
    public static String remapPath(Context context, String path) {
        return FilePathUtils.remapPath(context, path);
    }

    /**
     * Delegates to UrlCodec.decode. This method adds no handling for null or malformed input.
     */
    public static String decodeValue(String input) {
        return UrlCodec.decode(input);
    }

    /**
     * Despite the name, the result comes from CryptoUtils.decodeValue.
     */
    public static String encodeValue(String value) {
        return CryptoUtils.decodeValue(value);
    }

    public static String getCountryCode(Context context) {
        return AppHelper.getCountryCode(context);
    }

    public static int getTargetSdkVersion(Context context) {
        return AppHelper.getTargetSdkVersion(context);
    }

    /**
     * The only setup done here is Log43Util.initDebugState. No other helper in this facade is
     * initialized by it.
     */
    public static void initSdk(Context context) {
        Log43Util.initDebugState(context);
    }

    public static boolean isScopedStorageEnabled(Context context) {
        return FileUtils.isScopedStorageEnabled(context);
    }

    public static boolean hasPlayHpeFeature(Context context) {
        return AppHelper.hasPlayHpeFeature(context);
    }

    public static String decrypt(String ciphertext) {
        return CryptoUtils.decrypt(ciphertext);
    }

    public static String encryptWithKey(String data, String keyOrTransform) {
        return RsaEncryptor.encryptWithKey(data, keyOrTransform);
    }

    public static String logEvent(String eventName, String message) {
        return Log43Util.logEvent(eventName, message);
    }

    public static boolean fileExists(String path) {
        return FileUtils.fileExists(path);
    }

    public static boolean isBlankText(String value) {
        return StringUtils.isBlank(value);
    }

    public static void logInfo(String message) {
        Log43Util.logInfo(message);
    }

    public static void logWarning(String message) {
        Log43Util.logWarning(message);
    }

    /**
     * The value comes from MetaDataReader.hash, not from HexUtils. For raw bytes, bytesToHex is
     * the route through HexUtils.
     */
    public static String encodeHex(String value) {
        return MetaDataReader.hash(value);
    }

    public static String sign(String alias, String tag) {
        return RsaEncryptor.sign(alias, tag);
    }

    public static String getExternalStorageRoot(Context context) {
        return FilePathUtils.getExternalStorageRoot(context);
    }

    public static String getLanguageCode(Context context) {
        return AppHelper.getLanguageCode(context);
    }

    /**
     * Reads the same Log43Util.isDebugEnabled flag as isDebuggable, so the two always return the
     * same value.
     */
    public static boolean isLogEnabled() {
        return Log43Util.isDebugEnabled();
    }

    /**
     * Routes to Log43Util.logError, while the method named logError routes to logInfo. Choose by
     * the target call, not by the facade name.
     */
    public static void logMessage(String tag, String message) {
        Log43Util.logError(tag, message);
    }

    public static void logTag(String tag, String message) {
        Log43Util.logInfo(tag, message);
    }

    public static String bytesToHex(byte[] bytes) {
        return HexUtils.bytesToHex(bytes);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return JsonUtils.getJsonObject(json, key);
    }

    public static boolean isDebuggable() {
        return Log43Util.isDebugEnabled();
    }

    /**
     * Calls the same Log43Util.logInfo as logTag, so both give the same output for the same
     * arguments.
     */
    public static void logError(String tag, String message) {
        Log43Util.logInfo(tag, message);
    }

    public static String buildQuery(Map params) {
        return UrlCodec.buildQuery(params);
    }

    public static int getSdkVersion() {
        return AppHelper.getSdkInt();
    }

    public static void logToFile(Context context, String message) {
        Log43Util.logInfoToFile(context, message);
    }

    public static void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    public static String getExternalFilesPath(Context context) {
        return FilePathUtils.getExternalFilesPath(context);
    }

    /**
     * The arguments reach ReflectionUtils in the same order. The parameter named fieldName is that
     * helper's second argument.
     */
    public static Object invokeMethod(String className, String fieldName, Object instance) {
        return ReflectionUtils.invokeMethod(className, fieldName, instance);
    }

    public static void setField(String className, String fieldName, Object value) {
        ReflectionUtils.setField(className, fieldName, value);
    }

    public static long currentTimeMillis() {
        return TimeUtils.currentTimeMillis();
    }

    public static boolean isAppStoragePath(Context context, String path) {
        return FilePathUtils.isAppStoragePath(context, path);
    }

    public static Uri getFileUri(Context context, File file) {
        return FileUtils.getUriForFile(context, file);
    }

    public static void putPrefValue(Context context, String name, String key, String value) {
        PrefsWriter.put(context, name, key, value);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return JsonUtils.getJsonArray(json, key);
    }

    public static int getJsonInt(JSONObject json, String key, int fallback) {
        return JsonUtils.optIntOrDefault(json, key, fallback);
    }

    public static String getJsonString(JSONObject json, String key, String fallback) {
        return JsonUtils.optStringOrDefault(json, key, fallback);
    }

    /**
     * Delegates to RsaEncryptor instead of a standard int-to-text conversion, so the output format
     * is that helper's.
     */
    public static String intToString(int value) {
        return RsaEncryptor.intToString(value);
    }

    public static String getStringResource(Context context, String key, String fallback) {
        return AppHelper.getStringResource(context, key, fallback);
    }

    public static Object invokeStatic(String className, String methodName, Object instance) {
        return ReflectionUtils.invokeStatic(className, methodName, instance);
    }

    /**
     * The varargs are forwarded as a single Object array, so an empty array arrives at the helper
     * when no arguments are given.
     */
    public static Object invokeMethodWithArgs(String className, String methodName, Object instance, Class[] parameterTypes, Object... args) {
        return ReflectionUtils.invokeMethodWithArgs(className, methodName, instance, parameterTypes, args);
    }

    public static String getResourceString(Context context, int resourceId) {
        return StringUtils.getResourceString(context, resourceId);
    }

    public static String getPrefString(Context context, String name, String key, String fallback) {
        return PrefsReader.getStringOrDefault(context, name, key, fallback);
    }

    /**
     * This overload and the one below each forward to the Log43Util.logException overload with the
     * same parameters.
     */
    public static void logException(String message, Throwable throwable) {
        Log43Util.logException(message, throwable);
    }

    public static void logException(Throwable throwable) {
        Log43Util.logException(throwable);
    }

    public static void requestStoragePermission(Activity activity, ResultCallback2 callback, String message) {
        PermissionUtils.requestStoragePermission(activity, callback, message);
    }

    /**
     * The secure flag is passed straight to WebConfigurator, which applies all the settings.
     */
    public static void configureWebSettings(Context context, WebSettings settings, boolean secure) {
        WebConfigurator.configureWebSettings(context, settings, secure);
    }
}
