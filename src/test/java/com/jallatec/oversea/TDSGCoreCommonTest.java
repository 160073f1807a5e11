/*
 * Checks the Unity-facing bridge of TDSGCore under Robolectric. Each test initialises a new core
 * on a fresh activity and calls a bridge method. It then checks what reached the Unity handler,
 * the third-party track log, the started intents or the shared XDConfigManager. InitSDK runs first
 * in every test because the tracking, store review, push and common-bridge calls are checked only
 * after it. setUp clears ShadowLog, so log-based assertions see only lines written during the
 * current test.
 */
package com.jallatec.oversea;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import com.xd.common.bridge.XDGCommonBridge;
import com.xd.intl.common.XDConfig;
import com.xd.intl.common.net.CommonParameterManager;
import com.xd.intl.common.utils.XDConfigManager;
import com.xd.intl.testing.TestUtil;
import com.xd.thrid.track.isc.IscThirdTrackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TDSGCoreCommonTest {
    /**
     * A new activity and core are built by setUp for every test, so no bridge state carries over
     * through these fields.
     */
    private Activity activity;
    private TDSGCore core;

    /** An app whose assets can't be read. */
    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            throw new IllegalStateException("no assets");
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        core = new TDSGCore();
        ShadowLog.clear();
    }

    @Test
    public void initSdkAnswersSuccessWithTheShippedConfig() {
        // Init reads the config from the activity's assets. The appId asserted below comes from
        // that shipped config, so changing the asset changes this expectation.
        core.InitSDK(activity, 1);
        assertEquals("success", TestUtil.awaitUnity("TDSGInitResult"));
        assertEquals("1010", XDConfigManager.getInstance().getXdConfig().getAppId());
    }

    @Test
    public void initSdkAnswersTheFailureWhenTheConfigCannotBeRead() {
        core.InitSDK(Robolectric.buildActivity(NoAssetsActivity.class).setup().get(), 1);
        // The answer is a fixed prefix followed by the message of the exception thrown by
        // getAssets. No user exists after the failed init, so GetUser gives an empty string rather
        // than null.
        assertEquals("read XDConfig.json failed: no assets", TestUtil.awaitUnity("TDSGInitResult"));
        assertEquals("", core.GetUser());
    }

    @Test
    public void trackCallsReachTheThirdPartyTrackerWithTheirValues() {
        core.InitSDK(activity, 1);
        core.TrackEvent("level_up", "{\"level\":3,\"name\":\"a\"}");
        // Malformed JSON does not throw. The event is still tracked, with null properties, which
        // is the "broken null" line expected below.
        core.TrackEvent("broken", "{not json");
        core.TrackUser("role1", "nick", "eu", 7);
        core.TrackAchievement();
        core.TrackTutorial();
        core.TrackCreateRole();
        // The lines are copied into a mutable list so removeIf can drop the "init " lines. Only
        // the six track calls are then compared, in the order they were made.
        List<String> events = new ArrayList<>(TestUtil.logs(IscThirdTrackService.TAG));
        events.removeIf(line -> line.startsWith("init "));
        // The level 3 from the event JSON arrives as 3.0, so numeric properties reach the tracker
        // as doubles. Calls without properties log null after their event name.
        assertEquals(Arrays.asList(
                "level_up {level=3.0, name=a}",
                "broken null",
                "trackRole {roleId=role1, roleName=nick, serverId=eu, level=7}",
                "trackAchievement null",
                "eventCompletedTutorial null",
                "eventCreateRole null"), events);
    }

    @Test
    public void storeReviewOpensTheStorePageOfTheAppsPackage() {
        core.InitSDK(activity, 1);
        core.StoreReview();
        // The store page is opened as an ACTION_VIEW intent on a market URI built from the
        // activity's own package name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void pushFlagReturnsWhatWasSet() {
        core.InitSDK(activity, 1);
        core.SetCurrentUserPushServiceEnable(false);
        assertFalse(core.GetIsCurrentUserPushServiceEnable());
        core.SetCurrentUserPushServiceEnable(true);
        assertTrue(core.GetIsCurrentUserPushServiceEnable());
    }

    @Test
    public void commonBridgeTellsTheRegionAndBuildsTheCommonQuery() {
        // Language 2 is given at init and comes back as the lang parameter of the common query.
        core.InitSDK(activity, 2);
        assertFalse(XDGCommonBridge.isCN());
        // The common parameters are added to a URL that already has a query, and its existing a=1
        // must survive.
        Uri uri = Uri.parse(XDGCommonBridge.getCommonQueryString("https://h.example/p?a=1", 2));
        assertEquals("1", uri.getQueryParameter("a"));
        assertEquals("sample-client-id", uri.getQueryParameter("clientId"));
        assertEquals("2000", uri.getQueryParameter("time"));
        assertEquals("2", uri.getQueryParameter("lang"));
        assertEquals(CommonParameterManager.getInstance().getDeviceId(), uri.getQueryParameter("did"));

        // XDConfigManager is a singleton, so the current config is saved before a CN-region config
        // replaces it. It is restored in finally, so a failing assertion cannot leave CN active
        // for later tests.
        XDConfig config = XDConfigManager.getInstance().getXdConfig();
        XDConfigManager.getInstance().setXdConfig(new XDConfig("1", "c", "CN", null));
        try {
            assertTrue(XDGCommonBridge.isCN());
        } finally {
            XDConfigManager.getInstance().setXdConfig(config);
        }
    }
}
