/*
 * Wraps the synchronous BillingClient.queryPurchases as an Observable step; the answer is emitted
 * on the subscribing thread before call returns.
 */
package com.xd.intl.payment.wallet.flow;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.taptap.reactor.Observable;
import com.taptap.reactor.Subscriber;
import com.xd.intl.payment.exceptions.PayFlowException;

/**
 * Queries the purchases the user owns of one type; emits the PurchasesResult, or fails with a
 * PayFlowException.
 */
public class PayClientQueryPurchase<T> implements Observable.OnSubscribe<T> {
  private final BillingClient billingClient;
  private final String skuType;

  public PayClientQueryPurchase(BillingClient billingClient, String skuType) {
    this.billingClient = billingClient;
    this.skuType = skuType;
  }

  /**
   * T must be Purchase.PurchasesResult for the downstream cast to hold.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void call(Subscriber<? super T> subscriber) {
    Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
    // The OK result is emitted whole, so callers read both its BillingResult and its purchase
    // list.
    if (result.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK) {
      subscriber.onNext((T) result);
      subscriber.onCompleted();
    } else {
      // A non-OK code fails the stream instead.
      subscriber.onError(new PayFlowException(result.getBillingResult()));
    }
  }
}
