/*
 * Wraps BillingClient.querySkuDetailsAsync as an Observable step that subscribing starts and the
 * listener ends with one wrapper or an error.
 */
package com.xd.intl.payment.wallet.flow;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.taptap.reactor.Observable;
import com.taptap.reactor.Subscriber;
import com.xd.intl.payment.entities.SkusWrapper;
import com.xd.intl.payment.exceptions.PayFlowException;

import java.util.List;

/**
 * Queries product details; emits them in a SkusWrapper, or fails with a PayFlowException.
 */
public class PayClientFetchProducts<T> implements Observable.OnSubscribe<T> {
  private final BillingClient billingClient;
  private final SkuDetailsParams params;

  public PayClientFetchProducts(BillingClient billingClient, SkuDetailsParams params) {
    this.billingClient = billingClient;
    this.params = params;
  }

  @Override
  public void call(final Subscriber<? super T> subscriber) {
    // The product ids and product type to query are carried in params, built before this step
    // runs.
    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
      // T must be SkusWrapper for the downstream cast to hold.
      @SuppressWarnings("unchecked")
      @Override
      public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          // The store's list is wrapped unchanged, so callers see exactly the products the store
          // answered.
          subscriber.onNext((T) new SkusWrapper(skuDetailsList));
          subscriber.onCompleted();
        } else {
          // Only the response code decides: a non-OK code fails the stream even if a list came
          // with it.
          subscriber.onError(new PayFlowException(billingResult));
        }
      }
    });
  }
}
