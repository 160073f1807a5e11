/*
 * Payment calls report their outcome through this callback, as a result object and optional data.
 */
package com.xd.intl.payment.callback;

import com.xd.intl.payment.wallet.XDGPaymentResult;

/**
 * The answer to a payment call: code 0 is success. data may be null.
 */
public interface XDGPaymentCallback<T> {
  void onPaymentCallback(XDGPaymentResult result, T data);
}
