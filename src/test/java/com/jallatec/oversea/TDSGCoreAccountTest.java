/*
 * Robolectric tests of TDSGCore's account calls against a local XDServer: each test inits the SDK,
 * signs in through the login codes, and checks passports, the kept user, bridge answers, the user
 * center dialog and support links. Answers arrive as messages awaited with TestUtil.awaitUnity,
 * and some checks read captured log lines, so logs are cleared just before each awaited call.
 */
package com.jallatec.oversea;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.tapsdk.bootstrap.account.TDSUser;
import com.xd.account.bridge.XDGAccountBridge;
import com.xd.intl.account.R;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.net.HostManager;
import com.xd.intl.common.utils.GsonUtils;
import com.xd.intl.server.XDServer;
import com.xd.intl.testing.TestUtil;
import com.xd.thrid.track.isc.IscThirdTrackService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TDSGCoreAccountTest {
    private static final String TAP_LOGIN_SUCCESS = "tap sdk build-in login success";

    private Activity activity;
    private XDServer server;
    private TDSGCore core;

    @Before
    public void setUp() throws IOException {
        // Static user state and the TDSUser session outlive a test, so they are reset before each
        // init.
        TDSGCore._xdgUser = null;
        TDSGCore.userInfo = null;
        TDSUser.logOut();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new XDServer();
        // Requests go to this test's own server instead of a real host.
        server.pointHostManagerHere();
        core = new TDSGCore();
        ShadowLog.clear();
        core.InitSDK(activity, 0);
        // Nothing runs before the init answers success.
        assertEquals("success", TestUtil.awaitUnity("TDSGInitResult"));
    }

    @After
    public void tearDown() {
        server.stop();
        // Drops the host redirect so that the next test's server sets its own.
        HostManager.clearReplacedHostPair();
    }

    private String signInByType(int loginType) {
        // Clearing first leaves only this sign-in's lines for the log checks.
        ShadowLog.clear();
        core.SignInByType(loginType);
        return TestUtil.awaitUnity("TDSGDidPassport");
    }

    private String signIn() {
        ShadowLog.clear();
        core.SignIn();
        return TestUtil.awaitUnity("TDSGDidPassport");
    }

    @Test
    public void guestSignInAnswersTheIssuedPassportAndTheDeviceKeepsItsUser() {
        String passport = signInByType(0);
        String userId = TDSGCore._xdgUser.getId();
        // A passport is 36 hex digits and dashes, a bar, then 32 hex digits.
        assertTrue(passport, passport.matches("[0-9a-f-]{36}\\|[0-9a-f]{32}"));
        assertEquals(passport, core.GetUser());
        assertEquals("GUEST", TDSGCore._xdgUser.getLoginType());
        // Sign-in logs a trackUser line with the new user id under that service's tag.
        assertTrue(TestUtil.logs(IscThirdTrackService.TAG).contains("trackUser {userId=" + userId + "}"));

        String again = signInByType(0);
        // A second guest sign-in issues a new passport but keeps the same device user.
        assertNotEquals(passport, again);
        assertEquals(userId, TDSGCore._xdgUser.getId());
    }

    @Test
    public void thirdPartyCodesSignInThroughTheThirdLoginModuleAndCodesWithNoCaseAreDefault() {
        signInByType(3);
        String googleUser = TDSGCore._xdgUser.getId();
        assertEquals("GOOGLE", TDSGCore._xdgUser.getLoginType());
        signInByType(5);
        String tapUser = TDSGCore._xdgUser.getId();
        assertEquals("TAP_TAP", TDSGCore._xdgUser.getLoginType());
        assertNotEquals(googleUser, tapUser);
        signInByType(3);
        // Code 3 again returns the first user, so each login type keeps its own account.
        assertEquals(googleUser, TDSGCore._xdgUser.getId());

        // Codes 1 and 99 both log DEFAULT and still answer a passport, leaving the last user, from
        // code 3, signed in.
        for (int code : new int[]{1, 99}) {
            assertFalse(signInByType(code).isEmpty());
            assertTrue(TestUtil.logs("TDSG LOGIN TYPE : ").contains("DEFAULT"));
            assertEquals(googleUser, TDSGCore._xdgUser.getId());
        }
    }

    @Test
    public void signInUsesTheKeptSessionAndAnswersEmptyWithoutOne() {
        // Before any sign-in there is no kept session, so the answer is empty.
        assertEquals("", signIn());
        String guest = signInByType(0);
        String userId = TDSGCore._xdgUser.getId();
        String passport = signIn();
        // Signing in with the kept session issues a fresh passport for the same user.
        assertNotEquals(guest, passport);
        assertEquals(passport, core.GetUser());
        assertEquals(userId, TDSGCore._xdgUser.getId());
    }

    @Test
    public void signInAnswersEmptyWhenTheServerNoLongerKnowsTheSession() throws IOException {
        signInByType(0);
        server.stop();
        server = new XDServer();
        server.pointHostManagerHere();
        // The fresh server does not know the kept session, so sign-in answers empty and logs the
        // expiry.
        assertEquals("", signIn());
        assertTrue(TestUtil.logs("TDSG ERROR").contains("session expired"));
    }

    @Test
    public void signOutForgetsTheUserAndTheSessionAndClearUserOnlyThePassport() {
        signInByType(0);
        // ClearUser drops only the passport; the bridge still reports the user.
        core.ClearUser();
        assertEquals("", core.GetUser());
        assertNotEquals("", XDGAccountBridge.getCurrentUser());

        signInByType(0);
        // SignOut drops both, and the next plain sign-in finds no session.
        core.SignOut(activity);
        assertEquals("", core.GetUser());
        assertEquals("", XDGAccountBridge.getCurrentUser());
        assertEquals("", signIn());
    }

    @Test
    public void userCenterShowsTheUserAndItsButtonsCloseOrSignOut() {
        signInByType(0);
        core.UserCenter();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(TDSGCore._xdgUser.getId(), ((TextView) dialog.findViewById(R.id.tv_current_user_id)).getText().toString());
        assertEquals("GUEST", ((TextView) dialog.findViewById(R.id.tv_current_login_type)).getText().toString());
        // The close button only hides the dialog; the user stays signed in.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertNotEquals("", XDGAccountBridge.getCurrentUser());

        core.UserCenter();
        dialog = ShadowDialog.getLatestDialog();
        // The logout button hides the dialog and signs the user out.
        dialog.findViewById(R.id.btn_logout).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", XDGAccountBridge.getCurrentUser());
    }

    @Test
    public void reportBugOpensTheSupportViewWithTheUserIdOnlyAfterSignIn() {
        // Before sign-in the support link carries three parameters: title, content and contact.
        core.ReportBug("title", "content", "contact");
        Uri before = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals(new HashSet<>(Arrays.asList("63da34d0793d2126615a2a84", "63da34a60e4f10219280523f",
                "63da34c3793d2126615a2a54")), before.getQueryParameterNames());
        assertEquals("contact", before.getQueryParameter("63da34c3793d2126615a2a54"));

        signInByType(0);
        core.ReportBug("title", "content", "contact");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        // After sign-in a fourth parameter carries the user id.
        assertEquals(4, uri.getQueryParameterNames().size());
        assertEquals(TDSGCore._xdgUser.getId(), uri.getQueryParameter("63da34892ec9fd1501c11489"));
        assertEquals("title", uri.getQueryParameter("63da34d0793d2126615a2a84"));
        assertEquals("content", uri.getQueryParameter("63da34a60e4f10219280523f"));
        assertEquals("contact", uri.getQueryParameter("63da34c3793d2126615a2a54"));
    }

    @Test
    public void autoLoginAfterSignInEndsInTheSupportLoginSuccess() {
        signInByType(0);
        TestUtil.await(() -> TestUtil.logs("TapSDK").contains(TAP_LOGIN_SUCCESS));
        // Sign-in already logged the support login success, so the log is cleared to prove that
        // AutoLoginTapSDK logs it again.
        ShadowLog.clear();
        core.AutoLoginTapSDK();
        TestUtil.await(() -> TestUtil.logs("TapSDK").contains(TAP_LOGIN_SUCCESS));
    }

    @Test
    public void bridgeSignsRequestsAndAnswersTheUserOnlyWhenSignedIn() throws IOException {
        String url = server.baseUrl() + "/api/account/v1/user";
        // Without a user, the bridge answers empty strings for both.
        assertEquals("", XDGAccountBridge.getAuthorization("GET", url, 5));
        assertEquals("", XDGAccountBridge.getCurrentUser());

        signInByType(0);
        String authorization = XDGAccountBridge.getAuthorization("GET", url, 5);
        // The timestamp argument 5 appears in the header as ts="5000".
        assertTrue(authorization, authorization.contains("ts=\"5000\""));
        Request request = new Request.Builder().url(url).header("Authorization", authorization).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The local server accepts the signed request.
            assertEquals(200, response.code());
        }
        // The bridge's user JSON parses back to the same user that the core holds.
        assertEquals(TDSGCore._xdgUser, GsonUtils.json2Obj(XDGAccountBridge.getCurrentUser(), XDGUser.class));
    }
}
