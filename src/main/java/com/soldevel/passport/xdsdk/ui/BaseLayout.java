/*
 * Inflates a layout that is found by its resource name in the app package, not by a compiled R id.
 */
package com.soldevel.passport.xdsdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.soldevel.passport.xdsdk.XDHelper;

public class BaseLayout {
    /**
     * Inflates the layout of the given name from the app package.
     */
    public static View getContentView(Activity activity, String layoutName) {
        int layout = XDHelper.getIdentifier(activity, layoutName, "layout");
        // Inflated with no parent, so the root's own layout_ attributes get no parent to apply
        // them.
        return LayoutInflater.from(activity).inflate(layout, null);
    }
}
