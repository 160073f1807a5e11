/*
 * Wraps BillingClient.startConnection as an Observable step that each subscription starts.
 */
package com.xd.intl.payment.wallet.flow;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.taptap.reactor.Observable;
import com.taptap.reactor.Subscriber;
import com.xd.intl.payment.exceptions.PayFlowException;

/**
 * Connects the billing client; emits the setup's BillingResult, or fails with a PayFlowException.
 */
public class PayClientConnect<T> implements Observable.OnSubscribe<T> {
  private final BillingClient billingClient;

  public PayClientConnect(BillingClient billingClient) {
    this.billingClient = billingClient;
  }

  @Override
  public void call(final Subscriber<? super T> subscriber) {
    // Each subscription starts a new connection attempt with a new listener.
    billingClient.startConnection(new BillingClientStateListener() {
      // T must be BillingResult, which is what is emitted here.
      @SuppressWarnings("unchecked")
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        // Only an OK setup emits; every other code fails the stream with that code in a
        // PayFlowException.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          subscriber.onNext((T) billingResult);
          subscriber.onCompleted();
        } else {
          subscriber.onError(new PayFlowException(billingResult));
        }
      }
    });
  }
}
