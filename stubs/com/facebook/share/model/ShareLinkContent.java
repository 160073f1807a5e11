// Stand-in for the Facebook SDK's ShareLinkContent: a link (EXTRA_TEXT) with a quote.
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public final class ShareLinkContent extends ShareContent<ShareLinkContent, ShareLinkContent.Builder> {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
    }

    @Override
    public void putInto(Intent intent) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(contentUrl));
        intent.putExtra(EXTRA_QUOTE, quote);
    }

    public static final class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        @Override
        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
