/*
 * Writes debug messages to Logcat and appends timestamped lines to a log file kept under the
 * storage root's pictures folder. initDebugState sets the static debug flags from marker files
 * and, when the data-test file exists, fills configMap from it for getConfigValue. Logcat output
 * appears only while debugEnabled is true. startLog must run before file writes work, because only
 * initLogFile sets logFilePath. File lines are queued on TaskExecutor and written later off the
 * calling thread.
 */
package com.welvaren.utils.common.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.welvaren.utils.AppUtil;
import com.welvaren.utils.common.DateUtil;
import com.welvaren.utils.common.StringUtil;
import com.welvaren.utils.common.TaskExecutor;
import com.welvaren.utils.common.network.NetworkUtil;
import com.welvaren.utils.common.device.SystemInfoUtil;
import com.welvaren.utils.common.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 基本log功能
 */
public class Log43Util {

	private static final String LOG_TAG = "SDK_KR";

	/**
	 * Starts true and nothing in this class changes it; file creation and every queued write check
	 * it.
	 */
	private static boolean saveToFile = true;

	private static boolean debugEnabled;

	private static boolean netDebugEnabled;

	private static boolean dataTestEnabled;

	/**
	 * Set only by initLogFile; queued write tasks read it when they run, not when they are queued.
	 */
	private static String logFilePath;

	/**
	 * Stays null until initDebugState finds the data-test file, so getConfigValue returns defaults
	 * until then.
	 */
	private static Map<String, String> configMap;

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static boolean isNetDebugEnabled() {
		return netDebugEnabled;
	}

	/**
	 * An empty key, a null or empty map, or a missing key all give defaultValue; with the map
	 * {a=1}, ("a","x") gives "1" and ("b","x") gives "x".
	 */
	public static String getConfigValue(String key, String defaultValue) {
		String tempValue = defaultValue;
		if (!StringUtil.isEmpty(key) && null != configMap && !configMap.isEmpty()) {
			try {
				String value = configMap.get(key);
				if (value != null) {
					return value;
				}
			} catch (Exception e) {
				//do nothing
			}
		}
		return tempValue;
	}

	/**
	 * 根据存储目录下的标记文件设置调试开关
	 */
	public static boolean initDebugState(Context context){
		if(context != null){

			// Each flag is true only if its marker file exists at call time; every call recomputes
			// them, and with a null context they keep their old values.
			debugEnabled = FileUtil.exists(
					AppUtil.getStorageRoot(context) +
							File.separator +
							AppUtil.decodeString("c3Nqal9kZWJ1Zy5qcGc="));

			netDebugEnabled = FileUtil.exists(
					AppUtil.getStorageRoot(context) +
							File.separator +
							AppUtil.decodeString("Zm5zZGtfbmV0LmRlYnVn"));

			dataTestEnabled = FileUtil.exists(
					AppUtil.getStorageRoot(context) +
							File.separator +
							Environment.DIRECTORY_PICTURES +
							File.separator +
							AppUtil.decodeString("c3Nqal9kYXRhX3Rlc3QuanBn"));

			// A new map replaces any earlier one, so calling again drops previous entries before
			// the file is read again.
			if(dataTestEnabled){
				configMap = new HashMap<String, String>();
				loadConfig(FileUtil.readFile(
						context,
						AppUtil.getStorageRoot(context) +
								File.separator +
								Environment.DIRECTORY_PICTURES +
								File.separator +
								AppUtil.decodeString("c3Nqal9kYXRhX3Rlc3QuanBn"),
						"utf-8"));
			}
		}
		// Returns true whether or not any flag was set.
		return true;
	}

	public static void startLog(Context context){
		// This must come first: the header and device-info lines queued below are written only if
		// logFilePath names an existing file.
		initLogFile(context);

		logInfoToFile(context, "=====================================================Start App Log==========================================================================");

		logDeviceInfo(context);

		logInfoToFile(context, "=====================================================LOG CONTENT============================================================================");
	}

	/**
	 * 调试时吐司信息
	 */
	public static void showDebugToast(Context context, String msg) {
		if (debugEnabled) {
			AppUtil.showToast(context, msg);
		}
	}

	/**
	 * 调用info 日志
	 */
	public static void logInfo(String tag, String msg) {
		if (debugEnabled) {
			Log.i(LOG_TAG, tag +" -> " + msg);
		}
	}

	public static void logInfo(String message) {
		if (debugEnabled) {
			Log.i(LOG_TAG, message);
		}
	}

