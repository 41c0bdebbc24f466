// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// what to share; shareType is "link", "image", "text" or "imageWithText".
package com.lanvelor.fnsdk.core.share;

public class FNShareItem {
    public String shareType;
    public String title;
    public String desc;
    public String link;
    public String imagePath;
}
