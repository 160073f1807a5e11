// Stand-in for the Facebook SDK's ShareContent: what a share dialog sends. Each kind writes itself
// into the ACTION_SEND intent for the Facebook app as a MIME type and extras.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent<P extends ShareContent<P, E>, E extends ShareContent.Builder<P, E>> {
    /** The quote of a link share. */
    public static final String EXTRA_QUOTE = "com.facebook.share.QUOTE";
    /** The photos and videos of a media share: an ArrayList of Uri (or Bitmap for a photo). */
    public static final String EXTRA_MEDIA = "com.facebook.share.MEDIA";

    public abstract void putInto(Intent intent);

    public abstract static class Builder<P extends ShareContent<P, E>, E extends Builder<P, E>> {
        public abstract P build();
    }
}
