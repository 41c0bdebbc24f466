package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvaren.open.entry.WelvarenParameters;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import app.common.legacy.DrawableLoader;

/**
 * Static helpers of the SDK core: manifest meta-data, the blocking HTTP call, query strings,
 * MD5, token and device facts, and drawables by file name.
 */
public abstract class MetaDataReader {
    private static final String TAG = "MetaDataReader";
    /** Headers sent with every request(). */
    private static final Map<String, String> headers = new LinkedHashMap<String, String>();
    private static InitCallback initCallback;

    public static void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    // ---- manifest meta-data ----

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The meta-data value as text (numbers too), or null when the key is absent.
     */
    public static String readMetaData(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getMetaDataBoolean(Context context, String key, boolean defaultValue) {
        String value = readMetaData(context, key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * The "com.welvaren.mediaId" meta-data, "" when absent; the manifest keeps it as "media_<id>".
     */
    public static String getMediaId(Context context) {
        String mediaId = readMetaData(context, "com.welvaren.mediaId");
        return mediaId == null ? "" : mediaId;
    }

    // ---- HTTP ----

    public static void addHeader(String name, String value) {
        synchronized (headers) {
            headers.put(name, value);
        }
    }

    /**
     * Blocking call; run it off the UI thread. GET sends the parameters in the query string, other
     * methods as a form body. Returns the body of a 2xx answer, else null.
     */
    public static String request(Context context, String url, String method, WelvarenParameters params,
                                 Map<String, String> extraHeaders) {
        HttpURLConnection conn = null;
        try {
            String query = params == null ? "" : encodeUrl(params);
            boolean isGet = "GET".equalsIgnoreCase(method);
            if (isGet && query.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.toUpperCase());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            Map<String, String> all;
            synchronized (headers) {
                all = new LinkedHashMap<String, String>(headers);
            }
            if (extraHeaders != null) {
                all.putAll(extraHeaders);
            }
            for (Map.Entry<String, String> header : all.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!isGet) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "HTTP " + code + " for " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "request failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // ---- query strings ----

    /**
     * "k1=v1&k2=v2" in the parameters' order, UTF-8 URL-encoded; no leading "?".
     */
    public static String encodeUrl(WelvarenParameters params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < params.size(); i++) {
                String value = params.getValue(i);
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * The query and the #fragment parameters of a URL, decoded; a fragment value wins.
     */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        int question = base.indexOf('?');
        if (question >= 0) {
            decodeQuery(base.substring(question + 1), values);
        }
        if (hash >= 0) {
            decodeQuery(url.substring(hash + 1), values);
        }
        return values;
    }

    private static void decodeQuery(String query, Bundle values) {
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                values.putString(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                Log.w(TAG, "bad query part: " + pair);
            }
        }
    }

    /**
     * Each member of the object as a String entry; null for a null object.
     */
    public static Bundle parseBundle(JSONObject json) {
        if (json == null) {
            return null;
        }
        Bundle values = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.putString(key, json.isNull(key) ? null : json.optString(key));
        }
        return values;
    }

    // ---- MD5 ----

    /**
     * MD5 of the UTF-8 text as lowercase hex.
     */
    public static String hash(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the file's bytes as lowercase hex, "" when it can't be read.
     */
    public static String getFileMd5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(new File(path));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Request sign: MD5 of client id + timestamp + app key.
     */
    public static String computeSign(String timestamp) {
        SdkConfig config = SdkConfig.getInstance();
        return hash(config.getClientId() + timestamp + config.getAppKey());
    }

    // ---- token ----

    /**
     * A token is valid when it holds text and its expiry time, if set, has not passed.
     */
    public static boolean isTokenValid(TokenInfo token) {
        return token != null && token.getToken() != null && token.getToken().length() > 0
                && (token.getExpiresAt() == 0 || System.currentTimeMillis() < token.getExpiresAt());
    }

    // ---- network and device ----

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", ... for the active network; "" when there is none.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A stable device key made from the Android id and the model.
     */
    public static String getDeviceKey(Context context) {
        return UUID.nameUUIDFromBytes((getAndroidId(context) + "_" + Build.MODEL).getBytes()).toString();
    }

    public static int getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The device id sent as "did": the unique id itself (KrDataCenter's did), "" without one.
     */
    public static String getDid(String uniqueId) {
        return uniqueId == null ? "" : uniqueId;
    }

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // ---- drawables ----

    /**
     * The named image from assets, else the drawable resource of that name without its extension.
     */
    public static Drawable getDrawable(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                Drawable drawable = Drawable.createFromStream(in, fileName);
                if (drawable != null) {
                    return drawable;
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // not in assets: try the resources
        }
        return DrawableLoader.loadDrawable(context, fileName);
    }
}
