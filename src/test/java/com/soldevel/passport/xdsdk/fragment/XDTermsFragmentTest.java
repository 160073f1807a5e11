/*
 * Checks XDTermsFragment as the first screen of XDWayLoginActivity. The tests cover which
 * checkboxes and texts it shows and which terms pages its WebViews load. They also cover how the
 * boxes write agreement and the firebase flag to SP, and how back asks before leaving. Views and
 * strings are looked up by resource name at runtime, so a renamed resource only shows up when a
 * test runs. Preferences and application meta-data are set before start() builds the activity,
 * because the screen is created during setup().
 */
package com.soldevel.passport.xdsdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XDTermsFragmentTest {

    /**
     * setup() takes the activity through create, start and resume, so the terms fragment is
     * already showing when this returns. XDVerifyFragmentV4Test also uses this helper.
     */
    static XDWayLoginActivity start() {
        return Robolectric.buildActivity(XDWayLoginActivity.class).setup().get();
    }

    /** The fragment shown on top. */
    static Fragment top(XDWayLoginActivity activity) {
        // This is whatever fragment occupies android.R.id.content. After the terms are accepted it
        // is null.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, String name) {
        // The view is looked up by resource name. An unknown name gives id 0, and the tests rely
        // on the result being null for cbTerms3. The cast is unchecked, so asking for the wrong
        // view type fails at the caller with a ClassCastException.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return (T) activity.findViewById(id);
    }

    static String string(String name) {
        Context context = RuntimeEnvironment.getApplication();
        // The string is resolved from the application's resources. An unknown name gives id 0, and
        // getString then throws rather than returning null.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** Sets a value of the application's meta-data, as the app's manifest would. */
    private static void putMetaData(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // The application info's meta-data is changed in place in the package manager's shadow.
        // Tests call this before start() so the new screen sees the value.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Idling the main looper runs work posted by the click, such as fragment transactions and
        // preference writes, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsDefaultTermsWithBothTermsPagesFromTheHost() {
        // The appid and language stored here are the values that appear in the terms URLs below.
        RuntimeEnvironment.getApplication().getSharedPreferences(SP.NAME, Context.MODE_PRIVATE).edit()
                .putString(Constants.APPID, "1001").putString(Constants.LANGUAGE, "en").commit();
        XDWayLoginActivity activity = start();

        assertTrue(top(activity) instanceof XDTermsFragment);
        // The default terms have no third checkbox. Only the Europe variant shows cbTerms3.
        assertNull(view(activity, "cbTerms3"));
        assertEquals(string("TERMS_CHECK"), ((TextView) view(activity, "cbTerms1")).getText().toString());
        // Each terms page URL ends in its type number.
        String terms = "https://passport.example/site/terms?appid=1001&l=en&type=";
        // webview2 loads type 1 and webview1 loads type 2, so the view ids and the page types are
        // crossed.
        assertEquals(terms + 1, shadowOf((WebView) view(activity, "webview2")).getLastLoadedUrl());
        assertEquals(terms + 2, shadowOf((WebView) view(activity, "webview1")).getLastLoadedUrl());
    }

    @Test
    public void europeMetaDataShowsEuropeTermsNamingTheCompany() {
        putMetaData("txwy_show_europe_terms", "true");
        XDWayLoginActivity activity = start();

        // Both Europe checkbox texts are format strings, and the company string is substituted
        // into each of them.
        String company = string("txwy_show_europe_terms_company");
        assertEquals(String.format(string("txwy_term_europe_checks_privacy"), company),
                ((TextView) view(activity, "cbTerms1")).getText().toString());
        assertEquals(String.format(string("txwy_term_europe_checks_data"), company),
                ((TextView) view(activity, "cbTerms3")).getText().toString());
        // The agree button reads "Confirm" in the Europe variant.
        assertEquals("Confirm", ((TextView) view(activity, "btnAgree")).getText().toString());
    }

    @Test
    public void agreeingWithBothBoxesStoresAgreementAndEndsWithOk() {
        XDWayLoginActivity activity = start();
        click(activity, "cbTerms1");
        click(activity, "cbTerms2");
        click(activity, "btnAgree");

        // With both boxes checked, agreeing stores TERMS_AGREE, removes the fragment and finishes
        // the activity with RESULT_OK.
        assertTrue(SP.getBoolean(activity, Constants.TERMS_AGREE, false));
        assertNull(top(activity));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void agreeingWithABoxUncheckedToastsAndUncheckingClearsAgreement() {
        XDWayLoginActivity activity = start();
        click(activity, "cbTerms1");
        click(activity, "btnAgree");

        // With only one box checked, agreeing shows a toast, stores no agreement and leaves the
        // activity open.
        assertEquals(string("TXWY_PLEASE_CHECK_TERMS"), ShadowToast.getTextOfLatestToast());
        assertFalse(SP.getBoolean(activity, Constants.TERMS_AGREE, false));
        assertFalse(activity.isFinishing());

        // Checking the second box alone already stores agreement, without pressing agree.
        // Unchecking either box clears it again, and the default of true in the check below makes
        // sure a false value was actually stored.
        click(activity, "cbTerms2");
        assertTrue(SP.getBoolean(activity, Constants.TERMS_AGREE, false));
        click(activity, "cbTerms1");
        assertFalse(SP.getBoolean(activity, Constants.TERMS_AGREE, true));
    }

    @Test
    public void firebaseBoxDefaultFollowsMetaDataAndReachesTheSwitch() {
        XDWayLoginActivity activity = start();
        // Without meta-data the firebase box starts checked. The default is also written to SP as
        // soon as the screen starts.
        assertTrue(((CheckBox) view(activity, "cbTermsFirebase")).isChecked());
        assertTrue(SP.getBoolean(activity, SDKTxwyPassport.FIREBASE_MESSAGE, false));

        // A second activity is started after the meta-data change, so the new default applies only
        // to it.
        putMetaData("txwy_terms_default_checked_firebase", "false");
        activity = start();
        assertFalse(((CheckBox) view(activity, "cbTermsFirebase")).isChecked());
        // The default of true passed here means the assertion holds only if false was actually
        // stored.
        assertFalse(SP.getBoolean(activity, SDKTxwyPassport.FIREBASE_MESSAGE, true));

        // Clicking the box checks it and stores true straight away.
        click(activity, "cbTermsFirebase");
        assertTrue(SP.getBoolean(activity, SDKTxwyPassport.FIREBASE_MESSAGE, false));
    }

    @Test
    public void backShowsTheQuitAlertWhoseConfirmGoesHome() {
        XDWayLoginActivity activity = start();
        // Back does not finish the activity. It shows the quit alert instead.
        activity.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(string("MSG_QUIT_ALERT_INFO"), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());

        // After the positive button is clicked, the main looper is idled so the posted work runs.
        // The next started intent must then be the home screen: ACTION_MAIN with the home
        // category.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
