/*
 * Shows a single page in a full-screen WebView. getIntent puts the URL under the extra that
 * onCreate reads.
 */
package com.meltarix.portal.android.onlinestorage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class BlockedJsWebViewActivity extends Activity {

    private static final String EXTRA_URL = "url";

    public static Intent getIntent(Context context, String url) {
        return new Intent(context, BlockedJsWebViewActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Set before loadUrl, so the page never runs scripts.
        webView.getSettings().setJavaScriptEnabled(false);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
