package com.soldevel.passport.xdsdk.fragment;

/**
 * A fragment that handles the back key before its host activity does.
 */
public interface FragmentBackHandler {
    /**
     * @return true when the back key was consumed
     */
    boolean onBackPressed();
}
