/*
 * Data holder for one purchase request: the game fills it through setters and passes it to
 * Welvaren.purchase, which forwards it unchanged to WelvarenFuncManager. The constructor gives
 * most string fields an empty default. productName, the purchase callback and the pay type start
 * as null, so code reading them must handle null until their setters run.
 */
package com.welvaren.open.entry;

import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjPurchaseCallBack;

/**
 * 计费接口封装
 * 
 */
public class SsjjProduct {


    /**
     * 商城 Appkey
     */
	private String marketAppID;
    /**
     * 商品在商城上的itemId
     */
	private String marketItemID;
    /**
     * 后台计费的itemId
     */
	private String adminItemID;
    /**
     * 服务器ID
     */
	private String serverID;
	private String callbackInfo;
    /**
     * 角色Id
     */
	private String roleId;
    /**
     * 角色等级
     */
	private String roleLevel;
    /**
     * 价格
     */
	private String price;
	private String targetUserId;
    /**
     * 商品名称
     */
	private String productName;
    /**
     * 是否赠送
     */
	private boolean isGift;
	/**
	 * Write-only in this class: setExtraMsg stores it and toString is its only reader.
	 */
	private String extraMsg;

	private SsjjPurchaseCallBack mPurchaseCallBack;

	/**
	 * Defaults to true both here and again in the constructor, so a new product uses this path
	 * unless setUseNewWay(false) is called.
	 */
	private boolean isUseNewWay = true;
    /**
     * One Store 公钥
     */
	private String oneStorePublicKey;
    /**
     * Google 公钥
     */
	private String googlePublicKey;


	/**
	 * 支付类型
	 */
	private Welvaren.payType payType;
	private String currencyCode;

	
	public SsjjProduct() {
		this.marketItemID = "";
		this.marketAppID = "";
		this.adminItemID = "";
		this.serverID = "";
		this.roleId = "";
		this.roleLevel = "";
		// Price is kept as a string and starts as "0" rather than empty, so a product never given
		// a price still reads as a zero amount.
		this.price = "0";
		this.targetUserId = "";
		this.isGift = false;
		this.extraMsg = "";
		this.isUseNewWay = true;
		this.oneStorePublicKey = "";
		this.googlePublicKey = "";
		// No store is chosen by default, so getPayType returns null until setPayType is called.
		this.payType = null;
		this.currencyCode = "";
        // callbackInfo starts empty like the other strings and is returned unchanged by
        // getCallbackInfo.
        callbackInfo = "";
	}

    public String getMarketAppID() {
        return marketAppID;
    }

    public void setMarketAppID(String marketAppID) {
        this.marketAppID = marketAppID;
    }

    public String getMarketItemID() {
        return marketItemID;
    }

    public void setMarketItemID(String marketItemID) {
        this.marketItemID = marketItemID;
    }

    public String getAdminItemID() {
        return adminItemID;
    }

    public void setAdminItemID(String adminItemID) {
        this.adminItemID = adminItemID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public boolean isGift() {
        return isGift;
    }

    public void setGift(boolean gift) {
        isGift = gift;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public com.welvaren.open.callback.SsjjPurchaseCallBack getPurchaseCallBack() {
        return mPurchaseCallBack;
    }

    public void setPurchaseCallBack(com.welvaren.open.callback.SsjjPurchaseCallBack purchaseCallBack) {
        mPurchaseCallBack = purchaseCallBack;
    }

    /**
     * Only toString reads the stored value, so setting it has no other effect inside this class.
     */
    @Deprecated
	public void setExtraMsg(String extraMsg) {
		this.extraMsg = extraMsg;
	}

    /**
     * 获取透传字段
     * @return
     */
    public String getCallbackInfo(){
        return callbackInfo;
    }

    /**
     * 设置透传字段
     * @param callback
     */
    public void setCallbackInfo(String callback){
        this.callbackInfo = callback;
    }

	public boolean isUseNewWay() {
		return isUseNewWay;
	}

	public void setUseNewWay(boolean useNewWay) {
		isUseNewWay = useNewWay;
	}

	public String getOneStorePublicKey() {
		return oneStorePublicKey;
	}

	public void setOneStorePublicKey(String oneStorePublicKey) {
		this.oneStorePublicKey = oneStorePublicKey;
	}

	public String getGooglePublicKey() {
		return googlePublicKey;
	}

	public void setGooglePublicKey(String googlePublicKey) {
		this.googlePublicKey = googlePublicKey;
	}

	public Welvaren.payType getPayType() {
		return payType;
	}

	public void setPayType(Welvaren.payType payType) {
		this.payType = payType;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode){
		this.currencyCode = currencyCode;
	}

	@Override
	public String toString() {
		// Prints the two public keys and the callback's own toString, but leaves out productName,
		// callbackInfo, payType and currencyCode.
		return "SsjjProduct{" +
				"marketAppID='" + marketAppID + '\'' +
				", marketItemID='" + marketItemID + '\'' +
				", adminItemID='" + adminItemID + '\'' +
				", serverID='" + serverID + '\'' +
				", roleId='" + roleId + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", price=" + price +
				", targetUserId='" + targetUserId + '\'' +
				", isGift=" + isGift +
				", extraMsg='" + extraMsg + '\'' +
				", mPurchaseCallBack=" + mPurchaseCallBack +
				", isUseNewWay=" + isUseNewWay +
				", oneStorePublicKey='" + oneStorePublicKey + '\'' +
				", googlePublicKey='" + googlePublicKey + '\'' +
				'}';
	}
}
