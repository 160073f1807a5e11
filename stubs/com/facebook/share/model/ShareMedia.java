// Stand-in for the Facebook SDK's ShareMedia: a photo or a video of a media share.
package com.facebook.share.model;

import android.os.Parcelable;

public abstract class ShareMedia {
    /** What the Facebook app receives for this medium. */
    abstract Parcelable content();
}
