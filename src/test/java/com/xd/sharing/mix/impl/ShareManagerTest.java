/*
 * Robolectric tests of the ShareManager singleton with Facebook and Instagram params, hosted in
 * ShareHostActivity. The share helper calls ShareManager.share with results::add as the callback
 * and returns the intent started for result. A test answers that intent through the shadow
 * activity, which forwards the result to ShareManager, and compares the collected ShareResult list
 * at the end. For the Instagram tests, installInstagram registers the Instagram package and a
 * chooser activity in the shadow package manager.
 */
package com.xd.sharing.mix.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.facebook.share.model.ShareContent;
import com.xd.intl.common.XDConfig;
import com.xd.intl.common.utils.XDConfigManager;
import com.xd.sharing.ShareHostActivity;
import com.xd.sharing.mix.base.ISharePlatformParam;
import com.xd.sharing.mix.base.ShareResult;
import com.xd.sharing.mix.impl.facebook.FacebookShareParam;
import com.xd.sharing.mix.impl.ins.InstagramShareParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private static final String INSTAGRAM = "com.instagram.android";

    private final Activity activity = Robolectric.buildActivity(ShareHostActivity.class).setup().get();
    /**
     * The ShareResult values in arrival order; the asserts build new Failed values and compare
     * them with equals, while Cancel is compared as its single INSTANCE.
     */
    private final List<ShareResult> results = new ArrayList<>();

    private File file(String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    /** Shares the param and returns the intent it started, or null for none. */
    private Intent share(ISharePlatformParam param) {
        ShareManager.getInstance().share(activity, param, results::add);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Null means the param was rejected before any activity started, so its result is already
        // in results.
        return started == null ? null : started.intent;
    }

    /** Shares the param to Facebook, ends the share with a cancel, returns type and media sent. */
    private String facebookContent(FacebookShareParam param) {
        Intent intent = share(param);
        // Every Facebook share is answered with a cancel, which is why results starts with four
        // Cancel entries.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        List<Parcelable> media = intent.getParcelableArrayListExtra(ShareContent.EXTRA_MEDIA);
        return intent.getType() + " " + media;
    }

    @Test
    public void facebookMediaSharePicksItsContent() throws IOException {
        XDConfigManager.getInstance().setXdConfig(new XDConfig("1010", "client", "Global",
                new XDConfig.FacebookConfig("fb-app", "fb-token")));
        File image = file("shot.png");
        File video = file("clip.mp4");
        String imageUri = Uri.fromFile(image).toString();
        String videoUri = Uri.fromFile(video).toString();

        assertEquals("image/* [" + imageUri + "]",
                facebookContent(new FacebookShareParam(image.getPath(), null, "https://example.com", null)));
        assertEquals("*/* [" + imageUri + ", " + videoUri + "]",
                facebookContent(new FacebookShareParam(image.getPath(), video.getPath(), null, null)));
        assertEquals("video/* [" + videoUri + "]",
                facebookContent(new FacebookShareParam(null, video.getPath(), "https://example.com", null)));
        // A link alone goes out as text/plain with the link in EXTRA_TEXT.
        Intent link = share(new FacebookShareParam(null, null, "https://example.com", "Come"));
        assertEquals("text/plain https://example.com", link.getType() + " " + link.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(link, Activity.RESULT_CANCELED, null);
        // With nothing set, no activity starts and the result is Failed(-1, "Facebook share param
        // is empty").
        assertNull(share(new FacebookShareParam(null, null, null, null)));

        assertEquals(Arrays.asList(ShareResult.Cancel.INSTANCE, ShareResult.Cancel.INSTANCE,
                ShareResult.Cancel.INSTANCE, ShareResult.Cancel.INSTANCE,
                new ShareResult.Failed(-1, "Facebook share param is empty")), results);
    }

    @Test
    public void instagramShareNeedsTheAppAndMedia() throws IOException {
        String image = file("shot.png").getPath();

        // Before the install, the share fails with -3; after it, a param without image or video
        // fails with -1.
        assertNull(share(new InstagramShareParam(INSTAGRAM, image, null)));
        installInstagram();
        assertNull(share(new InstagramShareParam(INSTAGRAM, null, null)));

        assertEquals(Arrays.asList(new ShareResult.Failed(-3, "Instagram is not installed"),
                new ShareResult.Failed(-1, "Instagram share param is empty")), results);
    }

    @Test
    public void instagramShareOpensTheChooserAndReportsItsResult() throws IOException {
        installInstagram();
        File image = file("shot.png");
        File video = file("clip.mp4");

        Intent chooser = share(new InstagramShareParam(INSTAGRAM, image.getPath(), null));
        // The chooser intent carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND + " " + INSTAGRAM + " image/*", send.getAction() + " " + send.getPackage() + " " + send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A result with an unrelated request code (42) must leave results empty.
        ShareManager.getInstance().onActivityResult(42, Activity.RESULT_OK, null);
        assertEquals(0, results.size());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        // With both image and video given, the video is the one sent.
        Intent videoChooser = share(new InstagramShareParam(INSTAGRAM, image.getPath(), video.getPath()));
        send = videoChooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/* " + Uri.fromFile(video), send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(activity).receiveResult(videoChooser, Activity.RESULT_CANCELED, null);
        // Result code 7 is neither OK nor canceled, so it must become Failed(-4, "Instagram share
        // failed: resultCode 7").
        shadowOf(activity).receiveResult(share(new InstagramShareParam(INSTAGRAM, image.getPath(), null)), 7, null);

        // Success is checked only by class, while Cancel and Failed are checked by value.
        assertEquals(ShareResult.Success.class, results.get(0).getClass());
        assertEquals(Arrays.asList(ShareResult.Cancel.INSTANCE,
                new ShareResult.Failed(-4, "Instagram share failed: resultCode 7")), results.subList(1, 3));
    }

    /** Installs Instagram and lets the system chooser resolve, as on a phone. */
    private void installInstagram() {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = INSTAGRAM;
        // Registering the package info is what makes the not-installed check pass from here on.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, new IntentFilter(Intent.ACTION_CHOOSER));
    }
}
