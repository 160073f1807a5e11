/*
 * Tests NetworkUtils. It checks how parseResponseErrorBody turns a Retrofit error response into an
 * XDGError passed to a callback, and how isNetworkAvailable reports connectivity. The cases cover
 * nested error data, a missing response, and a blocked-request code whose callback runs only after
 * its tips dialog is confirmed. setUp builds an activity and hands it to LifeUtil before each
 * test.
 */
package com.xd.intl.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.xd.intl.common.base.XDGError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private Activity activity;
    /**
     * Holds the error from the last callback. It stays null until the callback runs, which the
     * blocked-request test relies on.
     */
    private XDGError parsed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifeUtil.init(activity);
    }

    private void parse(String errorBody) {
        // A null body gives a null response, to test the defaults. Otherwise the body is sent as a
        // JSON error answer with status 400.
        Response<?> response = errorBody == null ? null
                : Response.error(400, ResponseBody.create(MediaType.get("application/json"), errorBody));
        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        NetworkUtils.INSTANCE.parseResponseErrorBody(response, error -> {
            parsed = error;
            return Unit.INSTANCE;
        });
    }

    @Test
    public void errorBodyGivesCodeMessagesAndNestedData() {
        // Nested JSON objects become Maps and arrays become Object[]. The empty array "e" is
        // dropped from the map.
        parse("{\"code\":40101,\"msg\":\"m\",\"detail\":\"d\",\"data\":{\"n\":1,\"o\":{\"s\":\"x\"},\"a\":[{\"b\":true}],\"e\":[]}}");
        assertEquals(40101, parsed.getCode());
        assertEquals("m", parsed.getMessage());
        assertEquals("d", parsed.getDetailDebugMsg());
        Map<String, Object> data = parsed.getErrorDataMap();
        // The number is read through Number because the test does not fix which numeric type the
        // parser produces.
        assertEquals(1, ((Number) data.get("n")).intValue());
        assertEquals("x", ((Map<?, ?>) data.get("o")).get("s"));
        assertEquals(true, ((Map<?, ?>) ((Object[]) data.get("a"))[0]).get("b"));
        assertFalse(data.containsKey("e"));
    }

    @Test
    public void withoutABodyTheDefaultsStand() {
        parse(null);
        // Without a response the defaults stand: code 1028, the generic network message, a detail
        // equal to that message, and no data map.
        assertEquals(1028, parsed.getCode());
        assertEquals("Network error, please try again later.", parsed.getMessage());
        assertEquals(parsed.getMessage(), parsed.getDetailDebugMsg());
        assertNull(parsed.getErrorDataMap());
    }

    @Test
    public void blockedRequestShowsTheTipsWhoseConfirmContinues() {
        // Code 40040 with title, content and confirmText data shows a dialog whose message is the
        // content. The callback is held back until that dialog is confirmed.
        parse("{\"code\":40040,\"msg\":\"blocked\",\"data\":{\"title\":\"Wait\",\"content\":\"Not now\",\"confirmText\":\"OK\"}}");
        shadowOf(activity.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Not now", shadowOf(dialog).getMessage().toString());
        assertNull(parsed);

        // Confirming closes the dialog, and only then is the error with code 40040 delivered.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(40040, parsed.getCode());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void networkIsAvailableWithoutAContextOrWithAnActiveNetwork() {
        // A null context counts as available. With the activity, the network counts as available
        // until the active network info is set to null.
        assertTrue(NetworkUtils.isNetworkAvailable(null));
        assertTrue(NetworkUtils.isNetworkAvailable(activity));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(activity));
    }
}
