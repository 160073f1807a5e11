/*
 * Static init(Activity) that passes the activity to AbsAccountLib.getInstance().init.
 */
package com.xd.intl.account;

import android.app.Activity;

/**
 * The account module's proxy, named in IscConstants; XDGSDK.init calls init by reflection.
 */
public class IscXDAccountService {

  public static void init(Activity activity) {
    AbsAccountLib.getInstance().init(activity);
  }
}
