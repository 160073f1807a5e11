/*
 * Guards a step's subscriber so that it ends at most once.
 */
package com.xd.intl.payment.wallet.flow;

import com.taptap.reactor.Observable;
import com.taptap.reactor.Subscriber;

/**
 * Hands a billing step's answer to the flow once: a billing listener may answer again (a
 * connection listener after a reconnect), and the answers after the first are dropped.
 */
public class PayFlowOnSubscribe<T> implements Observable.OnSubscribe<T> {
  private final Observable.OnSubscribe<T> step;

  public PayFlowOnSubscribe(Observable.OnSubscribe<T> step) {
    this.step = step;
  }

  @Override
  public void call(final Subscriber<? super T> subscriber) {
    step.call(new Subscriber<T>() {
      // Set by the first onError or onCompleted and never cleared; each subscription gets its own
      // guard.
      private boolean done;

      @Override
      public void onNext(T value) {
        // Values that come before the end all pass, so a step may emit several; only those after
        // the end are dropped.
        if (!done) {
          subscriber.onNext(value);
        }
      }

      @Override
      public void onError(Throwable e) {
        if (!done) {
          done = true;
          subscriber.onError(e);
        }
      }

      @Override
      public void onCompleted() {
        if (!done) {
          done = true;
          subscriber.onCompleted();
        }
      }
    });
  }
}
