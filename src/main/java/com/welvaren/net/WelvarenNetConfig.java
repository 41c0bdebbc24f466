/*
 * Holds the base URLs for the API, CDN, mobile and base hosts, built from one domain name.
 * getInstance returns a single shared instance held by an enum constant. initUrls must run before
 * the getters, which return null until then. It takes the domain from CustomConfig when non-empty
 * and picks demo or production host prefixes depending on StateFlag.
 */
package com.welvaren.net;

import android.text.TextUtils;

import com.welvaren.kr.custom.CustomConfig;

import app.core.StateFlag;

import sdk.api.SdkFacade;

//域名控制
public class WelvarenNetConfig {

    /**
     * An enum constant is created once, on first use, by the JVM's class initialization, so
     * getInstance needs no locking.
     */
    private enum Singleton {
        INSTANCE;

        private WelvarenNetConfig welvarenNetConfig = new WelvarenNetConfig();

        public WelvarenNetConfig getWelvarenNetConfig() {
            return welvarenNetConfig;
        }
    }

    public static WelvarenNetConfig getInstance() {
        return Singleton.INSTANCE.getWelvarenNetConfig();
    }

    private String apiUrl;
    private String cdnUrl;
    private String mobileUrl;
    private String baseUrl;
    private String domain = "";

    private void loadCustomDomain() {
        if (!TextUtils.isEmpty(CustomConfig.getInstance().getDomainName())) {
            domain = CustomConfig.getInstance().getDomainName();
        }
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void initUrls() {
        loadCustomDomain();
        if (StateFlag.isEnabled()) {
            apiUrl = "https://apimobile-demo." + domain;
            cdnUrl = "http://dpdcs.demo." + domain + "/";
            mobileUrl = "http://m.demo." + domain + "/";
        } else {
            apiUrl = "https://apimobile." + domain;
            cdnUrl = "" + domain + "/";
            mobileUrl = "https://m." + domain + "/";
        }
        baseUrl =  SdkFacade.decrypt("") + domain + "/";
    }

}
