package com.lanvelor.fnsdk.platform;

/**
 * FN platform ids shared with the login ext JSON (fnpid, fngid). FNAdapterKorea's constructor
 * copies them from FNConfigKorea.
 */
public class FNConfig {
    public static String fn_gameId = "";
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
}
