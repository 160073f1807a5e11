/*
 * Holds no state; its static init hands the activity straight to XDGPayment.init.
 */
package com.xd.intl.payment;

import android.app.Activity;

/**
 * The payment module's proxy named in IscConstants; XDGSDK.init calls init by reflection.
 */
public class IscXDPaymentService {

  public static void init(Activity activity) {
    XDGPayment.init(activity);
  }
}
