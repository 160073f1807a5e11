/*
 * Runs TDSGCore's payment and refund bridge calls end to end. setUp empties PlayStore, starts a
 * local XDServer, points HostManager at it and requires InitSDK to answer success before any test
 * body runs. Every bridge call answers asynchronously, so tests clear the log, make the call and
 * wait for the named Unity handler. Dialogs are found through ShadowDialog, and their WebViews by
 * walking the view tree. tearDown stops the server and clears the host replacements, so a later
 * test never sends requests to a stopped port.
 */
package com.jallatec.oversea;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.PlayStore;
import com.xd.intl.common.net.HostManager;
import com.xd.intl.payment.utils.IncompleteTransactionManager;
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
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TDSGCorePaymentTest {
    /**
     * A new XDServer is created in setUp and stopped in tearDown for every test. Tests add orders
     * and refunds to it through PaymentEndpoints.
     */
    private XDServer server;
    private TDSGCore core;

    @Before
    public void setUp() throws IOException {
        PlayStore.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new XDServer();
        server.pointHostManagerHere();
        core = new TDSGCore();
        // InitSDK goes through call like any other bridge method, so a failed init stops the test
        // here, before any payment call.
        assertEquals("success", call("TDSGInitResult", () -> core.InitSDK(activity, 0)));
    }

    @After
    public void tearDown() {
        server.stop();
        HostManager.clearReplacedHostPair();
    }

    /**
     * The log is cleared before the call, so a handler message left over from an earlier call
     * cannot be taken as this call's answer. The method returns the payload that awaitUnity gets
     * for the named handler.
     */
    private static String call(String handler, Runnable bridgeCall) {
        ShadowLog.clear();
        bridgeCall.run();
        return TestUtil.awaitUnity(handler);
    }

    /** The dialog shown after the one given (null: any). */
    static Dialog awaitDialog(Dialog previous) {
        // The latest dialog must differ from previous and also be showing. Passing the page from a
        // first payment therefore makes the wait skip it, even though it stays the latest dialog
        // until a new one appears. With null, any showing dialog is accepted.
        TestUtil.await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A depth-first search that returns the first WebView found. Leaves that are not ViewGroups
     * end the loop at once through the instanceof check in its condition. If the tree holds no
     * WebView, the method returns null.
     */
    static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void queryProductsSendsEachIdWithItsPriceAndNothingWhenTheQueryFails() {
        PlayStore.addProduct("A", "Gems", "$0.99");
        PlayStore.addProduct("B", "Coins", "$1.99");
        // Each product becomes "|id|price" and entries are joined with "#". For example, A at
        // $0.99 and B at $1.99 give "|A|$0.99#|B|$1.99".
        assertEquals("|A|$0.99#|B|$1.99", call("TDSGProductResult", () -> core.QueryProducts(Arrays.asList("A", "B"))));

        ShadowLog.clear();
        // An empty id list makes the query fail. The failure is only logged under "TDSG" and no
        // Unity message is sent, which is why the message queue must stay empty.
        core.QueryProducts(Collections.emptyList());
        TestUtil.await(() -> TestUtil.logs("TDSG").contains("Query Products Result Failed"));
        assertTrue(TestUtil.unityMessages().isEmpty());
    }

    @Test
    public void googlePayCancelsWhenUnpaidAndConsumesAPaidPurchase() {
        PlayStore.addProduct("A", "Gems", "$0.99");
        // No paid purchase is queued, so the purchase ends unpaid and the cancel handler answers
        // with an empty string.
        assertEquals("", call("TDSGPayCancel", () -> core.GooglePay("order-1", "A", "Gems", "role-1", "")));

        // Only the next purchase is marked as paid, so order-2 succeeds while order-1 above was
        // cancelled.
        PlayStore.payNextPurchase();
        assertEquals("", call("TDSGPaySuccess", () -> core.GooglePay("order-2", "A", "Gems", "role-1", "")));
        TestUtil.await(() -> TestUtil.logs("TDSLogger").stream()
                .anyMatch(line -> line.startsWith("PaymentLogger: consumePurchaseSuccess product=A order=order-2")));
        // The purchase token is taken from the first PlayStore log line, after its "acknowledged "
        // prefix. The log must then hold exactly an acknowledge and then a consume for that same
        // token, in that order.
        String token = TestUtil.logs(PlayStore.TAG).get(0).substring("acknowledged ".length());
        assertEquals(Arrays.asList("acknowledged " + token, "consumed " + token), TestUtil.logs(PlayStore.TAG));
        // Once the purchase is consumed, no incomplete transaction is left recorded for product A.
        assertNull(IncompleteTransactionManager.getInstance().getTransaction("A"));
    }

    @Test
    public void webPayShowsTheOrdersPayPageAndAnswersWhenClosedOrPaid() {
        ShadowLog.clear();
        core.WebPay("web-1", "A", "Gems", 0.99, "USD", "role-1", "");
        Dialog page = awaitDialog(null);
        // The dialog's WebView must have loaded a web-order page on the pay host. The
        // order-specific remainder of the URL is not checked.
        assertTrue(shadowOf(webViewIn(page.getWindow().getDecorView())).getLastLoadedUrl()
                .startsWith("https://pay.example/web-order/"));
        // Closing the page without paying answers the cancel handler with an empty string.
        page.cancel();
        assertEquals("", TestUtil.awaitUnity("TDSGPayCancel"));

        ShadowLog.clear();
        core.WebPay("web-2", "A", "Gems", 0.99, "USD", "role-1", "");
        page = awaitDialog(page);
        // Marking the order paid on the server makes the core close the page and answer success.
        // The size check proves no cancel message was sent as well.
        PaymentEndpoints.of(server).markOrderPaid("web-2");
        assertEquals("", TestUtil.awaitUnity("TDSGPaySuccess"));
        assertTrue(!page.isShowing() && TestUtil.unityMessages().size() == 1);
    }

    @Test
    public void checkRefundStatusWithUISucceedsWithoutRefundsAndFailsWhenTheirDialogCloses() {
        // Signing in with type 0 sets TDSGCore._xdgUser. Its id is used below to file a refund for
        // that user.
        call("TDSGDidPassport", () -> core.SignInByType(0));
        // With no refunds on record, the check answers success without showing a dialog.
        assertEquals("success", call("TDSGRefundResult", core::CheckRefundStatusWithUI));

        PaymentEndpoints.of(server).addRefund(TDSGCore._xdgUser.getId(), "T-1", "Gems", 0.99);
        ShadowLog.clear();
        core.CheckRefundStatusWithUI();
        AlertDialog dialog = (AlertDialog) awaitDialog(null);
        // Each refund appears in the dialog as the product name, the amount and the transaction id
        // in parentheses, separated by two spaces each.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Gems  0.99  (T-1)"));
        // Confirming the refund dialog makes the check answer failure.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("failure", TestUtil.awaitUnity("TDSGRefundResult"));
    }
}
