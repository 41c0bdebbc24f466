/*
 * Holds two permission-name string constants as static fields of the nested permission class.
 */
package com.renritix.onestore;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.xxyx4399kr.google.permission.C2D_MESSAGE";
        public static final String google = "getui.permission.GetuiService.com.xxyx4399kr.google";
    }
}
