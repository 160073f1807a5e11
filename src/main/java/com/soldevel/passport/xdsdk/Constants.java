/*
 * Key names under which passport values are kept in SP; XDWayLoginActivity reads TERMS_AGREE to
 * decide whether to show the terms.
 */
package com.soldevel.passport.xdsdk;

/**
 * Keys of the values kept in SP.
 */
public class Constants {
    public static final String TERMS_AGREE = "terms_agree";
    public static final String LANGUAGE = "language";
    public static final String APPID = "appid";
    public static final String FUID = "fuid";
    public static final String DEVICEID = "device_id";
}
