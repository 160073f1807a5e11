/*
 * Pairs a purchase with the game's order id and a delay in seconds, so a consume job travels along
 * as one value.
 */
package com.xd.intl.payment.models;

import com.android.billingclient.api.Purchase;

/**
 * A purchase to acknowledge and consume, after delay seconds.
 */
public class ConsumePurchaseAction {
  public final String xdOrderId;
  public final Purchase purchase;
  public final int delay;

  public ConsumePurchaseAction(String xdOrderId, Purchase purchase, int delay) {
    this.xdOrderId = xdOrderId;
    this.purchase = purchase;
    this.delay = delay;
  }
}
