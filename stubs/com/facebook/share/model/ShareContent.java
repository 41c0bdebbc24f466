// Stand-in for the Facebook SDK's ShareContent: the base of what a ShareDialog shows. validate()
// names what makes the content unsharable, or returns null.
package com.facebook.share.model;

public abstract class ShareContent {
    public abstract String validate();
}
