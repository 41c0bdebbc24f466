/*
 * Translates text through a server endpoint and reports the outcome to a caller-supplied listener.
 * A caller uses the shared instance's translate, which rejects blank content and then builds a
 * signed parameter set. The signature combines the language pair, a content hash, the client id, a
 * timestamp and a decoded constant. The HTTP response is parsed as JSON, and both success and
 * failure go back through notifyResult or notifyError.
 */
package com.welvaren.kr.translate;

import app.helper.StringUtils;

import android.content.Context;
import android.os.Bundle;

import http.HttpClient;

import com.android.volley.VolleyError;
import com.welvaren.kr.R;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.entry.WelvarenParameters;
import com.welvaren.open.exception.WelvarenException;

import codec.StringDecoder;

import app.core.SdkConfig;
import app.core.MetaDataReader;

import sdk.api.SdkFacade;

import org.json.JSONObject;

public class TranslateCenter {
	/**
	 * Always returns the one instance built by the enum constructor, so every caller shares the
	 * same TranslateCenter.
	 */
	public static TranslateCenter getInstance() {
		return Singleton.INSTANCE.getInstance();
	}

	TranslateCenter() {
	}

	/**
	 * The JVM initialises INSTANCE exactly once, on first use of the enum, which makes the lazy
	 * construction thread-safe without locking.
	 */
	private static enum Singleton {
		INSTANCE;

		private TranslateCenter instance = null;

		private Singleton() {
			instance = new TranslateCenter();
		}

		public TranslateCenter getInstance() {
			return instance;
		}
	}

	/**
	 * Returns "ko" when the language code is blank and the bare language when the country is
	 * blank; for example "en" and "US" give "en-US".
	 */
	private String getDeviceLanguage(Context context) {
		String languageCode = SdkFacade.getLanguageCode(context);
		String countryCode = SdkFacade.getCountryCode(context);
		if (StringUtils.isBlank(languageCode)) {
			languageCode = "ko";
			return languageCode;
		}
		if (StringUtils.isBlank(countryCode)) {
			return languageCode;
		}
		SdkFacade.logTag("TranslateCenter", "获取设备语言：" + languageCode + "-"
				+ countryCode);
		return languageCode + "-" + countryCode;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param source
	 *            源翻译内容语言，默认为空
	 * @param target
	 *            目标翻译内容语言，默认"iOS/Android设备语言"
	 * @param content
	 *            翻译内容
	 */
	// 打包参数
	private WelvarenParameters buildParameters(Context context, String source,
			String target, String content) {
		String _msg = "";
		WelvarenParameters params = new WelvarenParameters();
		// The timestamp is captured once so that the sent parameter and the one inside the
		// signature are identical.
		final String _timestamp = String.valueOf(System.currentTimeMillis());
		// A blank source becomes an empty string, so neither the parameter nor the signature input
		// contains null.
		if (StringUtils.isBlank(source))
			source = "";
		if (StringUtils.isBlank(content)) {
			_msg = "翻译失败需要翻译得语言内容为：" + content;
			SdkFacade.logMessage("TranslateCenter", _msg);
			return null;
		}
		// Short-circuit evaluation calls getDeviceLanguage only when target is blank, and the
		// assignment replaces target with the device language before it is used below.
		if (StringUtils.isBlank(target)
				&& StringUtils.isBlank(target = getDeviceLanguage(context))) {
			_msg = "翻译失败，没有设置target语言 获取当前语言失败...";
			SdkFacade.logMessage("TranslateCenter", _msg);
			return null;
		}
		// The content hash is both sent as content_md5 and reused inside the signature input.
		String _content_md5 = MetaDataReader.hash(content);
		params.add("oauth_token", Welvaren.getAccessToken().getToken());
		params.add("source", source);
		params.add("target", target);
		params.add("content", content);
		params.add("content_md5", _content_md5);
		params.add("timestamp", _timestamp);
		params.add("client_id", SdkConfig.getInstance().getClientId());
		// 生成摘要1
		_msg = source + target + _content_md5
				+ SdkConfig.getInstance().getClientId() + _timestamp
				+ StringDecoder.decode("YTNmMTQwMDMxOTFiMDRmMzVhMmZjMTdkMjI2NTUxMzI=");
		// The signature is the hash of source, target, content hash, client id, timestamp and a
		// decoded constant concatenated in that order, so changing any piece or the order changes
		// the value.
		params.add("signature", MetaDataReader.hash(_msg));
		return params;
	}

	// api
	public void translate(final Context context, String content,
			WelvarenDialogListener callback) {
		// With source and target both empty, the source is sent blank and the target falls back to
		// the device language.
		this.translate(context, "", "", content, callback);
	}

	public void translate(final Context context, String source, String target,
			String content, final WelvarenDialogListener callback) {
		// Blank content is reported through the callback before any network request is made.
		if (StringUtils.isBlank(content)) {
			this.notifyError(context.getResources().getString(
					R.string.msg_translate_content_empty), callback);
			return;
		}
		String _url = WelvarenNetConfig.getInstance().getMobileUrl()
				+ "?ct=util&ac=googleTranslate";
		WelvarenParameters params = this.buildParameters(context, source, target,
				content);
		HttpClient.getInstance().request(context, _url, params,
				new HttpClient.ResponseListener() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jobj = new JSONObject(response);
							int _code = jobj.optInt("code");
							// A code of 0 means success, and the translated text is read from the
							// response's content field.
							if (_code == 0) {
								String _result = jobj.optString("content");
								SdkFacade.logTag("TranslateCenter", "翻译成功："
										+ _result);
								TranslateCenter.this.notifyResult(_result,
										callback);
							} else {
								SdkFacade.logMessage("TranslateCenter",
										"翻译失败，服务器返回code不为1：" + _code);
								TranslateCenter.this.notifyError(context
										.getResources().getString(
												R.string.msg_translate_fail)
										+ ", code = " + _code, callback);
							}
						} catch (Exception e) {
							// Malformed JSON or any other exception while handling the response is
							// reported as a general translation failure.
							SdkFacade.logMessage("TranslateCenter",
									"翻译失败，解析下发参数失败");
							TranslateCenter.this.notifyError(context
									.getResources().getString(
											R.string.msg_translate_fail),
									callback);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						SdkFacade.logMessage("TranslateCenter", "翻译失败，服务器请求失败："
								+ error.getMessage());
						TranslateCenter.this.notifyError(context.getResources()
								.getString(R.string.msg_translate_fail),
								callback);
					}
				});
	}

	/**
	 * All failures carry error code 20201, and a null callback silently discards them.
	 */
	private void notifyError(String msg, WelvarenDialogListener callback) {
		if (callback != null)
			callback.onWelvarenException(new WelvarenException(msg, 20201));
	}

	private void notifyResult(String result, WelvarenDialogListener callback) {
		if (callback != null) {
			// The translated text is delivered to the listener under the key "result".
			Bundle _result = new Bundle();
			_result.putString("result", result);
			callback.onComplete(_result);
		} else {
			SdkFacade.logMessage("TranslateCenter", "研发传入的翻译回调为空...");
		}
	}
}
