/*
 * Wraps the Google Play Billing client behind IPay: it connects, looks up in-app products and
 * owned purchases, starts the purchase screen, and acknowledges and consumes purchases. Each
 * billing call wraps a PayClient step in PayFlowEnQueueOnSubscribe and PayFlowOnSubscribe, and
 * when the client is not ready it chains connect() in front through flatMap. Billing results come
 * back through onPurchasesUpdated and go to the update subject given to init.
 * Acknowledge-and-consume requests go through a serialized subject handled on one worker thread,
 * which re-queues some failures after a 5-second delay. init must run before the other calls,
 * since it builds billingClient and stores the update subject.
 */
package com.xd.intl.payment.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.taptap.reactor.Observable;
import com.taptap.reactor.functions.Action1;
import com.taptap.reactor.functions.Func1;
import com.taptap.reactor.schedulers.Scheduler;
import com.taptap.reactor.schedulers.Schedulers;
import com.taptap.reactor.subjects.PublishSubject;
import com.taptap.reactor.subjects.SerializedSubject;
import com.xd.intl.common.tracker.aliyun.PaymentLogger;
import com.xd.intl.common.utils.EnvHelper;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.payment.entities.PayResult;
import com.xd.intl.payment.entities.PurchaseDetails;
import com.xd.intl.payment.entities.SkusWrapper;
import com.xd.intl.payment.exceptions.PayFlowException;
import com.xd.intl.payment.models.ConsumePurchaseAction;
import com.xd.intl.payment.models.GooglePurchaseUpdateAction;
import com.xd.intl.payment.utils.IncompleteTransactionManager;
import com.xd.intl.payment.wallet.flow.PayClientAcknowledge;
import com.xd.intl.payment.wallet.flow.PayClientConnect;
import com.xd.intl.payment.wallet.flow.PayClientConsume;
import com.xd.intl.payment.wallet.flow.PayClientFetchProducts;
import com.xd.intl.payment.wallet.flow.PayClientQueryPurchase;
import com.xd.intl.payment.wallet.flow.PayFlowEnQueueOnSubscribe;
import com.xd.intl.payment.wallet.flow.PayFlowOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class GooglePay implements IPay, PurchasesUpdatedListener {

  /**
   * Worker that receives every action from acknowledgeAndConsumeSubject and the success and error
   * results of each action's billing chain.
   */
  private final Scheduler singleThreadScheduler =
          Schedulers.from(Executors.newSingleThreadExecutor());

  /**
   * Receives one GooglePurchaseUpdateAction per purchase result; onPurchasesUpdated writes to it,
   * so it must be set by init.
   */
  private PublishSubject<GooglePurchaseUpdateAction> purchaseUpdatePublishSubject;

  /**
   * Stays null until init; isReady checks for null, but the query, consume and acknowledge methods
   * call billingClient.isReady() directly.
   */
  BillingClient billingClient = null;

  private static long SERVICE_TIMEOUT_MILLS = 2000;

  private final Application app;
  /**
   * Serialized because onNext is called from the billing callback, from
   * consumePurchaseInBackground and from the retry handler, which may run on different threads.
   */
  private final SerializedSubject<ConsumePurchaseAction, ConsumePurchaseAction>
          acknowledgeAndConsumeSubject;

  private GooglePay() {
    this.app = null;
    acknowledgeAndConsumeSubject = new SerializedSubject<>(PublishSubject.create());
  }

  public GooglePay(Application context) {
    this.app = context;
    acknowledgeAndConsumeSubject = new SerializedSubject<>(PublishSubject.create());
  }

  @Override
  public void init(PublishSubject<GooglePurchaseUpdateAction> updateSubject) {
    // The listener is this object, so every purchase outcome from launchBillingFlow comes back
    // through onPurchasesUpdated.
    billingClient = BillingClient.newBuilder(getAppContext())
            .setListener(this)
            .enablePendingPurchases()
            .build();
    this.purchaseUpdatePublishSubject = updateSubject;

    // One long-lived subscription. Each action starts its own asynchronous billing chain, so a
    // later action can begin while an earlier one is still waiting out its delay.
    acknowledgeAndConsumeSubject.observeOn(singleThreadScheduler).subscribe(
        new Action1<ConsumePurchaseAction>() {
          @Override
          public void call(ConsumePurchaseAction consumePurchaseAction) {
            if (EnvHelper.isLogDebuggable()) {
              TDSLogger.d("----ack & consume finished---- thread_id:" + Thread.currentThread().getId());
            }

            final String xdOrderId = consumePurchaseAction.xdOrderId;
            final Purchase purchase = consumePurchaseAction.purchase;
            int delaySeconds = consumePurchaseAction.delay;

            // The delay is 0 for first attempts and 5 for retries, so a retry waits 5 s before it
            // calls the billing service again.
            Observable<String> startObservable =
                    Observable.just("wait")
                        .delay(delaySeconds, TimeUnit.SECONDS);
            // A purchase that is already acknowledged goes straight to consume. Otherwise consume
            // runs with the string emitted by acknowledgePurchase as its token, so that step must
            // emit the purchase token.
            if (purchase.isAcknowledged()) {
              startObservable = startObservable.flatMap(new Func1<String, Observable<? extends String>>() {
                @Override
                public Observable<? extends String> call(String s) {
                  return consumePurchase(purchase.getPurchaseToken());
                }
              });
            } else {
              startObservable = startObservable.flatMap(new Func1<String, Observable<? extends String>>() {
                @Override
                public Observable<? extends String> call(String o) {
                  return acknowledgePurchase(purchase.getPurchaseToken());
                }
              }).flatMap(new Func1<String, Observable<? extends String>>() {
                @Override
                public Observable<? extends String> call(String o) {
                  return consumePurchase(o);
                }
              });
            }

            // The success value passes through a second delay of delaySeconds seconds on top of the
            // one before the calls. So a retry with delay 5 waits 5 s before the billing calls and
            // 5 s more before the success handler runs.
            startObservable
                    .delay(delaySeconds, TimeUnit.SECONDS)
                    .observeOn(singleThreadScheduler)
                    .subscribe(
                            new Action1<String>() {
                              @Override
                              public void call(String s) {
                                // Only the first SKU of the purchase is used as the key for the
                                // incomplete-transaction record and for logging.
                                IncompleteTransactionManager.getInstance().removeTransaction(purchase.getSkus().get(0));
                                if(EnvHelper.isLogDebuggable()) {
                                  TDSLogger.i("----ack & consume success---- thread_id:" + Thread.currentThread().getId());
                                  TDSLogger.i("is main thread:" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                                }
                                PaymentLogger.getInstance().consumePurchaseSuccess(purchase.getSkus().get(0),
                                        xdOrderId, purchase.getOrderId());
                              }
                            },
                            new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                TDSLogger.e("----ack & consume fail---- : " + throwable.getMessage());
                                if(throwable instanceof PayFlowException) {
                                  PayFlowException e = (PayFlowException) throwable;
                                  // ITEM_NOT_OWNED and DEVELOPER_ERROR end the attempt. Any other
                                  // PayFlowException code re-queues the same purchase with delay
                                  // 5, and no count limits how often this repeats. Errors of other
                                  // types are only logged.
                                  if(e.getResultCode() != BillingClient.BillingResponseCode.ITEM_NOT_OWNED &&
                                          e.getResultCode() != BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                                    acknowledgeAndConsumeSubject.onNext(new ConsumePurchaseAction(xdOrderId, purchase, 5));
                                  }
                                }
                                PaymentLogger.getInstance().consumePurchaseFailed(purchase.getSkus().get(0),
                                        xdOrderId, purchase.getOrderId(), throwable.getMessage());
                              }
                            });
          }
        },
        new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Reached only if the outer chain itself errors, such as an exception thrown while
            // building an action's chain. After that the subscription has ended, so later actions
            // on the subject are no longer handled.
            TDSLogger.e("----ack & consume finished---- fail:" + throwable.getMessage());
            PaymentLogger.getInstance().consumePurchaseFailed("", "", "", throwable.getMessage());
          }
        }
    );
  }

  @Override
  public boolean isReady() {
    // Returns false before init instead of dereferencing a null client.
    return billingClient != null && billingClient.isReady();
  }

  /**
   * 链接Google Play服务
   */
  @Override
  public Observable<? extends Object> connect() {
    TDSLogger.i("connect thread id:" + Thread.currentThread().getId());
    // Already connected: emits an empty BillingResult at once. The flatMap callers below ignore
    // the emitted value and only use it as the signal to go on.
    if (billingClient != null && billingClient.isReady()) {
      return Observable.just(new BillingResult());
    }
    // Connection goes through the same flow wrappers as the other billing calls, so a failed
    // connect reaches subscribers as an error.
    PayFlowEnQueueOnSubscribe<BillingResult> stateOnSubscribe =
        new PayFlowEnQueueOnSubscribe<>(new PayClientConnect<BillingResult>(billingClient));
    return Observable.create(new PayFlowOnSubscribe<>(stateOnSubscribe));
  }

  @Override
  public Context getAppContext() {
    return app;
  }

  /**
   * 请求指定产品. 从Google Play 服务中拿到用户可以使用的产品信息。
   *
   * @param skus 产品ID列表.
   */
  @Override
  public Observable<SkusWrapper> queryWithProducts(final List<String> skus) {
    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    // Always asks for INAPP products, so subscription SKUs are never returned here.
    params.setSkusList(skus).setType(BillingClient.SkuType.INAPP);

    PayFlowEnQueueOnSubscribe<SkusWrapper> stateOnSubscribe =
            new PayFlowEnQueueOnSubscribe<>(new PayClientFetchProducts<>(billingClient, params.build()));
    // Built before the readiness check so both branches share it. Observable.create runs it only
    // when someone subscribes.
    final Observable.OnSubscribe<SkusWrapper> onSubscribe =
            new PayFlowOnSubscribe<>(stateOnSubscribe);
    if (billingClient.isReady()) {
      return Observable.create(onSubscribe);
    }
    return connect().flatMap(new Func1<Object, Observable<SkusWrapper>>() {
      @Override
      public Observable<SkusWrapper> call(Object o) {
        return Observable.create(onSubscribe);
      }
    });
  }

  @Override
  public Observable<Purchase.PurchasesResult> queryPurchases(String type) {
    PayFlowEnQueueOnSubscribe<Purchase.PurchasesResult> stateOnSubscribe =
        new PayFlowEnQueueOnSubscribe<>(new PayClientQueryPurchase<>(billingClient, BillingClient.SkuType.INAPP));
    final Observable.OnSubscribe<Purchase.PurchasesResult> onSubscribe =
        new PayFlowOnSubscribe<>(stateOnSubscribe);
    if (billingClient.isReady()) {
      return Observable.create(onSubscribe);
    }

    return connect()
        .flatMap(new Func1<Object, Observable<? extends Purchase.PurchasesResult>>() {
          @Override
          public Observable<? extends Purchase.PurchasesResult> call(Object o) {
            return Observable.create(onSubscribe);
          }
        });
  }

  /**
   * Also called from the acknowledge-and-consume chain in init. The same ready-or-connect pattern
   * applies: the consume step waits for a connect if the client is down.
   */
  public Observable<String> consumePurchase(String purToken) {
    ConsumeParams consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purToken)
            .build();

    PayFlowEnQueueOnSubscribe<String> stateOnSubscribe =
        new PayFlowEnQueueOnSubscribe<>(new PayClientConsume<>(billingClient, consumeParams));
    final Observable.OnSubscribe<String> onSubscribe = new PayFlowOnSubscribe<>(stateOnSubscribe);
    if (billingClient.isReady()) {
      return Observable.create(onSubscribe);
    }
    return connect()
        .flatMap(new Func1<Object, Observable<? extends String>>() {
          @Override
          public Observable<? extends String> call(Object o) {
            return Observable.create(onSubscribe);
          }
        });
  }

  /**
   * Emits a String that the acknowledge-and-consume chain passes straight to consumePurchase as
   * the token.
   */
  public Observable<String> acknowledgePurchase(String purToken) {
    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purToken)
            .build();
    PayFlowEnQueueOnSubscribe<String> stateOnSubscribe =
            new PayFlowEnQueueOnSubscribe<>(new PayClientAcknowledge<>(billingClient, acknowledgeParams));
    final Observable.OnSubscribe<String> onSubscribe = new PayFlowOnSubscribe<>(stateOnSubscribe);
    if (billingClient.isReady()) {
      return Observable.create(onSubscribe);
    }
    return connect()
            .flatMap(new Func1<Object, Observable<? extends String>>() {
              @Override
              public Observable<? extends String> call(Object o) {
                return Observable.create(onSubscribe);
              }
            });
  }
  /**
   * 根据productId，查指定的产品详情
   */
  @Override
  public Observable<SkuDetails> queryWithProduct(final String skuId) {
    // Wraps one ID into a one-element list and takes the first match. If nothing matches, it logs
    // and emits null, which flows on to startPayWithProduct.
    return queryWithProducts(Collections.singletonList(skuId)).map(
            new Func1<SkusWrapper, SkuDetails>() {
              @Override
              public SkuDetails call(SkusWrapper skusWrapper) {
                if (skusWrapper.skuDetailsList != null
                        && skusWrapper.skuDetailsList.size() > 0) {
                  return skusWrapper.skuDetailsList.get(0);
                } else {
                  TDSLogger.e("query by product id: \"" + skuId + "\" find empty SkuDetails, please check!");
                  return null;
                }
              }
            });
  }

  @Override
  public Observable<PayResult> startPayWithProduct(Activity hostApp, String productId, String userId) {
    return queryWithProduct(productId).map(
            new Func1<SkuDetails, PayResult>() {
              @Override
              public PayResult call(SkuDetails info) {
                // The account id is attached only for a non-empty userId. For example, "u1" is
                // sent and "" is left out.
                BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder().setSkuDetails(info);
                if(userId != null && !TextUtils.isEmpty(userId)) {
                  TDSLogger.i("startPayWithProduct userId:" + userId);
                  flowParams.setObfuscatedAccountId(userId);
                }
                // The returned result only says whether the purchase screen opened; the outcome of
                // the payment arrives later in onPurchasesUpdated.
                BillingResult billingResult = billingClient.launchBillingFlow(hostApp,
                        flowParams.build());
                TDSLogger.i("billingResult:" +billingResult.getDebugMessage() + " code:" + billingResult.getResponseCode());
                return new PayResult(billingResult);
              }
            });
  }

  @Override
  public Observable<List<PurchaseDetails>> queryRestoredPurchases() {
    // The empty type string has no effect, because queryPurchases ignores its argument.
    return queryPurchases("").map(
            new Func1<Purchase.PurchasesResult, List<PurchaseDetails>>() {
              @Override
              public List<PurchaseDetails> call(Purchase.PurchasesResult purchasesResult) {
                List<PurchaseDetails> purchaseDetailsList = new ArrayList<>();
                // A null purchases list gives an empty result list rather than an error.
                if (purchasesResult.getPurchasesList() != null) {
                  for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    purchaseDetailsList.add(new PurchaseDetails.Builder(purchase).build());
                  }
                }
                return purchaseDetailsList;
              }
            });
  }

  @Override
  public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> list) {
    // On success each purchase is sent as its own action, all sharing the same BillingResult. An
    // OK code with a null list falls through to the final else branch.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
            && list != null) {
      TDSLogger.i("------ purchase success ------");
      for (Purchase purchase : list) {
        TDSLogger.i("purchase success:[" + purchase.toString() + "]");
        purchaseUpdatePublishSubject.onNext(new GooglePurchaseUpdateAction(billingResult, purchase));
      }
    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
      TDSLogger.i("------ purchase user canceled ------");
      if(list != null) {
        for (Purchase purchase : list) {
          TDSLogger.i("purchase user other:[" + purchase.toString() + "]");
        }
      }
      // A cancel sends one action with a null purchase; the purchases in the list are only logged.
      purchaseUpdatePublishSubject.onNext(new GooglePurchaseUpdateAction(billingResult, null));
    } else {
      // Handle any other error codes.
      TDSLogger.i("------ handle any other error codes ------" + billingResult.getDebugMessage()
              + ", code:" + billingResult.getResponseCode());
      if(list != null) {
        for (Purchase purchase : list) {
          TDSLogger.i("purchase user other:[" + purchase.toString() + "]");
          // 待处理的订单交给 ack & consume 流程
          if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            acknowledgeAndConsumeSubject.onNext(new ConsumePurchaseAction("", purchase, 0));
          }
        }
      }
      // After any pending purchases are queued, subscribers get one action with a null purchase
      // carrying the error result.
      purchaseUpdatePublishSubject.onNext(new GooglePurchaseUpdateAction(billingResult, null));
    }
  }

  @Override
  public void consumePurchaseInBackground(final String xdOrderId, final Purchase purchase) {
    try {
      TDSLogger.i("consumePurchaseInBackground:" + purchase.getPurchaseToken() + " purchase state:" + purchase.getPurchaseState());
      // Throws if the purchase has no SKUs; the catch below then logs a failure with empty ids.
      String productId = purchase.getSkus().get(0);
      String googleOrderId = purchase.getOrderId();
      PaymentLogger.getInstance().startConsumePurchase(productId, xdOrderId, googleOrderId);
      // Only PURCHASED purchases are queued, with no delay. Any other state, such as PENDING, is
      // logged as a consume failure and nothing is queued.
      if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
        TDSLogger.i("consumePurchaseInBackground 111");
        acknowledgeAndConsumeSubject.onNext(new ConsumePurchaseAction(xdOrderId, purchase, 0));
      } else {
        PaymentLogger.getInstance().consumePurchaseFailed(productId, xdOrderId, googleOrderId,
                "purchase state is not PURCHASED, value is " + purchase.getPurchaseState());
      }
    } catch (Exception e) {
      // Covers failures such as a null purchase or an empty SKU list. The ids in the log entry are
      // empty because they may not have been read yet.
      e.printStackTrace();
      PaymentLogger.getInstance().consumePurchaseFailed("", "", "",
              "consume purchase in background error: " + e.getMessage());
    }
  }
}
