/*
 * Uses the TERMS_AGREE flag in SP to decide what the passport host does. On a first create while
 * the flag is unset, it shows the terms fragment. On any resume once the flag is set, it finishes
 * at once with RESULT_OK. Back presses go first to a top fragment that implements
 * FragmentBackHandler.
 */
package com.soldevel.passport.xdsdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.utils.SP;

/**
 * Hosts the passport screens. Shows XDTermsFragment until Constants.TERMS_AGREE is stored, then
 * finishes with RESULT_OK.
 */
public class XDWayLoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragments back from the fragment manager, so adding only
        // when savedInstanceState is null avoids a second terms fragment.
        if (savedInstanceState == null && !SP.getBoolean(this, Constants.TERMS_AGREE, false)) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new XDTermsFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so an activity started after the terms were agreed finishes at
        // its first resume.
        if (SP.getBoolean(this, Constants.TERMS_AGREE, false)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment shown on top gets the back key first.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Only a fragment that implements FragmentBackHandler and returns true stops the default
        // back handling.
        if (fragment instanceof FragmentBackHandler && ((FragmentBackHandler) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
