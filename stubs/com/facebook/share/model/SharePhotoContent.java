// Stand-in for the Facebook SDK's SharePhotoContent: photos only (image/*).
package com.facebook.share.model;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent<SharePhotoContent, SharePhotoContent.Builder> {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = builder.photos;
    }

    @Override
    public void putInto(Intent intent) {
        ArrayList<Parcelable> media = new ArrayList<>();
        for (SharePhoto photo : photos) {
            media.add(photo.content());
        }
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(EXTRA_MEDIA, media);
    }

    public static final class Builder extends ShareContent.Builder<SharePhotoContent, Builder> {
        private final List<SharePhoto> photos = new ArrayList<>();

        /** A null photo is left out. */
        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        @Override
        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
