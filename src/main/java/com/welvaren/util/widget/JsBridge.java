/*
 * Connects Java objects to page JavaScript through prompt() instead of the platform bridge.
 * buildInjectionScript writes a JS stub object for each registered name, whose methods send
 * prompt('ED_WEBVIEW:' + JSON of object name, method name and arguments). On the Java side,
 * dispatch parses that message and resolves each argument to a class. It then hands the call to a
 * Callback, which finds and invokes the method and returns the result to the page.
 */
package com.welvaren.util.widget;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;

import ui.dialog3.SdkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 往网页中注入对象，通过 prompt 协议调用 Java 接口
 */
public abstract class JsBridge {

	/**
	 * 获取对应对象调用的类型
	 * 
	 * @param obj
	 *            指定的对象
	 * @return 该对象调用的具体类型
	 */
	private static Class resolveValueType(Object obj) {
		// Objects come from org.json, where a JSON null arrives as JSONObject.NULL rather than
		// null, so obj is not null when called from dispatch.
		Class type = obj.getClass();
		if (type == Integer.class) {
			return Integer.class;
		} else if (type == Boolean.class) {
			return Boolean.class;
		} else if (type == Double.class) {
			return Double.class;
		} else if (type == Long.class) {
			return Long.class;
		} else {
			return String.class;
		}
	}

	/**
	 * 组装给定对象中方法的脚本内容
	 * 
	 * @param objName
	 *            对象名
	 * @param obj
	 *            调用的对象
	 * @return 调用方法对应 JS 的字符串
	 */
	private static String buildMethodScript(String objName, Object obj) {
		StringBuilder builder = new StringBuilder();

		// The typeof guard defines window.objName only once per page. Later injections into the
		// same page leave an existing object, with its old methods, unchanged.
		builder.append("if(typeof(window.");
		builder.append(objName);
		builder.append(")=='undefined'){");

		builder.append("window.");
		builder.append(objName);
		builder.append("={");

		// Uses only the class's own declared methods, not inherited ones, and exposes only those
		// that are public and carry @JavascriptInterface.
		Method[] methods = obj.getClass().getDeclaredMethods();
		for (Method method : methods) {
			int modifiers = method.getModifiers();
			if (!Modifier.isPublic(modifiers)) {
				continue;
			}
			if (!method.isAnnotationPresent(JavascriptInterface.class)) {
				continue;
			}
			String name = method.getName();
			builder.append(name);
			builder.append(":function(");

			StringBuilder args = new StringBuilder();
			Class[] classes = method.getParameterTypes();
			int count = classes.length;
			// Names the JS parameters positionally; three Java parameters give "arg0,arg1,arg2"
			// and zero parameters give an empty list.
			if (count > 0) {
				count--;
				for (int i = 0; i < count; i++) {
					args.append("arg");
					args.append(i);
					args.append(",");
				}
				args.append("arg");
				args.append(count);
			}
			builder.append(args.toString());
			builder.append("){");

			Class retType = method.getReturnType();
			// Only non-void methods return the prompt's value to the caller, and that value is
			// always the string the Java side passed to confirm.
			if (retType != Void.TYPE) {
				builder.append("return ");
			}

			// For objName "app" and a String show(String, Integer), this loop writes
			// show:function(arg0,arg1){return
			// prompt('ED_WEBVIEW:'+JSON.stringify({obj:'app',func:'show',args:[arg0,arg1]}));},
			builder.append("prompt(");
			builder.append("'");
			builder.append("ED_WEBVIEW");
			builder.append(":'+");

			builder.append("JSON.stringify({");
			builder.append("obj");
			builder.append(":");
			builder.append("'");
			builder.append(objName);
			builder.append("',");

			builder.append("func");
			builder.append(":");
			builder.append("'");
			builder.append(name);
			builder.append("',");

			builder.append("args");
			builder.append(":");
			builder.append("[");
			String strParams = args.toString();
			if (!TextUtils.isEmpty(strParams)) {
				builder.append(args.toString());
			}
			builder.append("]})");
			builder.append(");");

			builder.append("}, ");
		}

		// Each method ends with "}, " so the literal keeps a trailing comma, which JavaScript
		// object literals accept.
		builder.append("};");
		builder.append("}");

		return builder.toString();
	}

