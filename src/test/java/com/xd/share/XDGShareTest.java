/*
 * Robolectric tests of Facebook sharing through XDGShare and TDSGCore, hosted in
 * ShareHostActivity, which passes activity results on to ShareManager. A test starts a share and
 * takes the intent the activity started for result. It then feeds a result code back through the
 * shadow activity, so the outcome reaches the callback or Unity. Callback outcomes collect as
 * strings in results. Unity answers are read from the log with TestUtil.awaitUnity after ShadowLog
 * has been cleared.
 */
package com.xd.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.jallatec.oversea.TDSGCore;
import com.xd.intl.common.XDConfig;
import com.xd.intl.common.utils.XDConfigManager;
import com.xd.share.callback.XDGShareCallback;
import com.xd.intl.testing.TestUtil;
import com.xd.sharing.ShareHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XDGShareTest {
    /**
     * setup() takes the activity through create, start and resume, and each test gets its own
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(ShareHostActivity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    /**
     * Every outcome goes into one list ("success", "cancel" or the error message itself), so a
     * single assert checks both the order and the content of the outcomes.
     */
    private final XDGShareCallback callback = new XDGShareCallback() {
        @Override
        public void shareSuccess() {
            results.add("success");
        }

        @Override
        public void shareCancel() {
            results.add("cancel");
        }

        @Override
        public void shareFailed(String errorMsg) {
            results.add(errorMsg);
        }
    };

    /**
     * Replaces the global config in XDConfigManager; a null value here lets a test check the
     * missing-config path.
     */
    private static void facebookConfig(String appId, String clientToken) {
        XDConfigManager.getInstance().setXdConfig(
                new XDConfig("1010", "client", "Global", new XDConfig.FacebookConfig(appId, clientToken)));
    }

    /** Shares the link, answers the Facebook activity with the result code, returns its intent. */
    private Intent shareAndAnswer(int resultCode) {
        XDGShare.share(activity, 0, "https://example.com/game", "Play with me", callback);
        // Takes the intent the share started and answers it with its request code, which
        // ShareHostActivity forwards to ShareManager and from there to the callback.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
        return started.intent;
    }

    @Test
    public void linkShareReportsTheFacebookResult() {
        facebookConfig("fb-app", "fb-token");

        Intent intent = shareAndAnswer(Activity.RESULT_OK);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals("https://example.com/game", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Play with me", intent.getStringExtra(ShareContent.EXTRA_QUOTE));
        // RESULT_CANCELED must map to cancel, and RESULT_FIRST_USER (1) must map to a failure
        // whose message carries "result code 1".
        shareAndAnswer(Activity.RESULT_CANCELED);
        shareAndAnswer(Activity.RESULT_FIRST_USER);

        assertEquals(Arrays.asList("success", "cancel",
                "Share Facebook failed, com.facebook.FacebookException: Facebook share ended with result code 1"),
                results);
    }

    @Test
    public void withoutFacebookConfigTheShareFailsBeforeFacebook() {
        facebookConfig("fb-app", null);

        // With the client token missing, the share must fail synchronously with the config message
        // and start no activity.
        XDGShare.share(activity, 0, "https://example.com/game", "Play with me", callback);

        assertEquals(Arrays.asList("Facebook app_id or clientToken not found, check XDConfig.json file"), results);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void shareUrlSendsTheFacebookResultToUnity() {
        TDSGCore core = new TDSGCore();
        core.InitSDK(activity, 0);
        // Clearing the log after init keeps the init messages from counting as share answers.
        ShadowLog.clear();

        core.ShareURL("https://example.com/game", "Play with me", 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        // A Facebook RESULT_OK reaches Unity as "1".
        assertEquals("1", TestUtil.awaitUnity("TDSGShareResult"));

        ShadowLog.clear();
        // Only type 0 is handled here; type 1 must be answered with an error and start no
        // activity.
        core.ShareURL("https://example.com/game", "Play with me", 1);
        assertEquals("Unsupported share type: 1", TestUtil.awaitUnity("TDSGShareResult"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void shareImageSendsThePictureToFacebookAndItsResultToUnity() throws IOException {
        TDSGCore core = new TDSGCore();
        core.InitSDK(activity, 0);
        File picture = new File(activity.getCacheDir(), "shot.png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});

        List<String> answers = new ArrayList<>();
        // Two rounds on the same file: RESULT_OK must reach Unity as "1" and RESULT_CANCELED as
        // "0".
        for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // Cleared each round so that awaitUnity waits for this round's answer and not the
            // previous one.
            ShadowLog.clear();
            core.ShareImage(picture.getPath());
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("image/*", intent.getType());
            assertEquals(Arrays.asList(Uri.fromFile(picture)), intent.getParcelableArrayListExtra(ShareContent.EXTRA_MEDIA));
            shadowOf(activity).receiveResult(intent, resultCode, null);
            answers.add(TestUtil.awaitUnity("TDSGShareResult"));
        }
        ShadowLog.clear();
        // An empty path must be rejected before any activity starts, with the empty-param message.
        core.ShareImage("");

        assertEquals(Arrays.asList("1", "0"), answers);
        assertEquals("Facebook share param is empty", TestUtil.awaitUnity("TDSGShareResult"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
