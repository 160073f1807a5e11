/*
 * Copies the fields the SDK passes on out of a billing Purchase, through a Builder that reads them
 * once, so the built object never changes.
 */
package com.xd.intl.payment.entities;

import com.android.billingclient.api.Purchase;

/**
 * A store purchase as the SDK hands it on.
 */
public class PurchaseDetails {
  public final String productId;
  public final String orderId;
  public final String purchaseToken;
  public final int purchaseState;

  private PurchaseDetails(Builder builder) {
    this.productId = builder.productId;
    this.orderId = builder.orderId;
    this.purchaseToken = builder.purchaseToken;
    this.purchaseState = builder.purchaseState;
  }

  public static class Builder {
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;

    public Builder(Purchase purchase) {
      // Only the first of the purchase's SKUs is kept; a purchase with an empty SKU list makes
      // get(0) throw IndexOutOfBoundsException.
      this.productId = purchase.getSkus().get(0);
      this.orderId = purchase.getOrderId();
      this.purchaseToken = purchase.getPurchaseToken();
      this.purchaseState = purchase.getPurchaseState();
    }

    public PurchaseDetails build() {
      return new PurchaseDetails(this);
    }
  }
}
