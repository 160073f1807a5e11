/*
 * Wraps another step so its call runs on the main thread, at a later turn of the main looper.
 */
package com.xd.intl.payment.wallet.flow;

import android.os.Handler;
import android.os.Looper;

import com.taptap.reactor.Observable;
import com.taptap.reactor.Subscriber;

/**
 * Puts a billing call on the main thread's queue: the billing client is used from the main thread,
 * whatever thread the flow subscribes on.
 */
public class PayFlowEnQueueOnSubscribe<T> implements Observable.OnSubscribe<T> {
  private final Observable.OnSubscribe<T> billingCall;

  public PayFlowEnQueueOnSubscribe(Observable.OnSubscribe<T> billingCall) {
    this.billingCall = billingCall;
  }

  @Override
  public void call(final Subscriber<? super T> subscriber) {
    // Posting always defers the call, even when the subscription already happens on the main
    // thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // The same subscriber is passed through, so the wrapped step emits to it directly.
        billingCall.call(subscriber);
      }
    });
  }
}
