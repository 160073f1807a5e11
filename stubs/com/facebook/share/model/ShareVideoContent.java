// Stand-in for the Facebook SDK's ShareVideoContent: one video (video/*).
package com.facebook.share.model;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ShareVideoContent extends ShareContent<ShareVideoContent, ShareVideoContent.Builder> {
    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        video = builder.video;
    }

    @Override
    public void putInto(Intent intent) {
        ArrayList<Parcelable> media = new ArrayList<>();
        media.add(video.content());
        intent.setType("video/*");
        intent.putParcelableArrayListExtra(EXTRA_MEDIA, media);
    }

    public static final class Builder extends ShareContent.Builder<ShareVideoContent, Builder> {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        @Override
        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
