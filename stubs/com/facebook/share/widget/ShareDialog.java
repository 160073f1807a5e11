// Stand-in for the Facebook SDK's ShareDialog: show starts the Facebook app for result with an
// ACTION_SEND intent holding the content; the result reaches the registered FacebookCallback
// through the CallbackManager (OK: onSuccess, CANCELED: onCancel, anything else: onError).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public enum Mode {
        AUTOMATIC
    }

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final int REQUEST_CODE = 0xFB5;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Facebook share ended with result code " + resultCode));
            }
        });
    }

    /** AUTOMATIC, the only mode, is the Facebook app. */
    public void show(ShareContent<?, ?> content, Mode mode) {
        // Always targets the Facebook app, so without it this throws ActivityNotFoundException;
        // the SDK's AUTOMATIC mode falls back to a web dialog.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE);
        content.putInto(intent);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
