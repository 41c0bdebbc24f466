/*
 * Process-wide holder for two settings: the domain name and whether the Apple option is enabled.
 * It is built lazily through an enum singleton. init parses the config map and reads the Apple
 * flag from metadata, while updateConfig re-parses only the domain.
 */
package com.welvaren.kr.custom;

import android.content.Context;
import android.text.TextUtils;

import app.core.MetaDataReader;

import java.util.HashMap;

public class CustomConfig {
    private String domainName = null;   // 域名名称

    private boolean appleEnabled = true;

    private enum Singleton {
        INSTANCE;

        private CustomConfig customConfig;

        Singleton() {
            customConfig = new CustomConfig();
        }

        public CustomConfig getInstance() {
            return customConfig;
        }
    }

    public static CustomConfig getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * Returns "" when the key is absent or its value is not a String.
     */
    private String getString(HashMap configMap, String key) {
        if (configMap.get(key) instanceof String) {
            return (String) configMap.get(key);
        }
        return "";
    }

    public void init(Context context, HashMap configMap) {
        parseDomain(configMap);
        // Read from metadata under this key through MetaDataReader, defaulting to true;
        // updateConfig never changes it.
        appleEnabled = MetaDataReader.getMetaDataBoolean(context, "com.welvaren.apple.enable", true);
    }

    public void updateConfig(HashMap configMap) {
        parseDomain(configMap);
    }

    /**
     * A missing key keeps the earlier domain, and a non-string or empty value becomes "". Either
     * way, an empty result falls back to the built-in default, so getDomainName returns non-null
     * once init or updateConfig has run.
     */
    private void parseDomain(HashMap configMap) {
        if (configMap.containsKey("domainName")) {
            domainName = getString(configMap, "domainName");
        }
        if (TextUtils.isEmpty(domainName)) {
            domainName = "kr-sdk.example";
        }
    }

    public String getDomainName() {
        return domainName;
    }

    public boolean isAppleEnabled() {
        return appleEnabled;
    }
}
