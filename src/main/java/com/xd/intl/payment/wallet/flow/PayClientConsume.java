/*
 * Wraps BillingClient.consumeAsync as an Observable step: subscribing starts the consume, and the
 * listener ends the stream.
 */
package com.xd.intl.payment.wallet.flow;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.taptap.reactor.Observable;
import com.taptap.reactor.Subscriber;
import com.xd.intl.payment.exceptions.PayFlowException;

/**
 * Consumes a purchase; emits its purchase token, or fails with a PayFlowException.
 */
public class PayClientConsume<T> implements Observable.OnSubscribe<T> {
  private final BillingClient billingClient;
  private final ConsumeParams params;

  public PayClientConsume(BillingClient billingClient, ConsumeParams params) {
    this.billingClient = billingClient;
    this.params = params;
  }

  @Override
  public void call(final Subscriber<? super T> subscriber) {
    billingClient.consumeAsync(params, new ConsumeResponseListener() {
      // T must be String, the type of the token emitted.
      @SuppressWarnings("unchecked")
      @Override
      public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          // Unlike acknowledging, the consume listener hands the token back, so that one is
          // emitted.
          subscriber.onNext((T) purchaseToken);
          subscriber.onCompleted();
        } else {
          // A failed consume fails the stream with the store's code, which getResultCode reads
          // back.
          subscriber.onError(new PayFlowException(billingResult));
        }
      }
    });
  }
}
