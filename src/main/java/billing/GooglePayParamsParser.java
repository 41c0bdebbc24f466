package billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.welvaren.open.entry.WelvarenParameters;

import app.product.GoogleProduct;
import cipher.StringCipher;
import payment.storage.PaymentOrderDatabase;
import sdk.api.SdkFacade;

public abstract class GooglePayParamsParser {

    private static String parseLog = "";

    /**
     * Returns 0 when a cached order exists and 2 otherwise. With a cache hit, fillFromPurchase
     * then adds the same keys again; which value wins depends on WelvarenParameters.add.
     */
    public static int parseOrder(Context context, Purchase purchase, String orderId, WelvarenParameters statusParams, String defUid, String defServerId, String defToken) {//存在本地缓存记录时返回0，否则返回2
        parseLog = "";
        GoogleProduct productItem = PaymentOrderDatabase.getInstance(context).findOrder(orderId);
        if (productItem != null) {
            SdkFacade.logTag("GooglePayParamsParser", "存在本地缓存，解析本地数据");
            fillFromCache(productItem, statusParams);
        }
        if (productItem != null) {
            parseLog += "1";
            // The cached signature is the default uid, matching the "uid" fillFromCache adds, and
            // these cached defaults apply even when fillFromCache rejected the record.
            fillFromPurchase(context, purchase, statusParams, productItem.getSignature(), productItem.getServerId(), productItem.getToken());
            return 0;
        } else {
            parseLog += "2";
            fillFromPurchase(context, purchase, statusParams, defUid, defServerId, defToken);
            return 2;
        }
    }

    /**
     * The key comes from the record's purchase key and must pass StringCipher.verify against the
     * record; on failure nothing is added, leaving every value to fillFromPurchase. The same key
     * encrypts the callback info below.
     */
    private static void fillFromCache(GoogleProduct productItem, WelvarenParameters statusParams) {
        String key = StringCipher.encode(productItem.getPurchaseKey());
        boolean signOK = StringCipher.verify(key, productItem);
        if (!signOK) {
            SdkFacade.logMessage("GooglePayParamsParser", "本地数据库参数校验失败！productId：" + productItem.getProductId());
            return;
        }

        statusParams.add("uid", productItem.getSignature());
        statusParams.add("role_id", productItem.getRoleId());
        statusParams.add("roleLevel", productItem.getRoleLevel());
        statusParams.add("server_id", productItem.getServerId());
        statusParams.add("serverId", productItem.getServerId());

        String callbackInfo = SdkFacade.encryptWithKey(productItem.getCallback(), key);
        statusParams.add("callback_info", callbackInfo);
        statusParams.add("oauth_token", productItem.getToken());
    }

