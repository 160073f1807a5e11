/*
 * Carries the store's product query answer as one object, so a flow step can emit it in a single
 * onNext.
 */
package com.xd.intl.payment.entities;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The product details that the store answered a query with.
 */
public class SkusWrapper {
  public final List<SkuDetails> skuDetailsList;

  public SkusWrapper(List<SkuDetails> skuDetailsList) {
    this.skuDetailsList = skuDetailsList;
  }
}
