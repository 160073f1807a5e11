/*
 * Walks the passport screens under Robolectric. The shared preferences are seeded, and
 * XDWayLoginActivity is built with no terms agreed, so it shows its terms fragment. The two boxes
 * and the agree button are clicked, then the stored flag and the activity's result are printed. A
 * second XDWayLoginActivity, stopped before resume, then hosts an XDVerifyFragmentV4 whose
 * listener prints the submitted code. Views are found by resource name, and every click is
 * followed by draining the main looper.
 */
package com.soldevel.passport.example;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.IVerifyListener;
import com.soldevel.passport.xdsdk.fragment.XDVerifyFragmentV4;
import com.soldevel.passport.xdsdk.fragment.XDWayLoginActivity;
import com.soldevel.passport.xdsdk.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The passport screens: opens XDWayLoginActivity, agrees to the terms, then shows the
 * verification screen with a listener that prints the code. Run with
 * mvn -q test -Dtest=PassportExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PassportExample {

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, String name) {
        // Ids are looked up by name in the app package at run time; the cast to T is unchecked, so
        // a wrong type only fails where the caller uses the view.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return (T) activity.findViewById(id);
    }

    private static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Running the main looper's pending tasks lets work posted by the click finish before the
        // next step reads its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        // commit() writes synchronously, so the app id and language are stored before any screen
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(SP.NAME, Context.MODE_PRIVATE).edit()
                .putString(Constants.APPID, "1001").putString(Constants.LANGUAGE, "en").commit();

        // The terms: both boxes, then agree.
        XDWayLoginActivity login = Robolectric.buildActivity(XDWayLoginActivity.class).setup().get();
        // With TERMS_AGREE unset, onCreate placed the terms fragment in android.R.id.content, so
        // this finds it.
        Fragment shown = login.getSupportFragmentManager().findFragmentById(android.R.id.content);
        System.out.println("Shown: " + shown.getClass().getSimpleName());
        click(login, "cbTerms1");
        click(login, "cbTerms2");
        click(login, "btnAgree");
        System.out.println("Terms agreed: " + SP.getBoolean(login, Constants.TERMS_AGREE, false));
        System.out.println("XDWayLoginActivity finished: " + login.isFinishing()
                + ", result OK: " + (shadowOf(login).getResultCode() == Activity.RESULT_OK));

        // The verification screen. With the terms agreed XDWayLoginActivity ends itself when it
        // resumes, so the screen is shown once the activity has started.
        XDWayLoginActivity host = Robolectric.buildActivity(XDWayLoginActivity.class).create().start().get();
        XDVerifyFragmentV4 verify = new XDVerifyFragmentV4();
        verify.setVerifyCodeListener(new IVerifyListener() {
            @Override
            public void submit(String verifyCode) {
                System.out.println("Code submitted: " + verifyCode);
            }
        });
        // With the terms agreed, onCreate adds no fragment, so the verification fragment is alone
        // in android.R.id.content; addToBackStack lets it be popped.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, verify).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The code image is a WebView, so its shadow's last loaded URL shows where the image came
        // from.
        System.out.println("Code image: " + shadowOf((WebView) view(host, "img_verifycode")).getLastLoadedUrl());

        ((EditText) view(host, "et_input_verifycode")).setText(" 7K4Q ");
        // The input has spaces around the code, so the printed submission shows whether they are
        // kept before the listener gets it.
        click(host, "btn_register");
        // isAdded turns false once the fragment has been removed, which is printed as the screen
        // being closed.
        System.out.println("Verification screen closed: " + !verify.isAdded());
    }
}
