/*
 * Turns a BillingResult that failed into an exception that carries its code.
 */
package com.xd.intl.payment.exceptions;

import com.android.billingclient.api.BillingResult;

/**
 * A billing step that the store answered with a code other than OK.
 */
public class PayFlowException extends Exception {
  private final int resultCode;

  public PayFlowException(BillingResult billingResult) {
    // The message joins the debug message and the code: debug message "x" with code 7 reads "x
    // (code 7)".
    super(billingResult.getDebugMessage() + " (code " + billingResult.getResponseCode() + ")");
    this.resultCode = billingResult.getResponseCode();
  }

  /** A BillingClient.BillingResponseCode. */
  public int getResultCode() {
    return resultCode;
  }
}