	public static void logWarning(String message) {
		if (debugEnabled) {
			Log.w(LOG_TAG, message);
		}
	}

	/**
	 * 记录事件值，原样返回
	 */
	public static String logEvent(String name, String value) {
		// Logs only when debugEnabled, but returns value unchanged either way, so it can wrap an
		// expression inline.
		logInfo(name, value);
		return value;
	}

	/**
	 * 调用error日志
	 */
	public static void logError(String tag, String message) {
		if (debugEnabled) {
			Log.e(LOG_TAG, tag + " -> " + message);
		}
	}

	public static void logError(String message) {
		if (debugEnabled) {
			Log.e(LOG_TAG, message);
		}
	}

	/**
	 * 调用异常信息
	 */
	public static void logException(String msg, Throwable throwable) {
		if (debugEnabled) {
			Log.e(LOG_TAG, msg, throwable);
		}
	}

	public static void logException(Throwable throwable) {
		if (debugEnabled) {
			Log.e(LOG_TAG, "", throwable);
		}
	}

	private static void logDeviceInfo(Context context){
		StringBuilder builder = new StringBuilder();
		builder.append("osVersion").append(":").append(SystemInfoUtil.getOsVersion()).append(",")
				.append("appVersion").append(":").append(SystemInfoUtil.getAppVersion(context)).append(",")
				.append("language").append(":").append(SystemInfoUtil.getLanguage(context)).append(",")
				.append("device").append(":").append(Build.MODEL).append(",")
				.append("brand").append(":").append(Build.BRAND).append(",")
				.append("netWorkType").append(":").append(NetworkUtil.getNetworkType(context));

		writeLogAsync(context,LogLevel.INFO,builder.toString());
	}

	public static void logInfoToFile(Context context, String msg){
		writeLogAsync(context, LogLevel.INFO, msg);
	}

	public static void logErrorToFile(Context context, String msg){
		writeLogAsync(context, LogLevel.ERROR, msg);
	}

	private static void initLogFile(Context context){
		// The name is kept in shared preferences, so later launches reuse the same file; the first
		// call builds it from "krLog", the current milliseconds and ".jpg".
		String state = AppUtil.getSpString(context,"kr_sp_file_name_ssjj_log","kr_sp_key_ssjj_log_save_file_name","");
		if(AppUtil.isEmpty(state)){
			state = "krLog"+System.currentTimeMillis()+".jpg";
			AppUtil.putSpString(context,"kr_sp_file_name_ssjj_log","kr_sp_key_ssjj_log_save_file_name",state);
		}
		logFilePath = AppUtil.getStorageRoot(context) + File.separator + Environment.DIRECTORY_PICTURES + File.separator + state;
		// The file is created only when saving is on and it is missing; a failed create is printed
		// and ignored, and later writes are then skipped.
		if(!AppUtil.fileExists(logFilePath) && saveToFile){
			File file = new File(logFilePath);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	public static void writeLogAsync(final Context context, final LogLevel level, final String msg){
		if(saveToFile){
			if(null != context){
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// Checked on the worker thread, so a missing file silently drops the line;
						// each line is time, ":", process id, the level in brackets, ":" and the
						// message.
						if(AppUtil.fileExists(logFilePath)){
							AppUtil.appendToFile(context,logFilePath,DateUtil.formatTime(System.currentTimeMillis())+":"+android.os.Process.myPid()+"["+level.mValue+"]"+":"+msg+'\n');
						}
					}
				});

			}
		}
	}

	/**
	 * Each line is split on ':' and consecutive tokens form pairs: "a:1:b:2" stores a=1 and b=2,
	 * while "a:1:c" stores a=1 and drops c. Later duplicates overwrite earlier ones, values cannot
	 * contain ':', and an exception ends parsing but keeps the entries already stored.
	 */
	private static void loadConfig(String data){
		if(StringUtil.isEmpty(data)){
			return;
		}

		try {
			String[] datas = data.split("\n");
			if(datas.length > 0){
				for(String temp : datas){
					String[] key_value = temp.split(":");
					if(key_value.length > 0){
						for(int i = 0,len = key_value.length; i + 1 < len; i+=2){
							configMap.put(key_value[i], key_value[i+1]);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * mValue is the text written between brackets in each file line; obtain returns it.
	 */
	public enum LogLevel{
		DEBUG("DEBUG"),
		INFO("INFO"),
		WARM("WARM"),
		ERROR("ERROR");

		LogLevel(String value){
			this.mValue = value;
		}

		String mValue;

		public String obtain() {
			return mValue;
		}
	}

}
