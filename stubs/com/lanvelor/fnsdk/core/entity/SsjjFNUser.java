// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// a signed-in user as the adapter reports it.
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
    public String uid;
    public String name;
    public String ext;
}
