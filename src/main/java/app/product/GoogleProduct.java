/*
 * Plain holder for the order data needed to create a Google order: product, server, user and role
 * details plus the purchase token, time, key and signature. Its toString prints every field.
 */
package app.product;

/**
 * Description: 创建谷歌订单需要的商品信息
 */

public class GoogleProduct {
    /**
     * Leaves every field null; purchaseTime, purchaseKey and signature then stay null because they
     * have no setters.
     */
    public GoogleProduct() {
    }

    /**
     * The only way to set purchaseTime, purchaseKey and signature; all eleven values are stored as
     * given, with no checks for null or format.
     */
    public GoogleProduct(String productId, String serverId, String userId, String roleId, String roleLevel, String token, String did, String callback, String purchaseTime, String purchaseKey, String signature) {
        this.productId = productId;
        this.serverId = serverId;
        this.userId = userId;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.token = token;
        this.did = did;
        this.callback = callback;
        this.purchaseTime = purchaseTime;
        this.purchaseKey = purchaseKey;
        this.signature = signature;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Read-only from outside, so it can be set only through the full constructor.
     */
    public String getPurchaseKey() {
        return purchaseKey;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * All values are strings, including purchaseTime and roleLevel, so callers must turn numbers
     * into text themselves.
     */
    private String productId;
    private String purchaseTime;
    private String roleId;
    private String token;
    private String signature;
    private String purchaseKey;
    private String serverId;
    private String roleLevel;
    private String userId;
    private String did;
    private String callback;

    /**
     * Fields appear in constructor order, each wrapped in single quotes, and a null field prints
     * as 'null'. Example: a product with only productId p1 set gives productId='p1' followed by
     * serverId='null' and so on for the rest.
     */
    @Override
    public String toString() {
        return "GoogleProduct{" +
                " productId='" + productId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", token='" + token + '\'' +
                ", did='" + did + '\'' +
                ", callback='" + callback + '\'' +
                ", purchaseTime='" + purchaseTime + '\'' +
                ", purchaseKey='" + purchaseKey + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