	/**
	 * 组装给定的对象集的脚本内容
	 * 
	 * @param jsInterfaces
	 *            需要调用的对象集
	 * @return 调用的对象相关的 JS 脚本
	 */
	public static String buildInjectionScript(Map jsInterfaces) {
		SdkUtil.checkNotNull(jsInterfaces);
		// An empty map yields null; KrWebView's loadJavascript skips null scripts, so nothing is
		// loaded.
		if (jsInterfaces.size() == 0) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		// The javascript: scheme lets the caller run the whole script through loadUrl as one
		// self-invoking function.
		builder.append("javascript:(function javaInterface(){");

		Set<Map.Entry<String, Object>> entries = jsInterfaces.entrySet();
		for (Map.Entry<String, Object> entry : entries) {
			String objName = entry.getKey();
			Object object = entry.getValue();
			// Entries with a null name or object are skipped silently rather than producing a
			// broken stub.
			if (objName != null && object != null) {
				builder.append(buildMethodScript(objName, object));
			}
		}

		builder.append("})()");

		return builder.toString();
	}

	/**
	 * 调度对象，分配对象的接口调用
	 * 
	 * @param value
	 *            prompt 传入的协议内容
	 * @param callback
	 *            该对象的回调处理
	 * @return true 映射成功，false 映射失败
	 */
	public static boolean dispatch(String value, Callback callback) {
		String throwable = null;

		// The prefix check ignores case. The substring then removes the 11 characters of
		// "ED_WEBVIEW:", which the generated stubs always write in upper case.
		if (!TextUtils.isEmpty(value) && value.toUpperCase().startsWith(
			"ED_WEBVIEW")) {

			value = value.substring(("ED_WEBVIEW" + ":").length());
			try {
				JSONObject jo = new JSONObject(value);
				String obj = jo.getString("obj");
				String func = jo.getString("func");
				JSONArray jsonArray = jo.getJSONArray("args");
				// Stay null when the call has no arguments, which reflection treats as an empty
				// parameter list.
				Class[] paramTypes = null;
				Object[] args = null;
				if (jsonArray != null && jsonArray.length() > 0) {
					int count = jsonArray.length();
					paramTypes = new Class[count];
					args = new Object[count];
					for (int i = 0; i < count; i++) {
						args[i] = jsonArray.get(i);
						// Object arguments are passed to Java as their JSON text, so the Java
						// method takes a String for them.
						if (args[i] instanceof JSONObject) {
							// 直接转化为 String
							args[i] = args[i].toString();
						}
						Class argsClass = resolveValueType(args[i]);
						paramTypes[i] = argsClass;
					}
				}
				// A false result from invoke is returned as is and does not trigger onError; only
				// parse failures and unknown prefixes do.
				return callback.invoke(obj, func, paramTypes, args);
			} catch (Exception e) {
				e.printStackTrace();
				// Covers invalid JSON and missing obj, func or args keys, since getString and
				// getJSONArray throw JSONException for those.
				throwable = e.getMessage();
			}
		} else {
			// 协议不支持
			throwable = "The protocol is not support!";
		}

		callback.onError(throwable);

		return false;
	}

	/**
	 * 给 Java 对象使用的回调接口，只进行相应的方法回调
	 * 
	 */
	public interface Callback {
		/**
		 * Receives the exception message, or the protocol message when the prefix is wrong; the
		 * message may be null.
		 */
		public void onError(String error);

		/**
		 * Must find and run the method and report whether the call was handled; paramTypes and
		 * args are null for a call with no arguments.
		 */
		public boolean invoke(String obj, String func, Class[] paramTypes, Object[] args);
	}

}
