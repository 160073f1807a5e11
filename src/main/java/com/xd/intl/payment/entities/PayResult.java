/*
 * Wraps the BillingResult of launching the store's purchase screen, so callers can check its
 * response code.
 */
package com.xd.intl.payment.entities;

import com.android.billingclient.api.BillingResult;

/**
 * Whether the store's purchase screen launched; the purchase itself arrives later as an update.
 */
public class PayResult {
  public final BillingResult billingResult;

  public PayResult(BillingResult billingResult) {
    this.billingResult = billingResult;
  }
}
