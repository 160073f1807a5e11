/*
 * Lists the calls the payment flow makes on a store wallet, each answered as an Observable.
 */
package com.xd.intl.payment.wallet;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.taptap.reactor.Observable;
import com.taptap.reactor.subjects.PublishSubject;
import com.xd.intl.payment.entities.PayResult;
import com.xd.intl.payment.entities.PurchaseDetails;
import com.xd.intl.payment.entities.SkusWrapper;
import com.xd.intl.payment.models.GooglePurchaseUpdateAction;

import java.util.List;

/**
 * A store wallet. Purchase outcomes arrive on the subject given to init.
 */
public interface IPay {

  void init(PublishSubject<GooglePurchaseUpdateAction> updateSubject);

  boolean isReady();

  Observable<? extends Object> connect();

  Context getAppContext();

  /**
   * Many products are answered in one SkusWrapper; queryWithProduct below answers a single
   * SkuDetails.
   */
  Observable<SkusWrapper> queryWithProducts(List<String> skus);

  Observable<Purchase.PurchasesResult> queryPurchases(String type);

  Observable<SkuDetails> queryWithProduct(String skuId);

  /**
   * Its PayResult reports only the launch, so callers wait on the init subject for the purchase
   * itself.
   */
  Observable<PayResult> startPayWithProduct(Activity hostApp, String productId, String userId);

  Observable<List<PurchaseDetails>> queryRestoredPurchases();

  /**
   * Returns nothing, so the caller gets no word here of whether the consume succeeded.
   */
  void consumePurchaseInBackground(String xdOrderId, Purchase purchase);
}
