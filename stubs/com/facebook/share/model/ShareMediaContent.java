// Stand-in for the Facebook SDK's ShareMediaContent: photos and videos together (*/*).
package com.facebook.share.model;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ShareMediaContent extends ShareContent<ShareMediaContent, ShareMediaContent.Builder> {
    private final List<ShareMedia> media;

    private ShareMediaContent(Builder builder) {
        media = builder.media;
    }

    @Override
    public void putInto(Intent intent) {
        ArrayList<Parcelable> contents = new ArrayList<>();
        for (ShareMedia medium : media) {
            contents.add(medium.content());
        }
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(EXTRA_MEDIA, contents);
    }

    public static final class Builder extends ShareContent.Builder<ShareMediaContent, Builder> {
        private final List<ShareMedia> media = new ArrayList<>();

        /** A null medium is left out. */
        public Builder addMedium(ShareMedia medium) {
            if (medium != null) {
                media.add(medium);
            }
            return this;
        }

        @Override
        public ShareMediaContent build() {
            return new ShareMediaContent(this);
        }
    }
}
