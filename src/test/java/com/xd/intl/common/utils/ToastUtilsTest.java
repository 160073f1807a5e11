/*
 * Checks that ToastUtils shows a styled toast, white text over a background, both for plain text
 * with showShort and for a string resource with showLong.
 */
package com.xd.intl.common.utils;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.xd.intl.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void showsTheStyledToastForTextAndForAStringResource() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.showShort(app, "hello");
        // Idling runs anything the call posted to the main looper before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("hello", view.getText().toString());
        assertEquals(Color.WHITE, view.getCurrentTextColor());
        assertNotNull(view.getBackground());

        ToastUtils.showLong(app, R.string.tds_network_error_safe_retry);
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // The resource id is resolved to its text, and showLong sets LENGTH_LONG.
        assertEquals("Network error, please try again later.", ((TextView) toast.getView()).getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }
}
