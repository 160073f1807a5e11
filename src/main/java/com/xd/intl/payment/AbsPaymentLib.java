/*
 * Declares the payment operations, each answering through an XDGPaymentCallback. getInstance hands
 * out the single XDPaymentCore, which Java reaches through Companion because the Kotlin
 * getInstance is not static. init must come first, or the Google Play calls answer with NOT_READY.
 */
package com.xd.intl.payment;

import android.app.Activity;

import com.xd.intl.payment.api.PayDetailsParams;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.entities.GoogleProductDetails;
import com.xd.intl.payment.entities.ProductSkuInfo;

import java.util.List;

/**
 * What XDGPayment hands each call to. Package-private, like AbsAccountLib; getInstance gives the
 * one XDPaymentCore.
 */
abstract class AbsPaymentLib {

  public abstract void init(Activity activity);

  /**
   * Buys productId on Google Play. orderId is the game's order, and it is recorded with the
   * purchase.
   */
  public abstract void payWithProduct(String orderId, String productId, String roleId, String serverId,
                                      String extra, XDGPaymentCallback<Object> paymentCallback);

  public abstract void payWithWeb(String orderId, String productId, String productName, double payAmount,
                                  String roleId, String serverId, String extras,
                                  XDGPaymentCallback<Object> paymentCallback);

  /**
   * Both queries take the same ids and differ only in the type of result.
   */
  public abstract void queryWithProductIds(List<String> productIds,
                                           XDGPaymentCallback<List<GoogleProductDetails>> paymentCallback);

  public abstract void queryProductList(List<String> productIds,
                                        XDGPaymentCallback<List<ProductSkuInfo>> paymentCallback);

  /**
   * Same as the payType overload with payType set to null.
   */
  public abstract void pay(PayDetailsParams params, XDGPaymentCallback<Object> paymentCallback);

  public abstract void pay(String payType, PayDetailsParams params, XDGPaymentCallback<Object> paymentCallback);

  /**
   * Shows the refunds, if there are any, before answering.
   */
  public abstract void checkRefundStatusWithUI(XDGPaymentCallback<Object> callback);

  public abstract void checkRefundStatus(XDGPaymentCallback<Object> callback);

  public static AbsPaymentLib getInstance() {
    return XDPaymentCore.Companion.getInstance();
  }
}
