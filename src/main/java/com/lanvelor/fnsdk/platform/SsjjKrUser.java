package com.lanvelor.fnsdk.platform;

/**
 * The user signed in through the adapter: set on login and switch, cleared on exit.
 */
public class SsjjKrUser {
    public static String uid = "";
    public static String username = "";
}
