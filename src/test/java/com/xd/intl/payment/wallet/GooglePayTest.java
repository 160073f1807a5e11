/*
 * Robolectric tests of how GooglePay turns store answers into purchase updates and acknowledges
 * and consumes purchases, run against the in-memory PlayStore. setUp builds a fresh GooglePay for
 * each test and hands it a subject whose updates are collected in a list. Each test then drives
 * GooglePay directly and idles the main looper through TestUtil.await until TDSLogger logs the
 * consume. Only after that does it read the PlayStore.TAG log, which lists the store calls in the
 * order they were made.
 */
package com.xd.intl.payment.wallet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.taptap.reactor.subjects.PublishSubject;
import com.xd.intl.payment.models.GooglePurchaseUpdateAction;
import com.xd.intl.testing.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * JUnit builds a new test instance for every test method, so each test starts with an empty
     * list.
     */
    private final List<GooglePurchaseUpdateAction> updates = new ArrayList<>();
    private GooglePay googlePay;

    @Before
    public void setUp() {
        PlayStore.clear();
        PublishSubject<GooglePurchaseUpdateAction> subject = PublishSubject.create();
        // The empty error handler drops any error the subject emits, so the tests only see the
        // updates it passes on.
        subject.subscribe(updates::add, e -> { });
        googlePay = new GooglePay(RuntimeEnvironment.getApplication());
        googlePay.init(subject);
    }

    /**
     * Polls through TestUtil.await, which runs the main looper between checks, so callbacks posted
     * by the billing client get a chance to run while it waits.
     */
    private static void awaitConsumed(String productId) {
        TestUtil.await(() -> TestUtil.logs("TDSLogger").stream()
                .anyMatch(line -> line.startsWith("PaymentLogger: consumePurchaseSuccess product=" + productId)));
    }

    @Test
    public void aPendingPurchaseInAFailedUpdateIsAcknowledgedAndConsumed() {
        Purchase pending = PlayStore.grantPurchase("A", Purchase.PurchaseState.PENDING);
        // An ERROR response that still carries a pending purchase must give one update with a null
        // purchase, and must still acknowledge and then consume that purchase, in that order.
        googlePay.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ERROR, "error"),
                Collections.singletonList(pending));
        assertEquals(1, updates.size());
        assertNull(updates.get(0).purchase);
        awaitConsumed("A");
        assertEquals(Arrays.asList("acknowledged " + pending.getPurchaseToken(), "consumed " + pending.getPurchaseToken()),
                TestUtil.logs(PlayStore.TAG));
    }

    @Test
    public void anAcknowledgedPurchaseIsOnlyConsumed() {
        // acknowledgePurchase runs before queryPurchases because of the flatMap, so the queried
        // purchase is already acknowledged.
        String token = PlayStore.grantPurchase("A", Purchase.PurchaseState.PURCHASED).getPurchaseToken();
        List<Purchase> owned = new ArrayList<>();
        googlePay.acknowledgePurchase(token)
                .flatMap(t -> googlePay.queryPurchases(BillingClient.SkuType.INAPP))
                .subscribe(result -> owned.addAll(result.getPurchasesList()), e -> { });
        TestUtil.await(() -> !owned.isEmpty());
        assertTrue(owned.get(0).isAcknowledged());

        // Dropping the acknowledge line from the log lets the assert below show that consuming an
        // acknowledged purchase adds only a consume call.
        ShadowLog.clear();
        googlePay.consumePurchaseInBackground("order-1", owned.get(0));
        awaitConsumed("A");
        assertEquals(Collections.singletonList("consumed " + token), TestUtil.logs(PlayStore.TAG));
    }

    @Test
    public void aCancelPublishesOneUpdateWithoutAPurchase() {
        Purchase purchase = PlayStore.grantPurchase("A", Purchase.PurchaseState.PURCHASED);
        // The list holds the same purchase twice, yet a cancel must still give exactly one update
        // with no purchase.
        googlePay.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, "canceled"),
                Arrays.asList(purchase, purchase));
        assertEquals(1, updates.size());
        assertNull(updates.get(0).purchase);
    }
}
