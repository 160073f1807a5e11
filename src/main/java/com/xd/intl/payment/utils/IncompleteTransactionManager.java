/*
 * One process-wide concurrent map of unconsumed purchases, keyed by product id.
 */
package com.xd.intl.payment.utils;

import com.xd.intl.payment.entities.XDGTransactionInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Purchases that arrived and are not consumed yet, by product id: the core adds one when a purchase
 * arrives, GooglePay removes it once the purchase is consumed.
 */
public class IncompleteTransactionManager {
  private static final IncompleteTransactionManager INSTANCE = new IncompleteTransactionManager();

  private final Map<String, XDGTransactionInfo> transactions = new ConcurrentHashMap<>();

  public static IncompleteTransactionManager getInstance() {
    return INSTANCE;
  }

  public void addTransaction(XDGTransactionInfo transaction) {
    // A second purchase of the same product replaces the first, so only the latest entry per
    // product is kept.
    transactions.put(transaction.getProductId(), transaction);
  }

  public void removeTransaction(String productId) {
    transactions.remove(productId);
  }

  public XDGTransactionInfo getTransaction(String productId) {
    // Null for a product with no entry; a null productId makes ConcurrentHashMap throw
    // NullPointerException, here and in remove.
    return transactions.get(productId);
  }
}
