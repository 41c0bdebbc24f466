// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// error reported by a platform service (the order service).
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {
    public SsjjFNException(String message) {
        super(message);
    }
}
