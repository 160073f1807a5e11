/*
 * WebChromeClient that copies a page's loading progress to the ProgressBar given to its
 * constructor.
 */
package com.soldevel.passport.xdsdk.wight;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a page's loading progress on a ProgressBar.
 */
public class MyWebChromeClient extends WebChromeClient {
    private final ProgressBar progressBar;

    public MyWebChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress runs from 0 to 100, which matches a ProgressBar's default maximum of 100.
        progressBar.setProgress(newProgress);
    }
}
