/*
 * Tests XDVerifyFragmentV4 when it is pushed over the terms screen. It covers the code image URL
 * the fragment loads, how submit hands a trimmed code to the listener once and pops the fragment,
 * and how back leaves without a code. Every test goes through showVerifyScreen, which reuses the
 * terms test's helpers. It also sleeps past the double-click window, so a click from an earlier
 * test cannot swallow the first click here. Codes given to the listener collect in the codes list,
 * which is new for each test instance.
 */
package com.soldevel.passport.xdsdk.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.soldevel.passport.xdsdk.fragment.XDTermsFragmentTest.start;
import static com.soldevel.passport.xdsdk.fragment.XDTermsFragmentTest.top;
import static com.soldevel.passport.xdsdk.fragment.XDTermsFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XDVerifyFragmentV4Test {
    /**
     * Holds every code the fragment hands to its listener, in order. It stays empty when the
     * screen is left without a code.
     */
    private final List<String> codes = new ArrayList<>();
    private XDWayLoginActivity activity;
    private XDVerifyFragmentV4 fragment;

    /** Shows the verification screen over the terms in XDWayLoginActivity. */
    private void showVerifyScreen() throws InterruptedException {
        activity = start();
        fragment = new XDVerifyFragmentV4();
        // The listener is set before the fragment is added, so no code can be produced without
        // being recorded.
        fragment.setVerifyCodeListener(codes::add);
        // The fragment is added on the back stack, so popping it returns to XDTermsFragment. The
        // tests check this through top.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
        // Idling commits the transaction, so the fragment's views can be found by name afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // An earlier test's click must not count as the first half of a double click.
        Thread.sleep(XDHelper.DOUBLE_CLICK_TIME + 1);
    }

    private void click(String name) {
        view(activity, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheCodeImageWithAppIdTimeAndEncodedIds() throws InterruptedException {
        // Time is taken in seconds before the screen is built. The time in the URL must then lie
        // between this value and the time after the check.
        long before = System.currentTimeMillis() / 1000;
        RuntimeEnvironment.getApplication().getSharedPreferences(SP.NAME, Context.MODE_PRIVATE).edit()
                .putString(Constants.APPID, "1001").putString(Constants.DEVICEID, "d+1 2")
                .putString(Constants.FUID, "u/3").commit();
        showVerifyScreen();

        String url = shadowOf((WebView) view(activity, "img_verifycode")).getLastLoadedUrl();
        Matcher m = Pattern.compile("https://passport\\.example/v1/getggimage\\?appid=1001&time=(\\d+)"
                + "&device_id=d%2B1\\+2&fuid=u%2F3").matcher(url);
        // The URL is passed as the assertion message, so a mismatch shows the actual URL.
        assertTrue(url, m.matches());
        long time = Long.parseLong(m.group(1));
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void submitHandsOnTheTrimmedCodeOnceAndCloses() throws InterruptedException {
        showVerifyScreen();
        ((EditText) view(activity, "et_input_verifycode")).setText("  ab12 ");
        View submit = view(activity, "btn_register");
        submit.performClick();
        // A second click inside the double-click window does nothing: no second code, no second pop.
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one code is recorded. The fragment is gone, and the terms screen is on top
        // again.
        assertEquals(List.of("ab12"), codes);
        assertFalse(fragment.isAdded());
        assertTrue(top(activity) instanceof XDTermsFragment);
    }

    @Test
    public void backButtonShowsAndClosesTheScreenWithoutACode() throws InterruptedException {
        showVerifyScreen();
        ViewGroup back = view(activity, "btn_back");
        // The back button is a ColorDrawable-backed group whose first child is a TextView reading
        // "Back".
        assertTrue(back.getBackground() instanceof ColorDrawable);
        assertEquals("Back", ((TextView) back.getChildAt(0)).getText().toString());
        click("btn_back");

        assertFalse(fragment.isAdded());
        assertTrue(codes.isEmpty());
        assertTrue(top(activity) instanceof XDTermsFragment);
    }
}
