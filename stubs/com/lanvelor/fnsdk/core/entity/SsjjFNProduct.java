// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// a purchase request from the game.
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
    public String uid;
    public String serverId;
    public String price;
    public String callbackInfo;
    public String productId;
    public String productName;
    public String roleId;
    public String level;
}
