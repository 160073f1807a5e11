/*
 * Drives TDSGCore through one whole session against a local XDServer: init and language, event
 * tracking, store review and push settings, several sign-ins, store and web payments, a refund
 * check, URL and image sharing, then sign-out. Each bridge call that answers asynchronously goes
 * through call(), which clears the captured log, runs the call and blocks until the named handler
 * is reached. Outside input the flow needs is supplied by the example itself, before or inside
 * those calls: the store completing a purchase, the payment site marking an order paid, and the
 * share target returning a result.
 */
package com.jallatec.oversea.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.billingclient.api.PlayStore;
import com.jallatec.oversea.TDSGCore;
import com.xd.account.bridge.XDGAccountBridge;
import com.xd.common.bridge.XDGCommonBridge;
import com.xd.intl.server.PaymentEndpoints;
import com.xd.intl.server.XDServer;
import com.xd.intl.testing.TestUtil;
import com.xd.sharing.ShareHostActivity;
import com.xd.thrid.track.isc.IscThirdTrackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part and no more: starts the server stand-in, points the SDK at it, starts the
 * game's activity and calls TDSGCore's jobs in one session; UnityPlayer prints each message that
 * Unity receives. Run with
 * mvn -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * One TDSGCore for the whole session, so state left by one step, such as the signed-in user,
     * is what the next step sees.
     */
    private final TDSGCore core = new TDSGCore();

    /** Makes the call and waits for what Unity's handler receives. */
    private static void call(String handler, Runnable bridgeCall) {
        // Clearing Robolectric's captured log first leaves only what this bridge call produces for
        // the wait that follows.
        ShadowLog.clear();
        bridgeCall.run();
        TestUtil.awaitUnity(handler);
    }

    private static void say(String line) {
        System.out.println("  " + line);
    }

    @Test
    public void session() throws Exception {
        XDServer server = new XDServer();
        server.pointHostManagerHere();
        say("SDK server stand-in at " + server.baseUrl());
        // setup() runs create, start and resume, so the activity is in the foreground before the
        // SDK is initialised with it, and it can later start other activities and receive their
        // results.
        Activity activity = Robolectric.buildActivity(ShareHostActivity.class).setup().get();

        call("TDSGInitResult", () -> core.InitSDK(activity, 1));
        core.SetLang(2);

        // Cleared here so the tag filter below lists only what the six tracking calls that follow
        // produce.
        ShadowLog.clear();
        core.TrackEvent("level_up", "{\"level\":3}");
        // The params of this event are not valid JSON, so the printed list shows how such input is
        // passed on.
        core.TrackEvent("bad_params", "{oops");
        core.TrackUser("role-1", "Hero", "eu-1", 12);
        core.TrackAchievement();
        core.TrackTutorial();
        core.TrackCreateRole();
        for (String event : TestUtil.logs(IscThirdTrackService.TAG)) {
            say("tracker got: " + event);
        }

        core.StoreReview();
        // getNextStartedActivity pops the intent that StoreReview started, so its data string is
        // the page that would open.
        say("StoreReview opened " + shadowOf(activity).getNextStartedActivity().getDataString());
        core.SetCurrentUserPushServiceEnable(false);
        say("GetIsCurrentUserPushServiceEnable() = " + core.GetIsCurrentUserPushServiceEnable());
        say("XDGCommonBridge.isCN() = " + XDGCommonBridge.isCN());
        say("XDGCommonBridge.getCommonQueryString(..., 2) = "
                + XDGCommonBridge.getCommonQueryString("https://game.example/api?x=1", 2));

        // Account
        call("TDSGDidPassport", core::SignIn);
        call("TDSGDidPassport", () -> core.SignInByType(0));
        say("GetUser() = " + core.GetUser());
        say("XDGAccountBridge.getCurrentUser() = " + XDGAccountBridge.getCurrentUser());
        say("XDGAccountBridge.getAuthorization(GET, ..., 5) = "
                + XDGAccountBridge.getAuthorization("GET", "https://game.example/api?x=1", 5));
        call("TDSGDidPassport", () -> core.SignInByType(3));
        call("TDSGDidPassport", core::SignIn);

        // Payment: the example plays the store's console and the payment site.
        PlayStore.addProduct("gems_small", "Small gem pack", "$0.99");
        PlayStore.addProduct("gems_large", "Large gem pack", "$1.99");
        call("TDSGProductResult", () -> core.QueryProducts(Arrays.asList("gems_small", "gems_large")));
        // No purchase has been set to complete yet, so this first order is awaited as a cancel;
        // payNextPurchase then lets the second order through, which is awaited as a success.
        call("TDSGPayCancel", () -> core.GooglePay("order-1", "gems_small", "Small gem pack", "role-1", ""));
        PlayStore.payNextPurchase();
        call("TDSGPaySuccess", () -> core.GooglePay("order-2", "gems_small", "Small gem pack", "role-1", ""));
        // The latest dialog before WebPay is kept so that the wait inside the call can tell when
        // the pay page has appeared as a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        call("TDSGPaySuccess", () -> {
            core.WebPay("web-1", "gems_large", "Large gem pack", 1.99, "USD", "role-1", "");
            TestUtil.await(() -> ShadowDialog.getLatestDialog() != before);
            say("pay page shown; the payment site marks order web-1 paid");
            // Marking the order paid happens inside the call and after the page is up, so the
            // success that call() waits for comes after it.
            PaymentEndpoints.of(server).markOrderPaid("web-1");
        });
        call("TDSGRefundResult", core::CheckRefundStatusWithUI);

        // Share: Facebook answers, and the game's activity hands the result on.
        call("TDSGShareResult", () -> {
            core.ShareURL("https://game.example/invite", "Play with me", 0);
            // The share was started for a result; this takes its intent, and receiveResult below
            // hands RESULT_OK without data back to the activity.
            Intent toFacebook = shadowOf(activity).getNextStartedActivityForResult().intent;
            say("share sent to " + toFacebook.getPackage());
            shadowOf(activity).receiveResult(toFacebook, Activity.RESULT_OK, null);
        });
        // A 64 by 64 blank PNG in the activity's cache directory gives ShareImage a real file
        // path; try-with-resources closes the stream before the share reads the file.
        File picture = new File(activity.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        call("TDSGShareResult", () -> {
            core.ShareImage(picture.getPath());
            Intent toFacebook = shadowOf(activity).getNextStartedActivityForResult().intent;
            say("image share sent to " + toFacebook.getPackage() + " as " + toFacebook.getType());
            shadowOf(activity).receiveResult(toFacebook, Activity.RESULT_OK, null);
        });

        core.SignOut(activity);
        // The quotes make it visible when GetUser returns an empty string.
        say("after SignOut, GetUser() = \"" + core.GetUser() + "\"");
        // Stopped last, after every call that needs the server has finished.
        server.stop();
    }
}
