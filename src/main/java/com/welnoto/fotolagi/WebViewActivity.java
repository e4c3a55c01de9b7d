/*
 * Shows assets/index.html in a WebView that fills the screen, showing MyProgressDialog when each
 * page starts loading and dismissing it when that page finishes.
 */
package com.welnoto.fotolagi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Full-screen WebView showing the page bundled in assets, with MyProgressDialog while a page loads.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The client is set before loadUrl so that the first page's start and finish callbacks
        // already reach the dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MyProgressDialog.show(WebViewActivity.this, "", "");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                MyProgressDialog.dismisIt();
            }
        });
        webView.loadUrl("file:///android_asset/index.html");
    }
}
