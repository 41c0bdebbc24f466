/*
 * Wraps URL percent-encoding, with blank input becoming "", and builds a query string from a map.
 */
package url;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import sdk.api.SdkFacade;

public abstract class UrlCodec {
    public static String decode(String input) {
        if (SdkFacade.isBlankText(input)) {
            return "";
        }
        try {
            return URLDecoder.decode(input, "UTF-8");
        } catch (Exception e) {
            // A malformed escape such as a lone % makes URLDecoder throw, and the raw input is
            // returned instead.
            return input;
        }
    }

    public static String encode(String input) {
        // The one-argument URLEncoder.encode uses the platform default charset, not the UTF-8 that
        // decode names.
        return URLEncoder.encode(SdkFacade.isBlankText(input) ? "" : input);
    }

    public static String buildQuery(Map<?, ?> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        boolean first = true;
        for (Object keyObj : params.keySet()) {
            if (first) {
                first = false;
            } else {
                query.append("&");
            }
            String key = String.valueOf(keyObj);
            // Pairs follow the map's iteration order, and a null key or value becomes the text
            // "null".
            query.append(encode(key) + "=" + encode(String.valueOf(params.get(keyObj))));

        }

        return query.toString();

    }
}