    /**
     * 从Purchase中解析参数
     * @param context              ctx
     * @param purchase             purchase
     * @param statusParams         支付上报参数
     * @param defUid               默认uid
     * @param defServerId          默认serverId
     * @param defToken             默认token
     */
    private static void fillFromPurchase(Context context, Purchase purchase, WelvarenParameters statusParams, String defUid, String defServerId, String defToken) {
        // A purchase without account identifiers goes straight to the defaults at the end.
        if (purchase.getAccountIdentifiers() != null) {
            parseLog += "1";
            String accountId = null;
            if (purchase.getAccountIdentifiers().getObfuscatedAccountId() != null) {
                // Only the account id is decrypted; the profile id is used as it comes.
                accountId = SdkFacade.decrypt(purchase.getAccountIdentifiers().getObfuscatedAccountId());
            }
            String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            if (SdkFacade.isBlankText(accountId) && SdkFacade.isBlankText(profileId)) {
                // 两者均为空时，使用方法末尾的默认参数

            } else {
                parseLog += "1";
                SdkFacade.logTag("GooglePayParamsParser", "Purchase obfuscatedAccountId() = " + accountId);
                SdkFacade.logTag("GooglePayParamsParser", "Purchase ObfuscatedProfileId() = " + profileId);
                if (!SdkFacade.isBlankText(accountId)) {
                    parseLog += "3";
                    // Segments are split on "__" and the last character of each tags the next:
                    // "xu__123s__9" gives "xu", "123s", "9", so "u" marks "123" as uid (its
                    // trailing "s" dropped) and "s" marks "9" as server id. A non-blank id without
                    // "__" adds no uid or server id, and the defaults are not used for them
                    // either.
                    if (accountId.contains("__")) {
                        parseLog += "1";

                        String[] strings = accountId.split("__");
                        int i = strings.length - 1;
                        if (i >= 1) {
                            if (strings[0].endsWith("u")) {
                                parseLog += "1";
                                statusParams.add("uid", strings[1].substring(0, strings[1].length() - 1));
                                SdkFacade.logTag("GooglePayParamsParser", "uid = " + strings[1].substring(0, strings[1].length() - 1));

                            } else {
                                parseLog += "2";
                            }
                        }

                        if (i >= 2) {
                            if (strings[1].endsWith("s")) {
                                parseLog += "1";
                                statusParams.add("server_id", strings[2]);
                                statusParams.add("serverId", strings[2]);
                                SdkFacade.logTag("GooglePayParamsParser", "server_id = " + strings[2]);

                            } else {
                                parseLog += "2";
                            }
                        }

                    } else {
                        parseLog += "2";
                    }

                } else {
                    // A blank account id beside a non-blank profile id takes the default uid and
                    // server id.
                    parseLog += "4";
                    statusParams.add("uid", defUid);
                    statusParams.add("server_id", defServerId);
                    statusParams.add("serverId", defServerId);
                }


                if (!SdkFacade.isBlankText(profileId)) {
                    parseLog += "3";

                    // Same tagging as the account id: "xc__abct__tok" gives callback_info "abc"
                    // (tag "c", trailing "t" dropped) and oauth_token "tok" (tag "t").
                    if (profileId.contains("__")) {
                        parseLog += "2";

                        String[] strings = profileId.split("__");
                        int i = strings.length - 1;
                        if (i >= 1) {
                            parseLog += "1";
                            if (strings[0].endsWith("c")) {
                                parseLog += "1";
                                statusParams.add("callback_info", strings[1].substring(0, strings[1].length() - 1));
                                SdkFacade.logTag("GooglePayParamsParser", "callback_info = " + strings[1].substring(0, strings[1].length() - 1));
                            } else {
                                parseLog += "2";
                            }

                        } else {
                            parseLog += "2";
                        }

                        if (i >= 2) {
                            parseLog += "1";
                            if (strings[1].endsWith("t")) {
                                parseLog += "1";
                                statusParams.add("oauth_token", strings[2]);
                                SdkFacade.logTag("GooglePayParamsParser", "oauth_token = ***");
                            } else {
                                parseLog += "2";
                            }

                        } else {
                            parseLog += "2";
                        }
                    } else {
                        parseLog += "1";
                        // Without "__" the first 32 characters are the token and the rest is
                        // callback info, so a 40-character id yields an 8-character callback_info.
                        // A shorter id is taken whole as the token and the method returns early
                        // with no callback_info.
                        if (profileId.length() < 32) {
                            parseLog += "2";
                            SdkFacade.logMessage("GooglePayParamsParser", "obfuscatedProfileId解析异常，值为：" + profileId);
                            statusParams.add("oauth_token", profileId);
                            statusParams.add("parseStatus", parseLog);

                            return;
                        }
                        parseLog += "1";
                        String token = profileId.substring(0, 32);
                        String callbackInfo = profileId.substring(32);
                        statusParams.add("oauth_token", token);
                        statusParams.add("callback_info", callbackInfo);
                        SdkFacade.logTag("GooglePayParamsParser", "callback_info = " + callbackInfo);
                        SdkFacade.logTag("GooglePayParamsParser", "oauth_token = ***");


                    }

                    statusParams.add("parseStatus", parseLog);
                } else {
                    parseLog += "4";
                    statusParams.add("oauth_token", defToken);
                    statusParams.add("parseStatus", parseLog);
                }
                // Returning here keeps the default block below from also adding its values.
                return;
            }
        }

        // Reached when there are no account identifiers or both ids are blank; all four values
        // then come from the defaults.
        parseLog += "2";
        statusParams.add("uid", defUid);
        statusParams.add("server_id", defServerId);
        statusParams.add("serverId", defServerId);
        statusParams.add("oauth_token", defToken);
        statusParams.add("parseStatus", parseLog);
    }
}
