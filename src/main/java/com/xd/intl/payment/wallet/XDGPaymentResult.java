/*
 * Holds a payment call's result code and message, as XDGPaymentCallback receives it.
 */
package com.xd.intl.payment.wallet;

/**
 * The outcome of a payment call: code 0 is success, any other code a failure or cancel.
 */
public class XDGPaymentResult {
  public final int code;
  public final String msg;

  public XDGPaymentResult(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }
}
