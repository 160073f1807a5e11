/*
 * Tests the public calls of XDGPayment against products in PlayStore and a local XDServer that
 * setUp points HostManager at. XDGSDK.init must report success, which is asserted inside its
 * callback. Every call answers through XDGPaymentCallback, and Answer records that answer so a
 * test can wait for it. Web payments open a dialog, which tests either cancel or resolve by
 * marking the order paid on the server. tearDown stops the server and clears host replacements.
 */
package com.xd.intl.payment;

import android.app.Activity;
import android.app.Dialog;

import com.android.billingclient.api.PlayStore;
import com.xd.intl.common.XDGSDK;
import com.xd.intl.common.bean.XDAccessToken;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.net.HostManager;
import com.xd.intl.payment.api.PayDetailsParams;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.entities.ProductSkuInfo;
import com.xd.intl.payment.entities.RefundDetails;
import com.xd.intl.payment.wallet.XDGPaymentResult;
import com.xd.intl.server.PaymentEndpoints;
import com.xd.intl.server.XDServer;
import com.xd.intl.testing.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XDGPaymentTest {
    private XDServer server;

    /** The answer a call got, once it came. */
    private static class Answer<T> implements XDGPaymentCallback<T> {
        XDGPaymentResult result;
        T data;

        @Override
        public void onPaymentCallback(XDGPaymentResult result, T data) {
            this.result = result;
            this.data = data;
        }

        /**
         * await polls until a result exists and returns the same Answer, so calls can be chained
         * as answer.await().result.
         */
        Answer<T> await() {
            TestUtil.await(() -> result != null);
            return this;
        }
    }

    @Before
    public void setUp() throws IOException {
        PlayStore.clear();
        server = new XDServer();
        server.pointHostManagerHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XDGSDK.init(activity, (success, msg) -> assertTrue(msg, success));
    }

    @After
    public void tearDown() {
        server.stop();
        HostManager.clearReplacedHostPair();
    }

    @Test
    public void queryProductListAnswersTheProductsTheStoreHolds() {
        PlayStore.addProduct("A", "Gems", "$0.99");
        PlayStore.addProduct("B", "Coins", "$1.99");
        Answer<java.util.List<ProductSkuInfo>> answer = new Answer<>();
        // The id "unknown" is not in the store. It is left out of the list, and the call still
        // answers code 0.
        XDGPayment.queryProductList(Arrays.asList("A", "B", "unknown"), answer);
        assertEquals(0, answer.await().result.code);
        assertEquals(Arrays.asList(new ProductSkuInfo("A", "Gems", "$0.99"), new ProductSkuInfo("B", "Coins", "$1.99")),
                answer.data);
    }

    @Test
    public void payWithAndWithoutTypeRunsTheWebPayFlow() {
        Answer<Object> paid = new Answer<>();
        // Without a pay type the call runs the same web flow as "web" below. Marking the order
        // paid then answers code 0.
        XDGPayment.pay(new PayDetailsParams("web-1", "A", "Gems", 0.99, "role-1", "server-1", null), paid);
        Dialog page = awaitDialog(null);
        PaymentEndpoints.of(server).markOrderPaid("web-1");
        assertEquals(0, paid.await().result.code);

        Answer<Object> closed = new Answer<>();
        XDGPayment.pay("web", new PayDetailsParams("web-2", "A", "Gems", 0.99, "role-1", "server-1", null), closed);
        // Passing the first page makes the wait return the new order's dialog rather than the
        // earlier one.
        awaitDialog(page).cancel();
        // Closing the page gives a nonzero code. The exact value is not fixed here.
        assertTrue(closed.await().result.code != 0);
    }

    private static Dialog awaitDialog(Dialog previous) {
        TestUtil.await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void checkRefundStatusNeedsASignedInUserAndHandsBackTheirRefunds() {
        Answer<Object> signedOut = new Answer<>();
        XDGPayment.checkRefundStatus(signedOut);
        // With no current user, the call answers with the message "please login first".
        assertEquals("please login first", signedOut.await().result.msg);

        Map<String, String> token = server.issueToken("user-1");
        // The user carries the token issued for user-1, so the refund query is signed as that
        // user.
        GlobalUserStore.INSTANCE.setCurrentXDUser(
                new XDGUser("user-1", "Ann", "GUEST", new XDAccessToken(token.get("kid"), token.get("macKey"))));
        PaymentEndpoints.of(server).addRefund("user-1", "T-1", "Gems", 0.99);
        Answer<Object> signedIn = new Answer<>();
        XDGPayment.checkRefundStatus(signedIn);
        assertEquals(0, signedIn.await().result.code);
        // The refund filed for user-1 comes back as a single RefundDetails entry.
        assertEquals(Collections.singletonList(new RefundDetails("T-1", "Gems", 0.99)), signedIn.data);
    }

    @Test
    public void restoreCallsAnswerMinusOne() {
        Answer<java.util.List<com.xd.intl.payment.entities.XDGTransactionInfo>> restored = new Answer<>();
        // result is read right after the call without await. This requires the callback to have
        // run before queryRestoredPurchases returns, with code -1 and an empty list.
        XDGPayment.queryRestoredPurchases(restored);
        assertEquals(-1, restored.result.code);
        assertTrue(restored.data.isEmpty());

        Answer<Object> restore = new Answer<>();
        // restorePurchase also answers before it returns, with code -1 and null data.
        XDGPayment.restorePurchase(null, "order-1", "A", "role-1", "server-1", null, restore);
        assertEquals(-1, restore.result.code);
        assertNull(restore.data);
    }
}
