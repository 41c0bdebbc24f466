/*
 * Checks a remote service for a newer build of the running app, prompts the user with dialogs,
 * downloads the package in the background and hands it to the system installer. checkUpdate stores
 * the client id and starts requestVersionInfo on a worker thread; its callback compares versions
 * with compareVersion and posts a numbered message to updateHandler, which shows the optional or
 * forced prompt on the handler's thread. The prompt's positive button opens a progress dialog and
 * starts downloadTask on another thread, which appends to a temp file, posts progress messages and
 * posts message 2 when the stream ends or the file already has the full length. On message 2,
 * installApk either runs PackJNI.pack against the installed package or renames the temp file, then
 * launches the install intent. The two download paths are static, so every instance shares them.
 */
package com.welvaren.kr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welvaren.open.entry.WelvarenParameters;

import app.core.MetaDataReader;
import app.core.SdkCallback;
import sdk.api.SdkFacade;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {

	/**
	 * Written by downloadTask and read by installApk; being static, the most recent download sets
	 * it for all instances.
	 */
	private static String tempFilePath = "";

	/**
	 * Final package path that installApk builds or renames into, next to the temp file.
	 */
	private static String apkFilePath = "";

	/**
	 * Both descriptions are set together from the server's updateDesc and stay empty when it is
	 * blank or the literal text null.
	 */
	private String optionalUpdateDesc = "";

	private String forcedUpdateDesc = "";

	private Context context;

	private String baseUrl;

	private String downloadUrl = "";

	private String clientId;

	/**
	 * Source path of the installed package, found in the constructor; sent as an MD5 request
	 * parameter and used as the base input for PackJNI.pack. Stays empty if the lookup fails.
	 */
	private String installedApkPath = "";

	/**
	 * Set only by the cancel buttons of the progress dialogs; the download loop checks it after
	 * each write.
	 */
	private boolean downloadCancelled = false;

	private String cancelLabel = "";

	private ProgressBar progressBar;

	/**
	 * 1 selects the PackJNI path in installApk, 0 the plain rename.
	 */
	private int hasPatch = 0;

	/**
	 * Percentage written by the download thread and read on the handler thread when message 1
	 * arrives.
	 */
	private int progress;

	private Thread downloadThread;

	private AlertDialog progressDialog;

	private AlertDialog promptDialog;

	private SdkCallback sdkCallback;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs AppUpdater, so the
	 * instance must be built on a looper thread for the dialogs to be created there.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// progressBar is created by the download dialog before the thread starts, so it
				// exists whenever message 1 arrives.
				progressBar.setProgress(progress);

				break;
			case 2:
				if ((progressDialog != null) && (progressDialog.isShowing())) {
					progressDialog.dismiss();
				}
				installApk();
				break;
			case 3:
				showOptionalUpdateDialog(sdkCallback);
				break;
			case 4:
				showForcedUpdateDialog(sdkCallback);
				break;
			// 10 up to date, 14 no update info, 17 no network or request failed: SdkCallback has nothing to report them to
			default:
				break;
			}

		}
	};

	/**
	 * Runs on downloadThread; communicates back only through updateHandler messages 1 and 2.
	 */
	private Runnable downloadTask = new Runnable() {
		public void run() {
			try {
				SdkFacade.logTag("ssjjSdkLog", "url: " + AppUpdater.this.downloadUrl);
				URL url = new URL(AppUpdater.this.downloadUrl);
				// The file name depends on both client id and URL, so downloading the same URL
				// again reuses the same temp file and can resume it.
				AppUpdater.this.clientId = MetaDataReader.hash(AppUpdater.this.clientId
						+ "_" + AppUpdater.this.downloadUrl);
				AppUpdater.this.downloadUrl = "";
				String tempDownloadDirName = SdkFacade
						.getExternalFilesPath(AppUpdater.this.context);
				// Without an external files directory, a fixed path is used instead.
				if ((tempDownloadDirName == null) || ("".equals(tempDownloadDirName))) {
					tempFilePath = "/mnt/sdcard//" + AppUpdater.this.clientId
							+ ".apk.temp";
					AppUpdater.apkFilePath = "" + AppUpdater.this.clientId + ".apk";
				} else {
					tempFilePath = tempDownloadDirName + "/" + AppUpdater.this.clientId
							+ ".apk.temp";
					AppUpdater.apkFilePath = tempDownloadDirName + "/"
							+ AppUpdater.this.clientId + ".apk";
				}
				// createNewFile leaves an existing file untouched, keeping earlier partial bytes
				// for the resume below.
				new File(tempFilePath).createNewFile();
				SdkFacade.logTag("ssjjSdkLog", "saveFileName: " + tempFilePath);
				File file = new File(tempFilePath);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				// This first connection is only used to learn the length; getContentLength gives
				// -1 when the server does not send one.
				int contentLength = httpURLConnection.getContentLength();
				httpURLConnection = (HttpURLConnection) url.openConnection();
				RandomAccessFile randomAccessFile = new RandomAccessFile(file, "");
				long fileSize = randomAccessFile.length();
				// A file already at full length goes straight to install: 10,485,760 bytes on disk
				// with a content length of 10,485,760 posts message 2 without reading.
				if (fileSize == contentLength) {
					updateHandler.sendEmptyMessage(2);
					return;
				}
				// resume from the bytes already on disk
				randomAccessFile.seek(fileSize);
				httpURLConnection.setConnectTimeout(5000);
				httpURLConnection.setRequestProperty("Referer", url.toString());
				// Asks the server for the bytes from the current file size up to the reported
				// length.
				httpURLConnection.setRequestProperty("RANGE", "bytes=" + fileSize
						+ "-" + contentLength);
				InputStream inputStream = httpURLConnection.getInputStream();
				byte[] buffer = new byte[8192];
				int readLength = 0;
				do {
					readLength = inputStream.read(buffer);
					fileSize += readLength;
					// The float division comes before multiplying: 5,242,880 of 10,485,760 bytes
					// gives 0.5 × 100 = 50.
					AppUpdater.this.progress = ((int) (((float) fileSize / contentLength) * 100.0F));
					AppUpdater.this.updateHandler.sendEmptyMessage(1);

					// read returns -1 at end of stream, which ends the loop and triggers install
					// through message 2.
					if (readLength <= 0) {
						AppUpdater.this.updateHandler.sendEmptyMessage(2);
						break;
					}
					randomAccessFile.write(buffer, 0, readLength);
				} while (!AppUpdater.this.downloadCancelled);
				randomAccessFile.close();
				inputStream.close();
				return;
			}

			catch (MalformedURLException malformedURLException) {
				malformedURLException.printStackTrace();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
		}
	};

	public AppUpdater(Context context, SdkCallback sdkCallback, String baseUrl) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.sdkCallback = sdkCallback;
		try {
			// sourceDir is the path of the installed package file, later hashed and patched
			// against.
			this.installedApkPath = this.context.getPackageManager().getApplicationInfo(
					this.context.getPackageName(), 0).sourceDir;
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			nameNotFoundException.printStackTrace();
		}
	}

	/**
	 * Returns at once; the outcome arrives later as updateHandler messages, 17 when there is no
	 * network.
	 */
	public void checkUpdate(final String clientIdInfo) {
		this.clientId = clientIdInfo;

		if (!MetaDataReader.isNetworkAvailable(this.context)) {
			this.updateHandler.sendEmptyMessage(17);
		} else {
			try {
				PackageInfo packageInfoTmp = this.context.getPackageManager()
						.getPackageInfo(this.context.getPackageName(), 0);

				final String packageVersionCode = packageInfoTmp.versionName.trim();

				SdkFacade.logTag("ssjjSdkLog", "clientId: " + clientIdInfo);

				requestVersionInfo(clientIdInfo, new UpdateCallback() {
					@Override
					public void onSuccess(Bundle bundle) {
						// An empty bundle is handled like a request failure.
						if ((bundle == null) || (bundle.size() <= 0)) {
							SdkFacade.logTag("ssjjSdkLog", "hanlder onFailure");
							AppUpdater.this.updateHandler.sendEmptyMessage(17);
						} else {
							// requestVersionInfo puts all five keys before calling onSuccess, so
							// these lookups find values.
							String versionCode = bundle.getString("versionCode")
									.trim();
							String downloadUrl = bundle.getString("downloadUrl")
									.trim();
							String forceUpdate = bundle.getString("forceUpdate")
									.trim();
							String updateDesc = bundle.getString("updateDesc")
									.trim();
							String hasPatch = bundle.getString("hasPatch").trim();
							if ((updateDesc.length() > 0)
									&& (!"null".equalsIgnoreCase(updateDesc))) {
								AppUpdater.this.optionalUpdateDesc = updateDesc;
								AppUpdater.this.forcedUpdateDesc = updateDesc;
							}

							AppUpdater.this.hasPatch = "".equalsIgnoreCase(hasPatch) ? 1
									: 0;

							// A version of "0" or a blank or "null" URL means the server has no
							// update to offer, message 14.
							if ("0".equals(versionCode)) {
								AppUpdater.this.updateHandler.sendEmptyMessage(14);
							} else if ((downloadUrl == null) || (downloadUrl.equals(""))
									|| (downloadUrl.equals("null"))) {
								AppUpdater.this.updateHandler.sendEmptyMessage(14);
							} else {

								// The logged compareTo is lexicographic; the decision below uses
								// compareVersion instead.
								SdkFacade.logTag("ssjjSdkLog", "versionCompare: packageVersionCode:" + packageVersionCode + " serverVersionCode:" + versionCode + " compareto:" + packageVersionCode.compareTo(versionCode));
								// forceUpdate "0" leads to the optional prompt (3) and "1" to the
								// forced prompt (4); any other value posts nothing. For example,
								// installed "1.2" and server "1.10" compare as -1, so an update is
								// offered.
								if ("0".equals(forceUpdate)) {
									if ((versionCode != null)
											&& (compareVersion(packageVersionCode, versionCode) < 0)) {

										// The URL is stored only when an update is offered;
										// downloadTask reads it.
										AppUpdater.this.downloadUrl = downloadUrl;
										AppUpdater.this.updateHandler.sendEmptyMessage(3);
									} else {
										AppUpdater.this.updateHandler.sendEmptyMessage(10);
									}
								} else if ("1".equals(forceUpdate)) {
									if ((versionCode != null)
											&& (compareVersion(packageVersionCode, versionCode) < 0)) {

										AppUpdater.this.downloadUrl = downloadUrl;
										AppUpdater.this.updateHandler.sendEmptyMessage(4);
									} else {
										AppUpdater.this.updateHandler.sendEmptyMessage(10);
									}
								}
								SdkFacade.logTag("ssjjSdkLog", "hanlder onSuccess");
							}
						}

					}

					@Override
					public void onFailure() {
						SdkFacade.logTag("ssjjSdkLog", "hanlder onFailure");
						AppUpdater.this.updateHandler.sendEmptyMessage(17);
					}

				});

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the handler thread after message 2, once the temp file is complete.
	 */
	private void installApk() {
		File file = new File(tempFilePath);
		File apkfile = new File(apkFilePath);

		if (this.hasPatch == 1) {
			PackJNI packJni = new PackJNI();
			// Arguments are the installed package, the output package and the downloaded temp
			// file.
			packJni.pack(this.installedApkPath, apkfile.getAbsolutePath(),
					file.getAbsolutePath());
		} else {
			file.renameTo(apkfile);
		}
		// If neither path produced the output file, no install is started.
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent("android.intent.action.VIEW");
		// The read grant lets the installer open the file through the content URI.
		intent.addFlags(268435456 | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The authority is the package name plus a fixed suffix and must match a FileProvider
		// declared in the manifest.
		intent.setDataAndType(FileProvider.getUriForFile(this.context,
				this.context.getPackageName() + ".welvaren-fileprovider", apkfile),
				"application/vnd.android.package-archive");
		this.context.startActivity(intent);
	}

	private void startDownload() {
		// A new thread is made on each call, so each accepted prompt starts its own download.
		this.downloadThread = new Thread(this.downloadTask);
		this.downloadThread.start();
	}

	private void requestVersionInfo(final String clientId,
			final UpdateCallback callback) {
		// The request runs on its own thread, so both callbacks run off the handler thread and
		// must post messages instead of touching the UI.
		new Thread() {
			public void run() {
				Bundle params = new Bundle();
				String url = AppUpdater.this.baseUrl + "/service/version/get_info";

				WelvarenParameters parameters = new WelvarenParameters();
				try {
					ApplicationInfo appInfo = AppUpdater.this.context
							.getPackageManager().getApplicationInfo(
									AppUpdater.this.context.getPackageName(), 128);

					String packageActivity = appInfo.metaData
							.getString("");
					if (packageActivity != null) {
						// The prefix is stripped before the value is sent as packageHd.
						packageActivity = packageActivity.replace("packageHd_", "");
						parameters.add("packageHd", packageActivity);
					}
				} catch (android.content.pm.PackageManager.NameNotFoundException localNameNotFoundException) {
				}
				parameters.add("client_id", clientId);
				parameters.add("packageMd5",
						MetaDataReader.getFileMd5(AppUpdater.this.installedApkPath));
				SdkFacade.logTag("ssjjSdkLog", "begin: " + url);
				String result = MetaDataReader.request(AppUpdater.this.context, url, "GET",
						parameters, null);

				if (result != null) {
					SdkFacade.logTag("ssjjSdkLog", "result: " + result);
					// A response that lacks the text versionCode is treated as failure without
					// parsing.
					if (result.contains("versionCode")) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String version = jsonObject.getString("versionCode");
							String downloadUrl = jsonObject.getString("downloadUrl");
							String forceUpdate = jsonObject.getString("forceUpdate");
							String hasPatch = jsonObject.getString("hasPatch");
							String updateDesc = jsonObject.getString("updateDesc");
							params.putString("versionCode", version);
							params.putString("downloadUrl", downloadUrl);
							params.putString("forceUpdate", forceUpdate);
							params.putString("hasPatch", hasPatch);
							params.putString("updateDesc", updateDesc);
						} catch (JSONException e) {
							callback.onFailure();
							return;
						}
						callback.onSuccess(params);
					} else {
						callback.onFailure();
					}
				} else {
					callback.onFailure();
				}
			}
		}.start();
	}

	/**
	 * Not cancelable, so the user must pick a button; the negative one only closes the prompt.
	 */
	private void showOptionalUpdateDialog(final SdkCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("软件版本更新");
		builder.setMessage(this.optionalUpdateDesc);

		builder.setPositiveButton("", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Accepting leads to the storage check and download in showDownloadDialog.
				AppUpdater.this.showDownloadDialog(callback);
			}
		});
		builder.setNegativeButton("", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		this.promptDialog = builder.create();
		this.promptDialog.show();
	}

	/**
	 * Same layout as the optional prompt, but accepting leads to showForcedDownloadDialog.
	 */
	private void showForcedUpdateDialog(final SdkCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("软件版本更新");
		builder.setMessage(this.forcedUpdateDesc);

		builder.setPositiveButton("",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						AppUpdater.this.showForcedDownloadDialog(callback);
					}
				});
		builder.setNegativeButton("", 
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		this.promptDialog = builder.create();
		this.promptDialog.show();
	}

	private void showDownloadDialog(SdkCallback callback) {
		// The download only starts when external storage reports the mounted state; otherwise the
		// callback hears about it.
		String sdState = Environment.getExternalStorageState();
		SdkFacade.logTag("ssjjSdkLog", "sdState:" + sdState);
		if (!sdState.equals("mounted")) {
			Toast.makeText(this.context, "没有找到可用的存储卡", 0).show();
			callback.onStorageUnavailable();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setTitle("软件版本更新");

			this.progressBar = new ProgressBar(this.context, null,
					android.R.attr.progressBarStyleHorizontal);
			this.progressBar.setIndeterminate(false);
			builder.setView(this.progressBar);
			builder.setNegativeButton("",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							AppUpdater.this.downloadCancelled = true;
						}
					});
			builder.setCancelable(false);
			this.progressDialog = builder.create();
			this.progressDialog.show();
			// The callback is told before the thread starts, and progressBar is already assigned
			// for message 1.
			callback.onDownloadStart();
			startDownload();
		}
	}

	/**
	 * Differs from showDownloadDialog only in the cancel label and in calling
	 * onForceDownloadStart.
	 */
	private void showForcedDownloadDialog(SdkCallback callback) {
		String sdState = Environment.getExternalStorageState();
		SdkFacade.logTag("ssjjSdkLog", "sdState:" + sdState);
		if (!sdState.equals("mounted")) {
			Toast.makeText(this.context, "没有找到可用的存储卡", 0).show();
			callback.onStorageUnavailable();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			builder.setTitle("软件版本更新");

			this.progressBar = new ProgressBar(this.context, null,
					android.R.attr.progressBarStyleHorizontal);
			this.progressBar.setIndeterminate(false);
			builder.setView(this.progressBar);
			builder.setNegativeButton(this.cancelLabel,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							AppUpdater.this.downloadCancelled = true;
						}
					});
			builder.setCancelable(false);
			this.progressDialog = builder.create();
			this.progressDialog.show();
			callback.onForceDownloadStart();
			startDownload();
		}
	}

	/** Compares dotted versions part by part as numbers ("1.0.10" is above "1.0.9"). */
	private static int compareVersion(String a, String b) {
		// Missing parts count as 0, so "1.0" equals "1.0.0"; "1.0.10" against "1.0.9" stops at the
		// third part with 10 − 9 > 0 and returns 1.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = (i < x.length ? parsePart(x[i]) : 0) - (i < y.length ? parsePart(y[i]) : 0);
			if (d != 0) {
				return d < 0 ? -1 : 1;
			}
		}
		return 0;
	}

	private static long parsePart(String part) {
		// Keeps only the leading digits: "3beta" gives 3, while "rc1" gives 0 because everything
		// from the first non-digit is removed.
		String digits = part.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	/**
	 * Both methods are called on requestVersionInfo's worker thread.
	 */
	static abstract interface UpdateCallback {
		
		public abstract void onSuccess(Bundle paramBundle);
		
		public abstract void onFailure();
	}
}
