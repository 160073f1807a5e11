/*
 * Carries one store purchase update as one value, the element type of the subject that IPay.init
 * takes.
 */
package com.xd.intl.payment.models;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * One purchase update from the store; purchase is null when none was made.
 */
public class GooglePurchaseUpdateAction {
  public final BillingResult billingResult;
  public final Purchase purchase;

  public GooglePurchaseUpdateAction(BillingResult billingResult, Purchase purchase) {
    this.billingResult = billingResult;
    this.purchase = purchase;
  }
}
