/*
 * Tests how HostManager chooses between the primary and secondary gateway hosts, and how requests
 * made through Api are signed, fail over and turn error answers into XDGError. Replacement pairs
 * from addReplacedHostPair are static and outlive a test, so tearDown clears them. The second test
 * maps the primary to a stopped server and the secondary to a live XDServer. This shows a
 * connection failure on the first call and success on the next.
 */
package com.xd.intl.common.net;

import android.app.Activity;

import com.xd.intl.common.XDGSDK;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDAccessToken;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.server.XDServer;
import com.xd.intl.testing.TestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HostManagerApiTest {
    /**
     * These are the base URLs HostManager starts with. Tests redirect them to local servers with
     * replacement pairs.
     */
    private static final String PRIMARY = "https://gateway-intl.example";
    private static final String SECONDARY = "https://gateway-intl2.example";

    /**
     * A minimal Retrofit interface. It sends a GET through Api's biz service, so the signing and
     * host choice can be seen on the echo route.
     */
    interface EchoService {
        @GET("test/echo")
        Observable<Map<String, String>> echo();
    }

    @After
    public void tearDown() {
        HostManager.clearReplacedHostPair();
    }

    @Test
    public void pollPrefersThePrimaryAndTheHostWithFewerFailures() {
        HostManager hosts = new HostManager();
        hosts.init();
        // The primary wins at first. One failure on it makes the secondary preferred. A failure on
        // the secondary then leaves both hosts with one failure each, and the tie goes back to the
        // primary.
        assertEquals(PRIMARY, hosts.getPollBaseUrl());
        hosts.reduceHostWeight();
        assertEquals(SECONDARY, hosts.getPollBaseUrl());
        hosts.reduceHostWeight();
        assertEquals(PRIMARY, hosts.getPollBaseUrl());

        // The replacement swaps only the URL of the chosen primary. The failure counts stay as
        // they were.
        HostManager.addReplacedHostPair(PRIMARY, "http://127.0.0.1:1");
        assertEquals("http://127.0.0.1:1", hosts.getPollBaseUrl());
        hosts.reduceHostWeight();
        // Another failure tips the balance to the secondary, and resetHostWeight does not move the
        // choice back to the primary.
        assertEquals(SECONDARY, hosts.getPollBaseUrl());
        hosts.resetHostWeight();
        assertEquals(SECONDARY, hosts.getPollBaseUrl());
    }

    @Test
    public void requestsAreSignedAndFailOverAndErrorAnswersBecomeXDGErrors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init gets a no-op callback here. The test never checks the init result.
        XDGSDK.init(activity, (success, msg) -> { });
        XDServer server = new XDServer();
        // This server is stopped before use, so its base URL refuses connections.
        XDServer dead = new XDServer();
        dead.stop();
        // A one-element array lets the route lambda see the flag being switched later in the test.
        boolean[] refuse = {false};
        server.route("GET", "/test/echo", request -> {
            if (refuse[0]) {
                // This error answer is what the client must turn into an XDGError carrying code
                // 40101 and this message.
                throw new XDServer.ServerError(403, 40101, "unsafe device", null);
            }
            // The route echoes the query parameters plus the user id the server took from the
            // request. This shows both the clientId the client adds and the identity it signed
            // with.
            Map<String, String> answer = new HashMap<>(request.query);
            answer.put("user", request.userId);
            return answer;
        });
        Map<String, String> token = server.issueToken("u1");
        // The current user carries the kid and macKey issued for u1, so requests are signed as
        // that user.
        GlobalUserStore.INSTANCE.setCurrentXDUser(new XDGUser("u1", "n", "GUEST", new XDAccessToken(token.get("kid"), token.get("macKey"))));
        try {
            HostManager.addReplacedHostPair(PRIMARY, dead.baseUrl());
            HostManager.addReplacedHostPair(SECONDARY, server.baseUrl());
            // The first call goes to the dead primary and fails with an IOException. The next call
            // then reaches the secondary, so failover takes effect on the following call.
            assertTrue(call().errors().get(0) instanceof java.io.IOException);

            Map<String, String> answer = call().values().get(0);
            assertEquals("u1", answer.get("user"));
            assertEquals("sample-client-id", answer.get("clientId"));

            refuse[0] = true;
            XDGError error = (XDGError) call().errors().get(0);
            assertEquals(40101, error.getCode());
            assertEquals("unsafe device", error.getMessage());
        } finally {
            // Clearing the user and stopping the server in finally keeps a failed assertion from
            // leaving a signed-in user for other tests.
            GlobalUserStore.INSTANCE.setCurrentXDUser(null);
            server.stop();
        }
    }

    private TestObserver<Map<String, String>> call() {
        // test() subscribes at once. The wait ends at the first value or error, so each call is
        // checked on its first outcome.
        TestObserver<Map<String, String>> observer = Api.getInstance().getXDBizService(EchoService.class).echo().test();
        TestUtil.await(() -> observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }
}
