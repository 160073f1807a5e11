/*
 * Wraps BillingClient.acknowledgePurchase as an Observable step: subscribing starts the call, and
 * the listener ends the stream with one token or an error.
 */
package com.xd.intl.payment.wallet.flow;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.taptap.reactor.Observable;
import com.taptap.reactor.Subscriber;
import com.xd.intl.payment.exceptions.PayFlowException;

/**
 * Acknowledges a purchase; emits its purchase token, which GooglePay's consume step takes next,
 * or fails with a PayFlowException.
 */
public class PayClientAcknowledge<T> implements Observable.OnSubscribe<T> {
  private final BillingClient billingClient;
  private final AcknowledgePurchaseParams params;

  public PayClientAcknowledge(BillingClient billingClient, AcknowledgePurchaseParams params) {
    this.billingClient = billingClient;
    this.params = params;
  }

  @Override
  public void call(final Subscriber<? super T> subscriber) {
    billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
      // T must be String for the emitted token to be used downstream without a ClassCastException.
      @SuppressWarnings("unchecked")
      @Override
      public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          // The acknowledge listener gets no token, so the token is read back from the params this
          // step was built with.
          subscriber.onNext((T) params.getPurchaseToken());
          subscriber.onCompleted();
        } else {
          // Any non-OK code ends the stream; this step makes no retry of its own.
          subscriber.onError(new PayFlowException(billingResult));
        }
      }
    });
  }
}
